/*
 * Contract for adapters whose content can be reloaded on demand.
 */
package com.ixnovik.utils.adapters;

public interface IRefreshAdapter {
	public void reload();
}
