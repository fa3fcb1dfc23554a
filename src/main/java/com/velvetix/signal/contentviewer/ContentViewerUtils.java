/*
 * Reports whether an image, PDF or audio/video viewer activity is currently in the foreground,
 * through a lazily created singleton. isContentPlaying asks the system ActivityManager for the
 * most recent running task and compares its top activity's class name, ignoring case, against
 * three fixed class names.
 */
package com.velvetix.signal.contentviewer;

import android.app.ActivityManager;
import android.content.Context;

import com.velvetix.signal.SignalSetup;

import java.util.List;

/**
 * Utility class for content viewer
 *
 */
public class ContentViewerUtils {

	/**
	 * These are compared against the top activity's name, so renaming or moving one of these
	 * viewer activities makes isContentPlaying return false for it.
	 */
	private static final String ACTIVITY_NAME_IMAGE = "com.velvetix.signal.contentviewer.ImageViewer";
	private static final String ACTIVITY_NAME_PDF = "com.velvetix.signal.pdfreader.RimagePDFActivity";
	private static final String ACTIVITY_NAME_AUDIO_VIDEO = "com.velvetix.signal.contentviewer.MediaPlayerVideo";

	private static ContentViewerUtils contentViewerUtils = null;

	private ContentViewerUtils() {

	}

	/**
	 * Singleton instance for this class
	 * 
	 * @return
	 */
	public static synchronized ContentViewerUtils getInstance() {
		if (contentViewerUtils == null) {
			contentViewerUtils = new ContentViewerUtils();
		}
		return contentViewerUtils;
	}

	/**
	 * Check if any content is playing on screen
	 * 
	 * @return
	 */
	public boolean isContentPlaying() {
		boolean objRet = false;
		ActivityManager am = (ActivityManager) SignalSetup.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is requested, so index 0 is the task currently in front.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		String className = taskInfo.get(0).topActivity.getClassName();
		if (className.equalsIgnoreCase(ACTIVITY_NAME_IMAGE) || className.equalsIgnoreCase(ACTIVITY_NAME_AUDIO_VIDEO)
				|| className.equalsIgnoreCase(ACTIVITY_NAME_PDF)) {
			objRet = true;
		}
		return objRet;
	}
}
