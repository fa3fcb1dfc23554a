package com.velvetix.signal.contentviewer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.content.ContentHelper;
import com.velvetix.signal.data.AppInfoDB;
import com.velvetix.signal.data.ContentDB;
import com.velvetix.signal.data.PolicyDB;
import com.velvetix.signal.data.RealmDB;
import com.velvetix.signal.entity.Content;
import com.velvetix.signal.entity.ContentKey;
import com.velvetix.signal.entity.PolicyInfo;
import com.velvetix.signal.entity.Realm;
import com.velvetix.signal.policy.PolicyHelper;
import com.velvetix.signal.policy.PolicyWorker;
import com.velvetix.signal.realm.RealmHelper;
import com.velvetix.signal.util.Prefs;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.SignalResult;
import com.velvetix.signal.util.Utility;
import com.velvetix.signal.util.encryption.AES;
import com.velvetix.signal.util.encryption.IAES;
import com.velvetix.utils.MD5Helper;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Opens a downloaded content item under its policies. It is started by the app (extras contentId
 * and realmId) or by BlindOpenHelper (extra BLINDOPEN, the path of a content file), checks that
 * the file is on the device, that the device date was not turned back, that a valid token exists
 * (with its prerequisite content) and, for documents, that the PDF reader is a genuine and current
 * version. It then registers the view, hands the content to the viewer and logs the close when the
 * viewer returns. The outcome goes back with RESULT_OK as an ISignalResult in the extra "result";
 * its return code is one of ISignalResultCodes (0 when the content was shown).
 */
public class MediaHelper extends Activity implements ISignalResultCodes, ISignalConstants {

	private static final String TAG = MediaHelper.class.getName();

	private static final String PDF_READER_COMPONENT = "AndroidPdfReader";
	private static final String PDF_READER_ACTIVITY = "com.velvetix.signal.pdfreader.RimagePDFActivity";

	/**
	 * How far the device clock may be behind the last server time before it counts as turned back.
	 */
	private static final long DATE_TOLERANCE_MS = 5 * 60 * 1000;

	private static final int MSG_CHECK_PDF_READER = 1;
	private static final int MSG_OPEN = 2;
	private static final int MSG_CLOSE = 3;
	private static final int VIEWER_REQUEST = 1;

	private int realmId = 9998;
	private Content content = null;
	private long tokenId = -1;
	private long metricId = -1;
	private VideoServer videoServer = null;

