/*
 * Folder tied to a channel that can tell whether a given file lies inside it.
 */
package com.velvetix.signal.entities;

import java.io.File;

public interface MappedFolder {
	public String getChannelName();
	public File getFile();
	public boolean isInFolder(File targetFile);
}
