package com.velvetix.signal.entities;

/**
 * Containers will manage queues and direct the handling of assets
 * 
 *
 */
public interface AssetContainer {
	
	/**
	 * There needs to be a way of adding assets to the container, and 
	 * it is important to be able to reject assets for some reason
	 * if needed.
	 * 
	 * @param asset  an asset that this container can now manage internally
	 * @return true if and only if the asset was successfully stored
	 * 		in the container - i.e. getAsset() will return this asset
	 */
	public boolean postAsset(Asset asset);

	/**
	 * Given an ID of an asset returns the requested asset, or 
	 * null if no matching asset is present in the container
	 * 
	 * @param id the unique ID of an asset
	 * @return null, or the asset that matches the given ID
	 */
	public Asset getAsset(int id);
	
	/**
	 * an event that is independant of processing
	 * @param asset
	 */
	public void notifyOfStateChange(Asset asset);

}
