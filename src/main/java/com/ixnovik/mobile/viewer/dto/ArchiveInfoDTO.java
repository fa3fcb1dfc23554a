package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * A program that another program is an archive of, or one of its archives.
 */
public class ArchiveInfoDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
