package com.velvetix.signal.entities;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides fundamental assets for a simple upload, and stored
 * data about where the asset is, what state it is in and
 * who owns the asset which needs to change state.
 * 
 * Note that, this implementation requires the creator (and boss)
 * of the asset set the asset's desired state accurately, and is
 * responsible for the asset's result getting to the boss
 * in addition, assets will always go from the current state 
 * to that state's IN_PROGRESS state
 * 
 *
 */
public class BasicAsset implements Asset, MD5HashableAsset {
	
	/**
	 * defines if the asset is replaceable, in which case the 
	 * stored file is designed to be updated when the asset
	 * changes.
	 */
	protected boolean mIsPersistantAsset;
	
	/**
	 * Provides the ID of an asset that identifies the asset 
	 */
	protected int mAssetID;
	
	/**
	 * The file that is to be uploaded, or acted on by the container
	 */
	protected File mAssetFile;
	
	/**
	 * The file that this asset was created from
	 */
	protected File mSourceFile;
	
	/**
	 * An asset that is persistant has a file
	 * stored somewhere when not allocated, so we log where that is
	 * here.
	 */
	protected File mAssetDestinationFile;
	
	/**
	 * Tracks the files state.  Note that it expects that
	 * the container will take responsibility for actually moving
	 * the states along, with the outcome stored here
	 */
	private int mCurrentState = STATE_PROCESSING_PENDING;

	/**
	 * The state the asset moves to once the current processing
	 * step has completed successfully
	 */
	protected int mNextState;

	/**
	 * Keeps track of when the most recent state change happened
	 */
	private long mLastStateChange = System.currentTimeMillis();
		
	/**
	 * List of assets associated with this one for upload purposes
	 * such as delta file assets, or thumbnails of a larger asset
	 */
	protected ArrayList<Integer> mChildAssets;
	
	/**
	 * The container that is notified whenever the state of this
	 * asset changes
	 */
	protected AssetContainer mAssetContainer;
	
	/**
	 * The ID of the parent asset of this asset
	 */
	private int mParentAssetID;
	
	/**
	 * These hold the last values passed to updateProgress. Both start at 0.
	 */
	protected long mProgressCurrent, mProgressTotal;
	
	/**
	 * A hash value of the asset being uploaded, expressed as an ASCII string. 
	 */
	protected String mFileHash;
	
	/**
	 * estimated file size of the asset - set by the asset if possible
	 */
	protected long mFileSize;
	
	/**
	 * needs to be shared with the application and worker items
	 */
	protected ContentContext mContext;
	
	/**
	 * if the asset is related to other assets we track that group
	 * using this id
	 */
	protected int mContentGroupID;
	
	protected String mTargetFileName;
	protected String mTargetFolder;
	/**
	 * We allow assets to track asset names as they are 
	 * created and modified in process
	 * 
	 * Get this value if you need to track the base name of 
	 * the asset for generating related asset names
	 */
	protected String mBaseAssetName;
	
	public ContentContext getContentContext() {
		return this.mContext;
	}
	
	/**
	 * Setting the current state again does nothing, so the container is not notified and the time
	 * in state is not reset. The container is called after the lock is released, so another thread
	 * may have changed the state again by the time it reads it.
	 */
	public void setState(int value) {
		boolean changed = false;
		synchronized (this) {
			// only update the state if it is new
			if (this.mCurrentState != value) {
				this.mCurrentState = value;
				this.mLastStateChange = System.currentTimeMillis();
				changed = true;
			}
		}
			
		// if we can tell an asset manager or API
		// of changed state we try to do that here
		if (changed && this.mAssetContainer != null) {
			this.mAssetContainer.notifyOfStateChange(this);
		}
	}
	
	/**
	 * Sets the state the asset moves to once the current
	 * processing step succeeds
	 * 
	 * @param value
	 */
	public synchronized void setNextState(int value) {
		// If this is never set it stays 0 (STATE_NONE). A successful processing or md4Box step
		// then moves the asset to STATE_NONE, which transitionState never leaves.
		this.mNextState = value;
	}
	
	/**
	 * returns the assets ID
	 * 
	 * @return  the asset ID as an int
	 */
	public int getAssetID() {
		return this.mAssetID;
	}
	
	/**
	 * Sets the assets ID - it is possible in this case to
	 * change the ID on the fly as a way of communicating with
	 * the server.
	 * 
	 * @param value
	 */
	public void setAssetID(int value) {
		// Only the field changes. The container is not notified, so anything that looked the asset
		// up by its old ID stops finding it.
		this.mAssetID = value;
	}
	
	/**
	 * Returns the ID of its parent asset. 
	 * 
	 * @return the parent asset ID
	 */
	public int getParentAssetID() {
		return this.mParentAssetID;
	}
	
