/*
 * Mirrors a list of channels onto disk as a two-level folder tree under a chosen base directory:
 * one folder per publisher name, with one subfolder per channel name. Callers set the base
 * directory and add channels, then call syncWithDiskCache to create any folders that are missing.
 */
package com.velvetix.signal.entities;

import java.io.File;
import java.util.ArrayList;

public class ChannelList {

	protected ArrayList<Channel> mChannels = new ArrayList<Channel>();
	protected File mBaseDirectory = null;
	
	/**
	 * Accepts the path only if it already exists; otherwise it returns false and keeps any base
	 * directory that was set before.
	 */
	public boolean setBaseDirectory(String baseDirectory) {
		boolean result = false;
		
		File targetDir = new File(baseDirectory);
		
		if( targetDir.exists() ) {
			mBaseDirectory = targetDir;
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Keeps going after a failure so that every channel gets a try. The result is false if any
	 * folder could not be made or a channel has no name, and true for an empty list with a valid
	 * base.
	 */
	public boolean syncWithDiskCache() {
		boolean result = false;
		
		if( mBaseDirectory != null 
			&& mBaseDirectory.exists() ) {
			result = true;
			
			for( Channel currentChannel : mChannels ) {
				String publisherName = currentChannel.getPublisherName();
				
				File outputFolder = new File(mBaseDirectory.getAbsolutePath() + File.separator + publisherName);
				if( !outputFolder.exists() ) {
					if( !outputFolder.mkdir() ) {
						result = false;
					}
				}
				
				if( outputFolder.exists() ) {
					String channelName = currentChannel.getName();
					if( channelName != null ) {
						outputFolder = new File(outputFolder.getAbsolutePath() + File.separator + channelName );
						
						if( !outputFolder.exists() ) {
							if( !outputFolder.mkdir() ) {
								result = false;
							}
						}
					} else {
						result = false;
					}
				}
				
			}
		}
		
		return result;
	}
	
	public void add(Channel newChannel) {
		mChannels.add(newChannel);
	}
}
