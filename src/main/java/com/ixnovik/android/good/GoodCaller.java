/*
 * Static methods that do no work: each either does nothing or returns a fixed value, so
 * doAuthorization always reports false and getApplicationConfig always yields null.
 */
package com.ixnovik.android.good;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class GoodCaller{
	 public static boolean doAuthorization(Context context) {
		 return false;
	 }
	 
     public static void activityInit(Activity activity) {
	      
	 }

     public static void setGDStateListener() {
    	 
     }
     
     public static Map<String, Object> getApplicationConfig() {
    	 return null;
     }
     
     public static void setPassword(String pass) {}
     
     public static String getPassword() { return ""; }
}
