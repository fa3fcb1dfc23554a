/*
 * Sort key and direction, written out as the text the server expects.
 */
package com.ixnovik.mobile.viewer.client;

import java.io.Serializable;

public class Sort implements Serializable {
    private static final long serialVersionUID = -3776965710227497235L;
    public static final int ORDER_DESC = -1;
    public static final int ORDER_ASC = 1;

    private String key;
    private int direction;

    public String getKey() {
        return key;
    }

    public int getDirection() {
        return direction;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
    
    /**
     * Any direction other than ORDER_ASC, including the unset default of 0, gives dsc.
     */
    public String getDirectionValue() {
    	return (direction == ORDER_ASC) ? "asc" : "dsc";
    }
    
    /**
     * For example, a null key with direction 1 gives name;asc, and key title with direction -1
     * gives title;dsc.
     */
    public String getSortValue() {
    	return (key == null ? "name" : key)+";"+((direction == ORDER_ASC) ? "asc" : "dsc");
    }
}
