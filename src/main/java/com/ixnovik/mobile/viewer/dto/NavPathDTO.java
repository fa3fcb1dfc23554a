package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * One ancestor node on the navigation path of the requested item.
 */
public class NavPathDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
