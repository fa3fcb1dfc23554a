/*
 * Registry of transcode target settings, looked up by name. The constructor seeds four targets
 * that all share one option string; callers may clear them and add their own.
 */
package com.velvetix.signal.entities;

import java.util.HashMap;
import java.util.Set;

public class TargetPool {

	private HashMap<String, TargetContext> mTargets;
	
	public TargetPool() {
		mTargets = new HashMap<String, TargetContext>();
		
		String testSettings = "-f mp4 -vcodec mpeg4 -b 400k -r 24 -s 320x240 -aspect 4:3 -acodec aac -ar 22050 -ac 2 -ab 48k -strict experimental";

		addTarget( new BasicTargetContext("android", "Android", ".mp4", testSettings, true) );
		addTarget( new BasicTargetContext("blackberry", "Blackberry", ".mp4", testSettings, false) );
		addTarget( new BasicTargetContext("windows:pc", "Windows", ".wmv", testSettings, false) );
		addTarget( new BasicTargetContext("iPhone", "iPhone", ".mp4", testSettings, false) );
	}
	
	public void clear() {
		mTargets.clear();
	}
	
	/**
	 * Keyed by the target's getName value, so adding a second target with the same name replaces
	 * the first.
	 */
	public void addTarget( TargetContext newTarget ) {
		String name = newTarget.getName();
		mTargets.put(name, newTarget);
	}
	
	/**
	 * Returns null for a name that was never added.
	 */
	public TargetContext getTargetContext( String targetName ) {
		TargetContext result = null;
		
		if( mTargets.containsKey(targetName) ) {
			result = mTargets.get(targetName);
		}
		
		return result;
	}
	
	/**
	 * Returns null, not an empty array, when the pool is empty. The names come back in HashMap
	 * iteration order, not in the order they were added.
	 */
	public String[] getTargetNameList() {
		String[] result = null;
		
		Set<String> targets = mTargets.keySet();
		int count = targets.size();
		
		if( targets.size() > 0 ) {
			result = new String[count];
			
			int at = 0;
			for( String name : targets ) {
				result[at++] = name;
			}
		}
		
		return result;
	}
}
