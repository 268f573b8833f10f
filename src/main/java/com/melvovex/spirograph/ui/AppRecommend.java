package com.melvovex.spirograph.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.melvovex.spirograph.BaseActivity;

/** Stand-in: the recommended apps come from an ad service that is not rebuilt; this screen says so. */
public class AppRecommend extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Recommended apps come from an ad service that is left out.");
		setContentView(text);
	}
}
