/*
 * Keeps one process-wide instance, created on the first getInstance call, holding at most one
 * ContentListener; registering another replaces it and unregistering sets it back to null.
 */
package com.velvetix.signal.download;

public class ContentDBObserver {

	private ContentListener contentListener = null;

	private static ContentDBObserver mContentDBListener = null;

	private ContentDBObserver() {

	}

	public static ContentDBObserver getInstance() {
		if (null == mContentDBListener) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (ContentDBObserver.class) {
				if (null == mContentDBListener)
					mContentDBListener = new ContentDBObserver();
			}
		}

		return mContentDBListener;
	}

	public ContentListener getContentListener() {
		return contentListener;
	}

	public void registerContentListener(ContentListener contentListener) {
		this.contentListener = contentListener;
	}

	public void unRegisterContentListener() {
		this.contentListener = null;
	}

}
