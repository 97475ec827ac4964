/*
 * Builds the left menu of radio buttons, one for each module, and switches MainActivity to the
 * matching fragment when a button becomes checked. mChooseTab holds the current module's index, in
 * the order of the tag array in initView, from 0 for home to 9 for send-apk. The start index comes
 * from the arguments and is checked in onActivityCreated, which fires onCheckedChanged and opens
 * that module if the button was not already checked. setMenuChecked and checkedMyTransport let the
 * activity move the selection from outside.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.MainActivity;

/**
 * 左侧菜单
 * 
 */
public class LeftMenuFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	private MainActivity mContext;
	private RadioButton[] mRadioButtons;
	/**
	 * Must stay within 0 to 9, the index range of mRadioButtons.
	 */
	public int mChooseTab = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// This value is later used directly as an array index in onActivityCreated, so
			// anything outside 0 to 9 throws there.
			mChooseTab = bundle.getInt("fragment_argment");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layer_left_menu, null);
		initView(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Checking the button fires onCheckedChanged, which pauses the previous fragment and opens
		// the chosen one.
		mRadioButtons[mChooseTab].setChecked(true);
	}

	private void initView(View container) {
		RadioGroup mRadioGroup = (RadioGroup) container.findViewById(R.id.main_radio);

		// This order sets the indices used by mChooseTab and setMenuChecked, and the values
		// assigned in onCheckedChanged follow the same order.
		String[] mTags = new String[] { 
				mContext.getString(R.string.tab_label_home), 
				mContext.getString(R.string.tab_label_0m),
				mContext.getString(R.string.tab_label_download), 
				mContext.getString(R.string.tab_label_fav), 
				mContext.getString(R.string.tab_label_history),
				mContext.getString(R.string.tab_label_transport),
				mContext.getString(R.string.tab_label_my_transport),
				mContext.getString(R.string.tab_label_settings),
				mContext.getString(R.string.tab_label_feedback),
				mContext.getString(R.string.tab_label_send_apk)
				};
		mRadioButtons = new RadioButton[mTags.length];
		for (int i = 0; i < mRadioButtons.length; i++) {
			// Each button is found by a tag equal to its label string, so a layout tag that does
			// not match returns null and the next line throws.
			mRadioButtons[i] = (RadioButton) mRadioGroup.findViewWithTag(mTags[i]);
			mRadioButtons[i].setOnCheckedChangeListener(this);
		}
	}

	/**
	 * 设置左边菜单选择的为当前的fragment 
	 * @param currentTab 当前模块
	 */
	public void setMenuChecked(int currentTab) {
		if (mChooseTab != currentTab) {//当前模块和上个模块不同
			// Checking the button fires onCheckedChanged, which opens the new module and already
			// sets mChooseTab, so the next line only repeats that index.
			mRadioButtons[currentTab].setChecked(true);
			mChooseTab = currentTab;
		} else {
			// When the module is already shown, it is not reloaded and the activity only refreshes
			// its view.
			mContext.invalidateView();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// RadioGroup also reports the button that loses its check, with isChecked false; only the
		// newly checked button acts.
		if (isChecked) {
			//暂停上一个fragment
			mContext.fragmentPause();
			//切换到本fragment
			if (mContext.getString(R.string.tab_label_home).equals(buttonView.getTag())) {
				mChooseTab = 0;
				HomeFragment.invoke(mContext);
			} else if (mContext.getString(R.string.tab_label_transport).equals(buttonView.getTag())) {
				mChooseTab = 5;
				TransportAcceptFragment.invoke(mContext);
			} else if (mContext.getString(R.string.tab_label_my_transport).equals(buttonView.getTag())) {
				mChooseTab = 6;
				// The download and my-transport tabs open the same ZeromFragment with different
				// indices, while the 0m tab opens it without one.
				ZeromFragment.invoke(mContext, ZeromFragment.INDEX_TRANSPORT);
			} else if (mContext.getString(R.string.tab_label_0m).equals(buttonView.getTag())) {
				mChooseTab = 1;
				ZeromFragment.invoke(mContext);
			} else if (mContext.getString(R.string.tab_label_fav).equals(buttonView.getTag())) {
				mChooseTab = 3;
				FavoriteFragment.invoke(mContext);
			} else if (mContext.getString(R.string.tab_label_history).equals(buttonView.getTag())) {
				mChooseTab = 4;
				HistoryFragment.invoke(mContext);
			} else if (mContext.getString(R.string.tab_label_download).equals(buttonView.getTag())) {
				mChooseTab = 2;
				ZeromFragment.invoke(mContext, ZeromFragment.INDEX_DOWNLOAD);
			} else if (mContext.getString(R.string.tab_label_feedback).equals(buttonView.getTag())) {
				mChooseTab = 8;
				FeedbackFragment.invoke(mContext);
			} else if (mContext.getString(R.string.tab_label_settings).equals(buttonView.getTag())) {
				mChooseTab = 7;
				SettingsFragment.invoke(mContext);
			} else if (mContext.getString(R.string.tab_label_send_apk).equals(buttonView.getTag())) {
				mChooseTab = 9;
				BlutoothShareAppFragment.invoke(mContext);
			}
		}
	}

	/**
	 * tab切换到手机传送
	 * 
	 */
	public void checkedMyTransport() {
		// Checking the matching button fires onCheckedChanged, which sets mChooseTab to 6 and
		// opens the transport page.
		for (RadioButton rb : mRadioButtons) {
			if (mContext.getString(R.string.tab_label_my_transport).equals(rb.getTag())) {
				rb.setChecked(true);
				break;
			}
		}
	}
}
