/*
 * Callbacks for a web sign-in: onFinish when it completes, onResult with a login outcome.
 */
package com.ixnovik.utils.cinnamon.util;

public interface IWebViewListener {

	void onFinish();

	void onResult(boolean bool);
}
