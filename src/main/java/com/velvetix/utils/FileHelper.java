/*
 * Wraps a path string and splits it, by the platform file separator, into directory, base name and
 * extension.
 */
package com.velvetix.utils;

import java.io.File;

public class FileHelper extends File {

	private String mfullPath;
	private String mpathSeparator;
	
	public FileHelper(String filePath) {
		super(filePath);
		mfullPath = filePath;
		mpathSeparator = System.getProperty("file.separator");
	}
	
	public String getExtension() {
		return getExtension(mfullPath);
	}
	
	public String getFilename() {
		int dot = mfullPath.lastIndexOf(".");
		int sep = mfullPath.lastIndexOf(mpathSeparator);

		// No dot, or a dot only in a directory name, returns the whole last segment, so '/a.d/b'
		// gives 'b', while '/a/b.txt' also gives 'b'.
		return dot <= sep ? mfullPath.substring(sep + 1) : mfullPath.substring(sep + 1, dot);
	}
	
	public String path() {
		int sep = mfullPath.lastIndexOf(mpathSeparator);
		return mfullPath.substring(0, sep);
	}

	private String getExtension(String filePath) {
		String ext = "";
		int i = filePath.lastIndexOf('.');

		if (i > -1) {
			String extension = filePath.substring(i + 1);
			// A separator after the last dot means the dot was in a directory, giving no
			// extension; otherwise the tail from the last '#', or failing that the last '?', is
			// cut, so 'y.gz?v=1' gives 'gz'.
			int pos = extension.lastIndexOf(System.getProperty("file.separator"));
			if (pos > -1)
				ext = "";
			else {
				int sharpPos = extension.lastIndexOf('#');
				if (sharpPos > -1)
					ext = extension.substring(0, sharpPos);
				else {
					int qstMarkPos = extension.lastIndexOf('?');
					if (qstMarkPos > -1)
						ext = extension.substring(0, qstMarkPos);
					else
						ext = extension;
				}
			}
		}

		return ext;
	}


}
