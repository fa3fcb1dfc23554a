/*
 * Two-valued request outcome, convertible to and from a boolean where true means SUCCESS.
 */
package com.ixnovik.mobile.viewer.rest.network;

public enum QUResult {
		
	SUCCESS,
	ERROR;	

    public static QUResult fromBoolean(boolean b) {
        return b? SUCCESS : ERROR;
    }
    public static boolean toBoolean(QUResult r) {
        return r == SUCCESS ? true : false;
    }
	
}
