/*
 * Callback interface handing a MotionEvent and an integer type to its implementer.
 */
package com.ixnovik.utils.paneldata;

import android.view.MotionEvent;

public interface ITOCPanelCallBack {
	public void onTOCSwipe(MotionEvent event, int type);
}
