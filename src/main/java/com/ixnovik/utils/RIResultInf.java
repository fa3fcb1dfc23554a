package com.ixnovik.utils;

/**
 * Callback that receives an operation result along with its request code.
 */
public interface RIResultInf {
	
	/** Called when a result has been received. */
	void resultReceived(RIOperationalResult resultBundle, int requestCode);

}
