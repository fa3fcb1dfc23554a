package com.ixnovik.mobile.viewer.client;

import java.io.Serializable;

/**
 * The sort order of a list, as an array of sort keys with their directions. Read back from the
 * "sort" part of the X-Pagination header as {"sorts":[{"key":…,"direction":…}]}.
 */
public class SortParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private Sort[] sorts;

    public SortParams() {
    }

    public SortParams(Sort[] sorts) {
        this.sorts = sorts;
    }

    public Sort[] getSorts() {
        return sorts;
    }

    public void setSorts(Sort[] sorts) {
        this.sorts = sorts;
    }
}
