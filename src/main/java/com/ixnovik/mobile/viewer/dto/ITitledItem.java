/*
 * Contract for items that expose a title string through getTitle.
 */
package com.ixnovik.mobile.viewer.dto;

public interface ITitledItem {

	String getTitle();
}
