/*
 * Asset that carries the transcoding work for one content item and decides, when a transcode
 * worker reports back, which pipeline step comes next. transitionState handles the two transcode
 * states itself and passes every other state to BasicAsset. The content context decides whether
 * the output goes to MP4Box, to encryption or straight to hashing. Encryption posts a clone as a
 * new asset, so one transcode can fan out into two queued assets.
 */
package com.velvetix.signal.entities;

public class ContentAsset extends BasicAsset implements TranscodeableAsset, EncryptableAsset, UploadableAsset, MD5HashableAsset, MP4BoxAsset {

	protected String mTranscodeTarget;
	protected int mContentId;
	protected boolean mIsToBeEncrypted;
	protected boolean mIsToBeMP4Box;
	
	public ContentAsset() {
		mIsToBeEncrypted = false;
		mIsToBeMP4Box = false;
	}
	
	@Override
	public void setTranscodeTarget(String transcodeTarget) {
		mTranscodeTarget = transcodeTarget;
	}

	@Override
	public String getTranscodeTarget() {
		return mTranscodeTarget;
	}
	
	@Override
	public void markForMP4Box() {
		mIsToBeMP4Box = true;
	}
	
	public boolean isMarkedForMP4Box() {
		return mIsToBeMP4Box;
	}
	
	public void markForEncryption() {
		mIsToBeEncrypted = true;
	}

	public boolean isMarkedForEncryption() {
		return mIsToBeEncrypted;
	}

	@Override
	public void setContentId(int contentId) {
		mContentId = contentId;
	}

	@Override
	public int getContentId() {
		return mContentId;
	}
	
	/**
	 * Takes the worker's sub-state and returns the asset's state after any change. From transcode
	 * pending, only an idle worker moves the asset to in progress; any other sub-state leaves it
	 * waiting.
	 */
	public int transitionState(int subState) {
		switch( getCurrentState() ) {
			case STATE_TRANSCODE_PENDING: {
				if( subState == Worker.STATE_IDLE ) {
					setState(STATE_TRANSCODE_IN_PROGRESS);
				}
			}
			break;
			
			case STATE_TRANSCODE_IN_PROGRESS: {
				// A processing report means the transcode produced output; any other report while
				// in progress becomes a transcode error.
				if( subState == Worker.STATE_PROCESSING ) {
					// MP4Box runs before encryption or hashing, so the step after it is stored as
					// the next state. This same asset, with its transcode output as the source, is
					// then posted back to the container.
					if( mContext != null 
						&& mIsToBeMP4Box ) {
						if( mContext.isContentEncrypted() ) {
							setNextState(STATE_ENCRYPTION_PENDING);
						} else {
							setNextState(STATE_HASH_PENDING);
						}
						setSourceFile(mAssetFile);
						setState(STATE_MD4BOX_PENDING);
						mAssetContainer.postAsset(this);
					} else 
					if( mContext != null 
						&& mContext.isContentEncrypted() ) {
						// Encrypt state is next so we need to make a copy of ourselves and add it as
						// a new asset
						ContentAsset newAssetToEncrypt = (ContentAsset)cloneAsset();
						
						// We have an output file, so it becomes the source file for the next step
						newAssetToEncrypt.setSourceFile(mAssetFile);
						
						mContext.prepForEncryption(newAssetToEncrypt);

						newAssetToEncrypt.setState(STATE_ENCRYPTION_PENDING);
						mAssetContainer.postAsset(newAssetToEncrypt);
						
						// The original asset now only has to dispose of its transcode output: it
						// is moved when intermediate assets are saved and deleted otherwise.
						if( mContext.shouldSaveIntermediateAssets() ) {
							setState(STATE_FILE_MOVE_PENDING);
						} else {
							setState(STATE_FILE_DELETE_PENDING);
						}
					} else {
						setState(STATE_HASH_PENDING);
					}
				} else {
					setState(STATE_TRANSCODE_ERROR);
				}
			}
			break;
			
			default: super.transitionState(subState); break;
		}
		
		return getCurrentState();
	}

	@Override
	public String getCurrentStateDescription() {
		String result;
		
		switch( getCurrentState() ) {
			case STATE_TRANSCODE_PENDING: {
				result = "Waiting for transcode";
			}
			break;

			case STATE_TRANSCODE_IN_PROGRESS: {
				result = "Transcoding";
			}
			break;
			
			case STATE_TRANSCODE_ERROR: {
				result = "Error While Transcoding";
			}
			break;
			
			default: result = super.getCurrentStateDescription(); break;
		}
		
		return result;
	}

	@Override
	public String getChannelName() {
		String result = null;
		
		if( mContext != null ) {
			result = mContext.getChannelName();
		}
		
		return result;
	}

	@Override
	public boolean isEncrypted() {
		boolean result = false;
		
		if( mContext != null ) {
			result = mContext.isContentEncrypted();
		}
		
		return result;
	}
	
	/**
	 * The copy carries the next state, context, group, target folder and file name, transcode
	 * target, base name and asset ID. The content ID and source file are not copied, and the mark
	 * flags start false as in the constructor.
	 */
	public Asset cloneAsset() {
		ContentAsset newAsset = new ContentAsset();
		
		newAsset.setNextState(this.mNextState);
		newAsset.setContentContext(this.mContext);
		newAsset.setContentGroupID(this.mContentGroupID);
		newAsset.setTargetFolder(mTargetFolder);
		newAsset.setTargetFileName(mTargetFileName);
		newAsset.setTranscodeTarget(mTranscodeTarget);
		newAsset.setBaseAssetName(this.mBaseAssetName);
		newAsset.setAssetID(this.mAssetID);
		
		return newAsset;
	}
}
