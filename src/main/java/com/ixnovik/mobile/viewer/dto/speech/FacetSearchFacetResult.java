package com.ixnovik.mobile.viewer.dto.speech;

import java.io.Serializable;

/**
 * One facet of a facet search result.
 */
public class FacetSearchFacetResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
