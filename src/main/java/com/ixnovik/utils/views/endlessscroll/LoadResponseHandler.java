/*
 * Callback through which a subclass reports a finished load, whether it succeeded or failed.
 */
package com.ixnovik.utils.views.endlessscroll;

public interface LoadResponseHandler<T> {

	void onError(EndlessScrollAdapter<T>.LoadResponse<?> response);

	void onSuccess(EndlessScrollAdapter<T>.LoadResponse<?> response);
}
