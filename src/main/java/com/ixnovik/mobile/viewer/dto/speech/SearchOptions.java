/*
 * Public fields holding the options of a search request: highlight CSS class, phonetic threshold,
 * drill-down values, filters and client flags.
 */
package com.ixnovik.mobile.viewer.dto.speech;

import java.io.Serializable;

public class SearchOptions implements Serializable {
    private static final long serialVersionUID = -354029992457557157L;

    public String clientHighlightCSSClass;
    
    public static final float PhoneticThreshold_AnySearch = 0.2f;
    public static final float PhoneticThreshold_ModerateSearch = 0.5f;
    public static final float PhoneticThreshold_DefaultDataSearch = 0.65f;
    public static final float PhoneticThreshold_StrongSearch = 0.75f;
    public static final float PhoneticThreshold_MetaDataSearch = -1;
    /**
     * Defaults to PhoneticThreshold_MetaDataSearch, which is -1 and the only named level below
     * zero; the other named levels run from 0.2 to 0.75.
     */
    public float phoneticThreshold = PhoneticThreshold_MetaDataSearch;
    public String[] drillDown;
    public Object[] filters;
    public String clientFlags;
}
