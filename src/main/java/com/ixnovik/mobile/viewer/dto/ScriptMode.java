/*
 * Lists the three script modes that ProgramDetailsDTO stores in its scriptMode field.
 */
package com.ixnovik.mobile.viewer.dto;

public enum ScriptMode {
	
	INBAND,
	OUTBAND,
	EDITLIST
	
}
