package com.ixnovik.utils.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ixnovik.android.R;
import com.ixnovik.utils.CodeConstants;

/**
 * Camera step of the add-video screen, which is held in portrait on phones: this screen has no
 * layout and no fixed orientation, starts the platform's video capture ("isVideo" true) or image
 * capture, and hands the capture's result and data back unchanged to its caller.
 */
public class RotateActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// After a recreation the capture already runs; its result comes to onActivityResult.
		if (savedInstanceState != null) {
			return;
		}
		boolean isVideo = getIntent().getBooleanExtra(CodeConstants.INTENT_ROTATE_ISVIDEO, false);
		Intent captureIntent = new Intent(isVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			startActivityForResult(captureIntent, REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(isVideo ? R.string.add_video_recording_error
					: R.string.add_video_image_capture_error), Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAPTURE) {
			setResult(resultCode, data);
			finish();
		}
	}
}
