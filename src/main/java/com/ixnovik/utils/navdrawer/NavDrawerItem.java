/*
 * Plain mutable record of a title, an int icon, a counter-visibility flag that starts false and a
 * CodeConstants.FragmentType, exposed through getters and setters.
 */
package com.ixnovik.utils.navdrawer;

import com.ixnovik.utils.CodeConstants;

public class NavDrawerItem {
	private String title;
	private int icon;
	private boolean isCounterVisible = false;
	private CodeConstants.FragmentType fragmentType;

	/**
	 * The no-argument form leaves title and fragment type null and the icon zero.
	 */
	public NavDrawerItem(){}

	public NavDrawerItem(String title, int icon, CodeConstants.FragmentType fragmentType) {
		this.title = title;
		this.icon = icon;
		// The fragment type goes through its setter, so logic added to setFragmentType also runs
		// here.
		setFragmentType(fragmentType);
	}

	public String getTitle() {
		return this.title;
	}

	public int getIcon() {
		return this.icon;
	}

	public boolean getCounterVisibility() {
		return this.isCounterVisible;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setCounterVisibility(boolean isCounterVisible) {
		this.isCounterVisible = isCounterVisible;
	}

	public CodeConstants.FragmentType getFragmentType() {
		return fragmentType;
	}

	public void setFragmentType(CodeConstants.FragmentType fragmentType) {
		this.fragmentType = fragmentType;
	}
}
