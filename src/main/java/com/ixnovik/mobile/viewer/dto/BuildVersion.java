/*
 * Holds a server build version as three plain ints, each set on its own. Nothing here parses,
 * formats or compares them, so 7.5.0 is simply major 7, minor 5, revision 0.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * Server build version as major.minor.revision, e.g. 7.5.0.
 */
public class BuildVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each part defaults to 0 until a setter or deserialization assigns it.
	 */
	private int major;
	private int minor;
	private int revision;

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}
}
