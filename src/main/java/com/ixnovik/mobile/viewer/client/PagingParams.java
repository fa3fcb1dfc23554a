package com.ixnovik.mobile.viewer.client;

import java.io.Serializable;

/**
 * Which part of a list to fetch: start is the index of the first record, pageSize the number of
 * records. Sent as a JSON-RPC parameter and read back from the "page" part of the X-Pagination
 * header under the same names.
 */
public class PagingParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private int start;
    private int pageSize;

    public PagingParams() {
    }

    public PagingParams(int start, int pageSize) {
        this.start = start;
        this.pageSize = pageSize;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Value of the REST "page" query parameter, written like the sort value: start 30 with page
     * size 15 gives "30;15".
     */
    public String getPagingValue() {
        return start + ";" + pageSize;
    }
}