	/**
	 * Get the real location of the actual file the asset represents
	 * 
	 * @return a file location
	 */
	public File getFile() {
		return this.mAssetFile;
	}

	public void setFile(File file) {
		this.mAssetFile = file;
	}
	
	/**
	 * Returns the source of an asset.  While in some cases this
	 * can be null (some assets don't have a file at all), in
	 * others it can be thought of as the place to look first
	 * for information about an asset.
	 * 
	 * @return a file pointer, which can be null.
	 */
	public File getSourceFile() {
		return this.mSourceFile;
	}
	
	/**
	 * Returns the user defined target file name for the asset
	 * @return the name of the target file to be uploaded
	 */
	public String getTargetFileName() {
		return this.mTargetFileName;
	}
	
	public void setTargetFileName(String value) {
		this.mTargetFileName = value;
	}
	
	public void setTargetFolder(String value) {
		this.mTargetFolder = value;
	}
	
	/**
	 * Returns the user defined remote location for the asset
	 * @return the folder to store the target file in the repository
	 */
	public String getTargetFolder() {
		return this.mTargetFolder;
	}
	
	public void setSourceFile(File file) {
		this.mSourceFile = file;
	}

	public synchronized int getCurrentState() {
		return this.mCurrentState;
	}
	
	public synchronized long getTimeInCurrentState() {
		long now = System.currentTimeMillis();
		return now - this.mLastStateChange;
	}
	
	/**
	 * Moves the asset to its next state depending on the current
	 * state and the result of the last processing step
	 * 
	 * @param stateResult
	 * @return the state after the transition
	 */
	public int transitionState(int stateResult) {
		
		switch (getCurrentState()) {
		case STATE_RAW:
		
			break;

		case STATE_PROCESSING_PENDING:
			if (stateResult == STATE_RESULT_START_PROCESS) {
				this.setState(STATE_PROCESSING_IN_PROGRESS);
			}
			break;
		
		case STATE_PROCESSING_IN_PROGRESS:
			if (stateResult == STATE_RESULT_SUCCESS) {
				this.setState(this.mNextState);
			}
			break;
						
		case STATE_UPLOAD_PENDING:
			if (stateResult == STATE_RESULT_START_PROCESS) {
				this.setState(STATE_UPLOAD_IN_PROGRESS);
			}
			break;

		case STATE_UPLOAD_RESUME_PENDING:
			// This state handles the incoming resume event - if the
			// resume is accepted the asset returns to the upload
			// pending state, otherwise it is put in the error state
			switch (stateResult) {
			// A resume is accepted only when the state code STATE_UPLOAD_IN_PROGRESS (0x4a) is
			// passed as the result. Every other value is an error, including STATE_RESULT_SUCCESS.
			case STATE_UPLOAD_IN_PROGRESS:
				this.setState(STATE_UPLOAD_PENDING);
				break;
				
			default:
				this.setState(STATE_UPLOAD_ERROR);
				break;
			}
			break;
			
		case STATE_UPLOAD_IN_PROGRESS:
			if (stateResult == STATE_RESULT_SUCCESS) {
				// A persistant asset is queued for a move and kept. Any other asset is queued for
				// deletion.
				if (this.isPersistantAsset()) {
					setState(STATE_FILE_MOVE_PENDING);
				} else {
					setState(STATE_FILE_DELETE_PENDING);
				}
				
			} else {
				this.setState(STATE_UPLOAD_ERROR);
			}
			break;
			
		case STATE_MD4BOX_PENDING:
			if (stateResult == STATE_RESULT_START_PROCESS) {
				this.setState(STATE_MD4BOX_IN_PROGRESS);
			}
			break;
		case STATE_MD4BOX_IN_PROGRESS:
			switch (stateResult) {
			case STATE_RESULT_SUCCESS:
				setState(this.mNextState);
				// The state is set first, so the container has already been told of encryption
				// pending when prep runs. This path requires the object to be a ContentAsset and
				// mContext to be set, or the cast or call throws.
				if(this.mNextState==STATE_ENCRYPTION_PENDING)
				this.mContext.prepForEncryption(((ContentAsset)this));
				break;
				
			default:
				this.setState(STATE_MD4BOX_ERROR);
				break;
			}
			break;
			
		
		case STATE_HASH_PENDING:
			if (stateResult == STATE_RESULT_START_PROCESS) {
				this.setState(STATE_HASH_IN_PROGRESS);
			}
			break;
		case STATE_HASH_IN_PROGRESS:
			switch (stateResult) {
			case STATE_RESULT_SUCCESS:
				// Hash success always leads to upload pending, whatever mNextState holds.
				setState(STATE_UPLOAD_PENDING);
				break;
				
			default:
				this.setState(STATE_HASH_ERROR);
				break;
			}
			break;
			
		case STATE_ENCRYPTION_PENDING:
			if (stateResult == STATE_RESULT_START_PROCESS) {
				this.setState(STATE_ENCRYPTION_IN_PROGRESS);
			}
			break;
		case STATE_ENCRYPTION_IN_PROGRESS:
			switch (stateResult) {
			case STATE_RESULT_SUCCESS:
				// Encryption success always leads to hashing; mNextState is not consulted.
				this.setState(STATE_HASH_PENDING);
				break;
				
			default:
				this.setState(STATE_ENCRYPTION_ERROR);
				break;
			}
			break;
			
		
		default:
			break;
		}
		return getCurrentState();
	}
	
