/*
 * Shared constants for the asset lifecycle: numeric state codes held by an asset, result codes
 * passed to transitionState to move it along, and the user-facing texts that
 * getCurrentStateDescription picks for a state.
 */
package com.velvetix.signal.entities;

public interface AssetStates {

	/**
	 * Interface fields are implicitly public static final, so Asset and BasicAsset, which inherit
	 * this interface, use these names unqualified.
	 */
	public final int STATE_NONE = 0x00;
	public final int STATE_RAW = 0x01;

	public final int STATE_PROCESSING_PENDING = 0x02;
	public final int STATE_PROCESSING_IN_PROGRESS = 0x03;

	public final int STATE_DEPENDENCIES_PENDING = 0x0b;
	
	public final int STATE_FILE_MOVE_PENDING = 0x0c;
	
	public final int STATE_FILE_DELETE_PENDING = 0x0d;
	public final int STATE_FAILED = 0x0e;

	// needed to support the transcoding process
	public final int STATE_TRANSCODE_PENDING = 0x12;
	public final int STATE_TRANSCODE_IN_PROGRESS = 0x13;
	public final int STATE_TRANSCODE_ERROR = 0x14;
	
	/**
	 * Transcode, encryption, hash and MD4BOX each take three consecutive codes, pending, in
	 * progress and error, such as 0x36, 0x37, 0x38 for hashing; transitions still name each target
	 * state explicitly.
	 */
	public final int STATE_ENCRYPTION_PENDING = 0x24;
	public final int STATE_ENCRYPTION_IN_PROGRESS = 0x25;
	public final int STATE_ENCRYPTION_ERROR = 0x26;
	
	public final int STATE_HASH_PENDING = 0x36;
	public final int STATE_HASH_IN_PROGRESS = 0x37;
	public final int STATE_HASH_ERROR = 0x38;
	
	public final int STATE_MD4BOX_PENDING = 0x52;
	public final int STATE_MD4BOX_IN_PROGRESS = 0x53;
	public final int STATE_MD4BOX_ERROR = 0x54;
	
	public final int STATE_UPLOAD_PENDING = 0x48;
	/**
	 * Resume pending sits between upload pending and in progress; BasicAsset moves it back to 0x48
	 * or on to 0x4b.
	 */
	public final int STATE_UPLOAD_RESUME_PENDING = 0x49;
	public final int STATE_UPLOAD_IN_PROGRESS = 0x4a;
	public final int STATE_UPLOAD_ERROR = 0x4b;
	
	/**
	 * Result codes share numbers with state codes, so 2 means STATE_RESULT_SUCCESS here and
	 * STATE_PROCESSING_PENDING among states; keep the two kinds apart.
	 */
	public final int STATE_RESULT_START_PROCESS = 1;
	public final int STATE_RESULT_SUCCESS = 2;
	public final int STATE_RESULT_FAILED = 3;
	public final int STATE_RESULT_NETWORK_NOT_AVAIABLE = 4;
	public final int STATE_RESULT_FILE_NOT_FOUND = 5;
	public final int STATE_RESULT_INSUFFICIENT_SPACE = 6;
	public final int STATE_RESULT_UNSUPPORTED_FORMAT = 7;
	public final int STATE_RESULT_QUEUE_ENCRYPTION = 0x10;
	public final int STATE_RESULT_QUEUE_TRANSCODING = 0x11;
	

	public final String STATE_TEXT_MD4BOX_ERROR = "Error While md4Box";
	public final String STATE_TEXT_MD4BOX_IN_PROGRESS = "md4Boxing";
	public final String STATE_TEXT_MD4BOX_PENDING = "Waiting for md4Box";

	public final String STATE_TEXT_ENCRYPTION_PENDING = "Waiting for encryption";
	public final String STATE_TEXT_ENCRYPTION_IN_PROGRESS = "Encrypting";
	public final String STATE_TEXT_ENCRYPTION_ERROR = "Error While Encrypting";
	
	public final String STATE_TEXT_HASH_PENDING = "Waiting for hash";
	public final String STATE_TEXT_HASH_IN_PROGRESS = "Hashing";
	public final String STATE_TEXT_HASH_ERROR = "Error While Hashing";
	
	public final String STATE_TEXT_UPLOAD_ERROR = "Error While Uploading";
	
	/**
	 * Same text as STATE_TEXT_UPLOAD_ERROR; BasicAsset shows this constant for STATE_UPLOAD_ERROR.
	 */
	public final String STATE_TEXT_ERROR = "Error While Uploading";
	public final String STATE_TEXT_TRANSCODE_ERROR = "Error While Transcoding";
	public final String STATE_TEXT_TRANSCODE_IN_PROGRESS = "Transcoding";
	public final String STATE_TEXT_TRANSCODE_PENDING = "Waiting for transcode";

	public final String STATE_TEXT_FILE_MOVE_PENDING = "Waiting to be moved";
	/**
	 * BasicAsset enters FILE_DELETE_PENDING after a successful upload of a non-persistant asset,
	 * hence this text.
	 */
	public final String STATE_TEXT_FILE_DELETE_PENDING = "Upload Complete";

	public final String STATE_TEXT_PROCESSING_IN_PROGRESS = "Processing New File";
	public final String STATE_TEXT_PROCESSING_PENDING = "Waiting for processing";

	public final String STATE_TEXT_UPLOAD_IN_PROGRESS = "Upload In Progress";
	public final String STATE_TEXT_UPLOAD_PENDING = "Waiting for Upload";
	public final String STATE_TEXT_RESUME_PENDING = "Upload Resume Pending";
}
