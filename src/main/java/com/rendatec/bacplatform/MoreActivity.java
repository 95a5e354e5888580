/*
 * Shows the trafficlife layout and does nothing else.
 */
package com.rendatec.bacplatform;

import android.app.Activity;
import android.os.Bundle;

public class MoreActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trafficlife);
	}
}
