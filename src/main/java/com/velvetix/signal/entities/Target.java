/*
 * Read-only view of a target: its ID, name, description, creation date and enabled flag.
 */
package com.velvetix.signal.entities;

public interface Target {
	public int getTargetID();
	public String getName(); 
	public String getDescription();
	public long getCreationDate();
	public Boolean getEnabled();
}
