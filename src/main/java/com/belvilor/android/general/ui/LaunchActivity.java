/*
 * Shows the init layout and runs system init, then either reveals the channel picker on first
 * launch or goes straight on. onEntry, reached directly or through the picker, opens MainActivity
 * with a tab index and finishes this activity.
 */
package com.belvilor.android.general.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.config.Constants;
import com.belvilor.android.general.config.Settings;
import com.belvilor.android.general.ui.changechannel.LaunchChangeChannels;

/**
 * 启动页: 初始化, 首次启动时选择感兴趣的频道
 */
public class LaunchActivity extends BaseActivity implements LaunchChangeChannels.OnEntryListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_init);
		// Read before Settings.sysInit runs, so anything init writes cannot change this launch's
		// decision.
		boolean firstStart = !PrefsUtil.getBooleanPrefs(Constants.APP_INITED, false);
		Settings.sysInit(this);
		if (firstStart) {
			LaunchChangeChannels lcc = (LaunchChangeChannels) findViewById(R.id.rl_lcc);
			lcc.setEntryListener(this);
			// The picker calls onEntry once the user is done, which continues the same path as a
			// later launch.
			lcc.setVisibility(View.VISIBLE);
		} else {
			onEntry();
		}
	}

	@Override
	public void onEntry() {
		Intent intent = new Intent(this, MainActivity.class);
		// The tab index from the launching intent, defaulting to 0, is passed on under
		// Constants.FRAGMENT_ARGMENT.
		intent.putExtra(Constants.FRAGMENT_ARGMENT, getIntent().getIntExtra(Constants.POLL_SHOW_TAB_INDEX, 0));
		startActivity(intent);
		// Finishing removes this screen from the back stack, so pressing back in MainActivity does
		// not return here.
		finish();
	}
}
