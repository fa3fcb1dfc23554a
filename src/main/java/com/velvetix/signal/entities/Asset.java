package com.velvetix.signal.entities;

import com.velvetix.signal.ui.ProgressListener;

import java.io.File;

/**
 * Represents a physical asset (file) that is to be treated as a unit throughout
 * the process 
 * 
 *
 */
public interface Asset extends AssetStates, ProgressListener {
	
	/**
	 * All asset types need to be able to give up a file that WILL be 
	 * uploaded.  In some cases it will be the original file (no 
	 * modifications), in others it will be modified copies of the
	 * original.  Further in others it will be new files, or multiple
	 * files compressed into one.
	 * 
	 * @return  the File that represents the file that will be transferred
	 */
	public File getFile();
	
	/**
	 * A step in the acquisition of getFile, the source file is the one
	 * that will typically be altered - converted, resized, renamed &c
	 * as part of the process of being published - whether this is the same
	 * as getFile will depend on the type of asset
	 * 
	 * @return the file that serves as the starting point when creating 
	 * 		the final file
	 */
	public File getSourceFile();

	/**
	 * Returns an ID that can be used to recognize an asset 
	 * uniquely
	 * 
	 * @return an int value that represents the asset uniquely
	 */
	public int getAssetID();

	/**
	 * The asset ID of the asset that depends on this one
	 * 
	 * @return The parent asset ID
	 */
	public int getParentAssetID();
	
	/**
	 * This gives composition the ability to tell if the asset is in
	 * a state where it can be used for final composition - which is to
	 * say it can not know what the Asset is, but it at least can
	 * determine if it is in a USABLE state 
	 * 
	 * @return one of the STATE_ final variables that are currently in use
	 */
	public int getCurrentState();
	
	/**
	 * Returns the number of millisecond that have elapsed since the 
	 * last time the state of this asset was changed.  Can be used
	 * as a way of tracking abandoned or stalled assets
	 * 
	 * @return a positive value representing milliseconds elapsed 
	 * 			since the last transition of state for this asset
	 */
	public long getTimeInCurrentState();
	
	/**
	 * Tells a manager that the processing of the current state is complete
	 * and as a result the asset now has a new state.  If there is an error
	 * then the asset is placed in a terminal error state.  The result parameter
	 * will determine the outcome
	 * 
	 * @param stateResult  the outcome of the processing that is to 
	 * 		be associated with the state - such as STATE_RESULT_SUCCESS, 
	 *		STATE_RESULT_INSUFFICIENT_SPACE &c
	 *		
	 * @return the new state.  If the result is an error then that state
	 * 			will be returned, otherwise the new state will be the
	 * 			next state as defined by the succesfull completion of
	 * 			a previous state.
	 */
	public int transitionState(int stateResult);

	/**
	 * Returns a displayable text tag for the current state that is suitable
	 * for showing users.
	 * 
	 * @return a string that is suitable for showing in status labels and other places
	 * 		where the user can interact with the state of the asset
	 */
	public String getCurrentStateDescription();

	/**
	 * Returns true if and only if this asset is part of a persistant map system
	 * such that the asset may be subject to uploading at some indeterminate point
	 * in the future and may be updated at will without destroying the asset.
	 * 
	 * @return true if and only if this asset should be retained
	 * 		by a subsystem (other than putting it in an output queue) after processing.
	 */
	public boolean isPersistantAsset();
	
	/**
	 * sets the persistant asset value.
	 */
	public void setPersistantAsset(Boolean value);
	
	/**
	 * Returns true if and only if this asset is dependant on another asset
	 * to be processed first.  Note if the asset has a FALSE value it will
	 * be processed in the normal way.  If it is TRUE then an asset manager
	 * MAY remove it to an independant queue, or other method to avoid blocking
	 * the assets on which it is dependant.
	 * 
	 * @return true if and only if this asset may not be processed until
	 * 		all assets on which this asset is dependant have been processed
	 * 		completely.
	 */
	public boolean needsParentAsset();
	
	/**
	 * Each asset needs the ability to notify their container that
	 * a state transition has happened
	 * 
	 * @param container  the container manager that tracks states and 
	 * 		events for this asset
	 */
	public void setContainer(AssetContainer container);
	
	/**
	 * Returns the context shared between the API and the asset
	 * 
	 * @return the content context of this asset
	 */
	public ContentContext getContentContext();

	/**
	 * Used by the API to group assets when communicating with the server
	 * 
	 * @return an integer used to recognize this asset and other assets
	 * 		that it will be linked to
	 */
	public int getContentGroupID();
	

	/**
	 * Progress of the current step, in the same units as getTotalProgress. BasicAsset returns the
	 * last current value passed to updateProgress, or 0 before any update.
	 */
	public long getCurrentProgress();

	/**
	 * This is 0 until progress is reported, so check that it is positive before dividing. Example:
	 * current 250 and total 1000 give 25 percent.
	 */
	public long getTotalProgress();

	/**
	 * Used by the API to provide the target location of an asset if needed
	 */
	public String getTargetFolder();
	
	/**
	 * The name the file is to have at the target. BasicAsset returns null until setTargetFileName
	 * is called.
	 */
	public String getTargetFileName();
	
	/**
	 * BasicAsset copies only the next state, context, group ID, target folder, target file name
	 * and base name. The clone has no files, ID, children or container, and it starts in the
	 * initial processing pending state.
	 */
	public Asset cloneAsset();
	
}
