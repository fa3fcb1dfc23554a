/*
 * Declares one callback that receives a single boolean flag, selfChange.
 */
package com.velvetix.signal.download;

public interface ContentListener {
		public void onContentChanged(boolean selfChange);
}
