/*
 * Models one page section read from JSON: a type id ("podTypeId"), a parameter map
 * ("podParameters"), paging settings ("pagination") and a payload ("data") whose Java type depends
 * on the type id. QUPageDeserializer fills these fields through the setters, so a caller must cast
 * pageData according to the type id.
 */
package com.ixnovik.mobile.viewer.rest.viewer.dto.page;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;

import java.io.Serializable;
import java.util.Map;

public class QUPageDTO implements Serializable {

    private static final long serialVersionUID = 4806598642603028370L;

    @SerializedName("podTypeId")
    private String pageTypeId;

    /**
     * Left untyped because its class varies with the page type: a DTO, a DTO array or a boxed
     * scalar.
     */
    @SerializedName("data")
    private Object pageData;

    @SerializedName("podParameters")
    private Map<String, Object> pagePodParams;

    @SerializedName("pagination")
    private QUPaginationParams pagingParams;

    public String getPageTypeId() {
        return pageTypeId;
    }

    public void setPageTypeId( String pageTypeId ) {
        this.pageTypeId = pageTypeId;
    }

    public Map<String, Object> getPagePodParams() {
        return pagePodParams;
    }

    public void setPagePodParams( Map<String, Object> pagePodParams ) {
        this.pagePodParams = pagePodParams;
    }

    public Object getPageData() {
        return pageData;
    }

    public void setPageData( Object pageData ) {
        this.pageData = pageData;
    }

    public QUPaginationParams getPagingParams() {
        return pagingParams;
    }

    public void setPagingParams( QUPaginationParams pagingParams ) {
        this.pagingParams = pagingParams;
    }

    /**
     * Does nothing while pagePodParams is null, so a map must be set first; a key that is already
     * present is overwritten.
     */
    public void addPagePodParams( String key, Object value ) {
        if( pagePodParams != null ) {
            pagePodParams.put( key, value );
        }
    }

}
