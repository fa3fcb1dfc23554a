/*
 * Hides the soft keyboard for the given window token using the application's input method service,
 * with no flag limiting it to implicitly shown keyboards.
 */
package com.ixnovik.utils.cinnamon.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.ixnovik.utils.application.QumuApplication;

public class SystemUtil {

	static public void hideKeyBoard(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) QumuApplication
				.getQumuApplication().getSystemService(
						Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(windowToken, 0);
	}
}