	public synchronized int getNextState(int stateResult) {
		int result = mCurrentState;

		return result;
		
	}
	
	/**
	 * For debugging and logging purposes, helps interested parties
	 * know a little bit more about the state of a file
	 * 
	 * @return a non-localized state name that tracks the 
	 * 		internal state of the asset
	 */
	public String getCurrentStateDescription() {
		String result;
		
		// States with no text show as lowercase hex without a prefix. STATE_TRANSCODE_PENDING
		// (0x12) shows as "Unknown (12)", and STATE_FAILED shows as "Unknown (e)".
		switch (getCurrentState()) {
		
		
		case STATE_ENCRYPTION_PENDING:
			result = STATE_TEXT_ENCRYPTION_PENDING;
			break;
		case STATE_ENCRYPTION_IN_PROGRESS:
			result = STATE_TEXT_ENCRYPTION_IN_PROGRESS;
			break;
		case STATE_ENCRYPTION_ERROR:
			result = STATE_TEXT_ENCRYPTION_ERROR;
			break;
			
		case STATE_MD4BOX_PENDING:
			result = STATE_TEXT_MD4BOX_PENDING;
			break;
		case STATE_MD4BOX_IN_PROGRESS:
			result = STATE_TEXT_MD4BOX_IN_PROGRESS;
			break;
		case STATE_MD4BOX_ERROR:
			result = STATE_TEXT_MD4BOX_ERROR;
			break;
			
		case STATE_HASH_PENDING:
			result = STATE_TEXT_HASH_PENDING;
			break;
		case STATE_HASH_IN_PROGRESS:
			result = STATE_TEXT_HASH_IN_PROGRESS;
			break;
		case STATE_HASH_ERROR:
			result = STATE_TEXT_HASH_ERROR;
			break;
			
		case STATE_PROCESSING_IN_PROGRESS:
			result = STATE_TEXT_PROCESSING_IN_PROGRESS;
			break;
		case STATE_PROCESSING_PENDING:
			result = STATE_TEXT_PROCESSING_PENDING;
			break;
			
		case STATE_FILE_MOVE_PENDING:
			result = STATE_TEXT_FILE_MOVE_PENDING;
			break;
		case STATE_FILE_DELETE_PENDING:
			result = STATE_TEXT_FILE_DELETE_PENDING;
			break;
			
		case STATE_UPLOAD_ERROR:
			result = STATE_TEXT_ERROR;
			break;
		case STATE_UPLOAD_IN_PROGRESS:
			result = STATE_TEXT_UPLOAD_IN_PROGRESS;
			break;
		case STATE_UPLOAD_PENDING:
			result = STATE_TEXT_UPLOAD_PENDING;
			break;
		case STATE_UPLOAD_RESUME_PENDING:
			result = STATE_TEXT_RESUME_PENDING;
			break;
			
		default:
			result = "Unknown (" + Integer.toHexString(getCurrentState()) + ")";
			break;
		}
		
		return result;
	}		
	
	/**
	 * An asset that is persistant can have a peristant file associated
	 * with it.  Thus knowing this means that once a process is finished
	 * with the asset we move it into a persistant format
	 * 
	 * @return true if the asset is to be stored in the local file 
	 * 		manager
	 */
	public boolean isPersistantAsset() {
		return this.mIsPersistantAsset;
	}
	
	/**
	 * Assets should be as self-contained as possible
	 * 
	 * @param value
	 */
	public void setPersistantAsset(Boolean value) {
		// A null value throws NullPointerException when unboxed.
		this.mIsPersistantAsset = value.booleanValue();
	}

	/**
	 * Records the file to use when persisting the asset and
	 * marks the asset as persistant
	 * 
	 * @param destinationFile  the file to use when persisting the
	 * 		file
	 */
	public void persistAsset(File destinationFile) {
		// Because this marks the asset persistant, a later upload success goes to file move
		// pending instead of file delete pending.
		this.mAssetDestinationFile = destinationFile;
		this.mIsPersistantAsset = true;
	}

