package com.velvetix.signal.contentviewer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageViewer extends Activity {

	private static final String TAG = ImageViewer.class.getName();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		this.setContentView(SignalSetup.sdk_imgwebview);
		Bundle bundle = getIntent().getExtras();
		String path = bundle.getString("FILE");
		ImageBuilderTask myTask = new ImageBuilderTask();
		// From Honeycomb on, plain execute() runs tasks one at a time. The thread pool keeps the
		// image load from queuing behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
		} else {
			myTask.execute(path);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Background task to build image
	 */
	private class ImageBuilderTask extends AsyncTask<String, String, Drawable> {

		// Reference for the image view that will show image, which is
		// an instance of ZoomImageView which extends ImageView through which
		// we can implement zoom-in and zoom-out features on gestures
		ZoomImageView imgView;

		@Override
		protected Drawable doInBackground(String... params) {

			// Loads the image from the path passed to the task
			Drawable image = ImageOperations(SignalSetup.getContext(), params[0], "image.jpg");

			return image;
		}

		@Override
		protected void onPostExecute(Drawable image) {

			// Gets attached to image view, from which image building will
			// take place. The image view being an instance of ZoomImageView
			// which extends ImageView, will have the zoom features
			imgView = new ZoomImageView(SignalSetup.getContext());
			// The layout's sdk_imageview must be a ZoomImageView, or this cast throws.
			imgView = (ZoomImageView) findViewById(SignalSetup.sdk_imageview);

			// Sets the image to the Zoom-in-Zoom-out image view
			imgView.setImageDrawable(image);

			// Sets the maximum zoom to 3x of the original image
			// size
			imgView.setMaxZoom(3.0f);

			// Rotation follows the sensor only after the image is shown.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		}
	}

	/**
	 * Returns null on a malformed URL or read failure, and onPostExecute then shows an empty view.
	 */
	private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
		try {
			// The cast relies on the URL's content handler returning a stream. A
			// ClassCastException is not caught here.
			InputStream is = (InputStream) this.fetch(url);
			try {
				Drawable d = Drawable.createFromStream(is, "src");
				return d;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
			}
		} catch (MalformedURLException e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception occured==>", e);
			return null;
		} catch (IOException e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception occured==>", e);
			return null;
		}
	}

	public Object fetch(String address) throws MalformedURLException, IOException {
		URL url = new URL(address);
		Object content = url.getContent();
		return content;
	}
}