	private final Handler incomingHandler = new IncomingHandler();
	private final Handler policyConsumptionHandler = new PolicyConsumptionHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SignalSetup.sdk_medialoading != 0) {
			setContentView(SignalSetup.sdk_medialoading);
		}

		realmId = getIntent().getIntExtra("realmId", realmId);
		long contentId = getIntent().getLongExtra("contentId", -1);
		String blindOpenPath = getIntent().getStringExtra("BLINDOPEN");
		if (blindOpenPath != null) {
			// a file opened from a file explorer names its content in the s2g header; without a
			// realm extra the realm is the registered one that knows that content
			contentId = new ContentHelper(realmId).getContentIdByPath(blindOpenPath);
			List<Realm> realms = RealmHelper.getRegisteredRealms();
			if (!getIntent().hasExtra("realmId") && realms != null) {
				for (Realm realm : realms) {
					if (new ContentHelper(realm.getRealmId()).getContentObj(contentId) != null) {
						realmId = realm.getRealmId();
					}
				}
			}
		}
		SignalLogger.d(TAG, Utility.getMethodName() + "contentId==>" + contentId + ", realmId==>" + realmId);

		int code = checkContentAndTokens(contentId);
		if (code != SUCCESS) {
			finishWithResult(code);
		} else if (CONTENT_TYPE_PDF.equalsIgnoreCase(content.getContentType())
				|| CONTENT_TYPE_DOCUMENT.equalsIgnoreCase(content.getContentType())) {
			incomingHandler.sendEmptyMessage(MSG_CHECK_PDF_READER);
		} else {
			policyConsumptionHandler.sendEmptyMessage(MSG_OPEN);
		}
	}

	/**
	 * Checks the file, the device date and the tokens. On success the content and the token to
	 * consume are kept.
	 *
	 * @return SUCCESS or the failure's result code
	 */
	private int checkContentAndTokens(long contentId) {
		ContentHelper contentHelper = new ContentHelper(realmId);
		if (contentHelper.checkIfContentExists(contentId) != 0) {
			return CONTENT_NOT_FOUND;
		}
		content = contentHelper.getContentObj(contentId);
		if (content == null) {
			return CONTENT_NOT_FOUND;
		}
		if (isDeviceDateTurnedBack()) {
			return SECURITY_BREACH_MANGLED_DATE;
		}

		PolicyHelper policyHelper = new PolicyHelper(realmId);
		List<PolicyInfo> tokens = policyHelper.getValidPolicyTokensForContentAndChannel(contentId, content.getChannelId());
		int code = TOKENS_UNAVAILABLE;
		if (tokens == null) {
			return code;
		}
		PolicyWorker policyWorker = new PolicyWorker(realmId);
		for (PolicyInfo token : tokens) {
			if (token.hasPreRequisiteContent()) {
				// the prerequisite content must be on the device, opened once, and still openable
				long preReqContentId = policyHelper.getPreReqContentIdForPolicy(token.getTokenId());
				Content preReqContent = contentHelper.checkIfContentExists(preReqContentId) == 0
						? contentHelper.getContentObj(preReqContentId) : null;
				if (preReqContent == null || !preReqContent.isViewed()) {
					code = PREREQUISITE_CONTENT_NOT_FOUND;
					continue;
				}
				if (!policyHelper.isValidTokenExistForContentAndChannel(preReqContentId, preReqContent.getChannelId())) {
					code = PREREQUISITE_TOKENS_UNAVAILABLE;
					continue;
				}
			}
			if (policyWorker.checkTokenValidity(token.getTokenId(), contentId)) {
				tokenId = token.getTokenId();
				return SUCCESS;
			}
		}
		return code;
	}

	/**
	 * True when the device clock is behind the server time stored at the last sync.
	 */
	private boolean isDeviceDateTurnedBack() {
		try {
			String serverDate = new RealmDB(this).getRealmAttributeValue(realmId, REALM_SERVER_DATE);
			if (serverDate != null && !"".equals(serverDate)) {
				Date lastServerDate = Utility.getDateFromString(serverDate);
				return lastServerDate != null && new Date().getTime() < lastServerDate.getTime() - DATE_TOLERANCE_MS;
			}
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
		}
		return false;
	}

	/**
	 * Returns the location the viewer reads: the file itself, or for a keyed file the address of
	 * a VideoServer that decrypts it with the content key. Null when the key is not available.
	 */
	private String prepareContentLocation() throws Exception {
		String contentFilePath = Utility.getContentPath(realmId, "" + content.getPublisherId(), content.getChannelName(),
				content.getTargetFolder().split(File.separator), content.getTargetFileName());
		if (!content.isRequiresKey()) {
			return contentFilePath;
		}
		ContentDB contentDB = new ContentDB(this, realmId);
		ContentKey contentKey = contentDB.getContentKey(content.getContentId());
		contentDB.cleanup();
		if (contentKey == null || contentKey.getEncryptedKey() == null) {
			return null;
		}
		IAES aes = new AES();
		aes.setKey(contentKey.getEncryptedKey());
		videoServer = new VideoServer(contentFilePath, aes);
		return videoServer.start();
	}

	/**
	 * The viewer activity for the content type: the PDF reader for documents, ImageViewer for
	 * images and MediaPlayerVideo for audio and video.
	 */
	private Intent getViewerIntent(String location) {
		String contentType = content.getContentType();
		Intent intent;
		if (CONTENT_TYPE_PDF.equalsIgnoreCase(contentType) || CONTENT_TYPE_DOCUMENT.equalsIgnoreCase(contentType)) {
			ActivityInfo reader = findPdfReader();
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(toUri(location), "application/pdf");
			intent.setComponent(new ComponentName(reader.packageName, reader.name));
		} else if (CONTENT_TYPE_IMAGE.equalsIgnoreCase(contentType)) {
			intent = new Intent(this, ImageViewer.class);
			intent.putExtra("FILE", toUri(location).toString());
		} else {
			intent = new Intent(this, MediaPlayerVideo.class);
			intent.putExtra("FILE", location);
			intent.putExtra("isAudio", CONTENT_TYPE_AUDIO.equalsIgnoreCase(contentType));
			intent.putExtra("AllowBackButton", true);
			intent.putExtra("CONTROLS", true);
			intent.putExtra("CONTENT_ID", content.getContentId());
			intent.putExtra("THUMBNAIL_URL", content.getContentThumbnailImageURL() == null ? ""
					: content.getContentThumbnailImageURL());
		}
		return intent;
	}

	private static Uri toUri(String location) {
		return location.startsWith("http") ? Uri.parse(location) : Uri.fromFile(new File(location));
	}

	/**
	 * The installed PDF reader's activity, or null when no reader is installed.
	 */
	private ActivityInfo findPdfReader() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("application/pdf");
		List<ResolveInfo> readers = getPackageManager().queryIntentActivities(intent, 0);
		if (readers != null) {
			for (ResolveInfo reader : readers) {
				if (PDF_READER_ACTIVITY.equals(reader.activityInfo.name)) {
					return reader.activityInfo;
				}
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VIEWER_REQUEST) {
			policyConsumptionHandler.sendEmptyMessage(MSG_CLOSE);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		if (videoServer != null) {
			videoServer.stop();
			videoServer = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns the result to the caller and closes.
	 */
	private void finishWithResult(int returnCode) {
		SignalLogger.i(TAG, Utility.getMethodName() + "returnCode==>" + returnCode);
		Intent data = new Intent();
		data.putExtra("result", new SignalResult(returnCode == SUCCESS, returnCode == SUCCESS ? "success"
				: "Content cannot be opened", returnCode, null));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Checks the installed PDF reader against the versions the server lists for it.
	 */
	class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CHECK_PDF_READER) {
				int code = checkPdfReader();
				if (code == SUCCESS) {
					policyConsumptionHandler.sendEmptyMessage(MSG_OPEN);
				} else {
					finishWithResult(code);
				}
			} else {
				super.handleMessage(msg);
			}
		}

		/**
		 * @return SUCCESS, APP_NOT_FOUND when no reader is installed, or SECURITY_BREACH_INVALID_APP
		 *         when the reader is a version the server does not list, its package does not match
		 *         that version's hash, or a mandatory update of it is pending
		 */
		private int checkPdfReader() {
			ActivityInfo reader = findPdfReader();
			if (reader == null) {
				return APP_NOT_FOUND;
			}
			try {
				AppInfoDB appInfoDB = new AppInfoDB(SignalSetup.getContext());
				PackageInfo packageInfo = getPackageManager().getPackageInfo(reader.packageName, 0);
				String hashValue = appInfoDB.getAppHashValue(PDF_READER_COMPONENT, packageInfo.versionName);
				MD5Helper md5 = new MD5Helper();
				if (hashValue == null || !md5.init(reader.applicationInfo.sourceDir)
						|| !hashValue.equalsIgnoreCase(md5.getMD5())) {
					return SECURITY_BREACH_INVALID_APP;
				}
				boolean updatePending = appInfoDB.isMandatoryUpdatePending(PDF_READER_COMPONENT, packageInfo.versionName);
				appInfoDB.cleanup();
				return updatePending ? SECURITY_BREACH_INVALID_APP : SUCCESS;
			} catch (Exception e) {
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
				return SECURITY_BREACH_INVALID_APP;
			}
		}
	}

	/**
	 * Consumes the token and keeps the view metric: on open it registers the view and starts the
	 * viewer, on close it logs the close.
	 */
	class PolicyConsumptionHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OPEN:
				open();
				break;
			case MSG_CLOSE:
				close();
				finishWithResult(SUCCESS);
				break;
			default:
				super.handleMessage(msg);
			}
		}

		private void open() {
			PolicyDB policyDB = null;
			try {
				String location = prepareContentLocation();
				if (location == null) {
					finishWithResult(TOKENS_UNAVAILABLE);
					return;
				}
				new PolicyWorker(realmId).registerView(tokenId);
				policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
				metricId = policyDB.logOpenMetric(content.getContentId());
				Prefs prefs = new Prefs(SignalSetup.getContext());
				prefs.setMediaContentPref(content.getContentId());
				prefs.save();
				startActivityForResult(getViewerIntent(location), VIEWER_REQUEST);
			} catch (Exception e) {
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
				finishWithResult(EXCEPTION);
			} finally {
				if (policyDB != null) {
					policyDB.cleanup();
				}
			}
		}

		private void close() {
			PolicyDB policyDB = null;
			try {
				policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
				policyDB.logCloseMetric(metricId);
				Prefs prefs = new Prefs(SignalSetup.getContext());
				prefs.setMediaContentPref(-1);
				prefs.save();
			} catch (Exception e) {
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
			} finally {
				if (policyDB != null) {
					policyDB.cleanup();
				}
			}
		}
	}
}