	/**
	 * Always false here, so a parent whose children are all BasicAssets has no dependencies.
	 */
	public boolean needsParentAsset() {
		return false;
	}
	
	/**
	 * Records the progress of the current processing step, which can be
	 * analyzed as a percentage of completion - current / total * 100
	 * 
	 * @param current
	 * @param total
	 */
	public void updateProgress(long current, long total) {
		// total is stored as given. Callers computing a percentage must guard against a total of
		// 0.
		this.mProgressCurrent = current;
		this.mProgressTotal = total;
	}
	
	/**
	 * Returns the ID of the child asset at the given position.  If there
	 * are no children or the position is out of range then 0 is returned.
	 * 
	 * @param position  a position between 0 and the child count
	 * @return the ID of the child asset at that position, or 0
	 */
	public synchronized int getChildID(int position) {
		int result = 0;
		
		// 0 is returned both for an out-of-range position and for a child whose ID is 0, so use
		// getChildCount to tell them apart.
		if (this.mChildAssets != null && position >= 0 && position < this.mChildAssets.size()) {
			result = this.mChildAssets.get(position).intValue();
		}
		return result;
	}
	
	/**
	 * Add an asset in this container as a child of the current asset.
	 * 
	 * @param id  a valid asset ID value that represents
	 * 			an asset that is in this asset container
	 */
	public synchronized void addChild(int id) {
		if (this.mChildAssets == null) {
			this.mChildAssets = new ArrayList<Integer>();
		}
		
		// The same ID can be added more than once and is then counted more than once.
		this.mChildAssets.add(Integer.valueOf(id));
	}
	
	/**
	 * Returns the number of child assets of this asset
	 * 
	 * @return the number of child assets, or 0 if there are none
	 */
	public synchronized int getChildCount() {
		return (this.mChildAssets != null ? this.mChildAssets.size() : 0);
	}
	
	/**
	 * Test this asset against all children to see if any
	 * of them require a parent asset.
	 * 
	 * @return true if the child asset(s) have flagged
	 * 	this asset as a parent that they are dependant on
	 * 	in one way or another
	 */
	public boolean hasDependancies() {
		boolean result = false;
		int id;
		Asset child;
		
		ArrayList<Integer> children = null;
		synchronized (this) {
			if (this.mChildAssets != null) {
				children = new ArrayList<Integer>(this.mChildAssets);
			}
		}
		
		if (children != null) {
			
			for (Iterator<Integer> i = children.iterator(); i.hasNext(); ) {
				
				id = i.next();
				// A container must be set once children exist, or this throws
				// NullPointerException. Child IDs the container no longer holds are skipped.
				child = this.mAssetContainer.getAsset(id);
				
				if (child != null) {
					
					if (child.needsParentAsset()) {
						result = true;
						break;
					}
					
				}
			}
		}
			
		return result;
	}
	
	public void setFileHash(String value) {
		this.mFileHash = value;
	}
	
	public String getFileHash() {
		return this.mFileHash;
	}

	/**
	 * Attaches the asset container that is notified about state changes
	 * 
	 * @param container  the asset container that manages this asset
	 */
	public void setContainer(AssetContainer container) {
		this.mAssetContainer = container;
	}

	public long getFileSize() {
		return this.mFileSize;
	}

	public void setFileSize(long size) {
		this.mFileSize = size;
	}

	public void setContentContext(ContentContext context) {
		this.mContext = context;
	}

	public long getCurrentProgress() {
		return this.mProgressCurrent;
	}

	public long getTotalProgress() {
		return this.mProgressTotal;
	}

	public int getContentGroupID() {
		return this.mContentGroupID;
	}

	public void setContentGroupID(int id) {
		this.mContentGroupID = id;
	}
	
	/**
	 * assets can identify themselves by setting or overriding this
	 * to a name that helps identify the asset
	 * @param value
	 */
	public void setBaseAssetName(String value) {
		this.mBaseAssetName = value;
	}
	
	/**
	 * assets can identify themselves by setting or overriding this
	 * to a name that helps identify the asset
	 * 
	 * @return  the base asset name set by the asset, or null 
	 * 		if not set
	 */
	public String getBaseAssetName() {
		return this.mBaseAssetName;
	}
	
	public Asset cloneAsset() {
		// The clone starts in processing pending and copies none of the file, source, ID, parent,
		// children, hash, size, progress, persistance or container fields.
		BasicAsset result = new BasicAsset();
		
		result.setNextState(this.mNextState);
		result.setContentContext(this.mContext);
		result.setContentGroupID(this.mContentGroupID);
		result.setTargetFolder(this.mTargetFolder);
		result.setTargetFileName(this.mTargetFileName);
		result.setBaseAssetName(this.mBaseAssetName);
		
		return result;
	}
	
}
