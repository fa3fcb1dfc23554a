package com.velvetix.signal.contentviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Intermediate Activity to be used to route files opened via file explorer to
 * be sent to corresponding viewer
 * 
 */
public class BlindOpenHelper extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MediaHelper.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only a VIEW intent with data passes a path. Any other launch still opens MediaHelper,
		// just without the BLINDOPEN extra.
		if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase("android.intent.action.VIEW")) {
			if (getIntent().getDataString() != null) {
				intent.putExtra("BLINDOPEN", getIntent().getData().getPath());
			}
		}
		startActivity(intent);
		// Finishing keeps this routing activity off the back stack.
		finish();
	}
}
