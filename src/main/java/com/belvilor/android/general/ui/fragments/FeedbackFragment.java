/*
 * Collects a feedback message and a contact string and posts them to the feedback endpoint.
 * performRightClick checks both fields, then sends them with the product tag, platform, client
 * info and app version through the network service. The isSending flag stops a second tap from
 * sending again until the callback runs. On a 200 response, a JSON status of 0 counts as success
 * and clears both fields; anything else shows a failure toast. onFragmentResume raises the soft
 * keyboard on the content field, and hiddenIMM hides it.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.WaquApplication;
import com.belvilor.android.general.ui.MainActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment  {

	private View mContainerView;
	private EditText mContentEdit,mContactEdit;
	private Activity mActivity;
	
	public static void invoke(Activity activity) {
		((MainActivity)activity).addFragment(FeedbackFragment.class, null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	private void initView() {
		mContentEdit = (EditText) mContainerView.findViewById(R.id.feed_back_content);
		mContactEdit = (EditText) mContainerView.findViewById(R.id.feed_back_contact);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainerView = inflater.inflate(R.layout.layer_feedback, null);
		initView();
		return mContainerView;
	}
	
	/**
	 * Cleared in the callback on every outcome, so taps are ignored only while a request is in
	 * flight.
	 */
	private boolean isSending;
	public void performRightClick() {
		if(!isSending) {
			// Input is trimmed, so text made only of whitespace counts as empty.
			String content = mContentEdit.getText().toString().trim();
			String contact = mContactEdit.getText().toString().trim();
			
			if (TextUtils.isEmpty(content)) {
				CommonUtil.showToast(mActivity, R.string.content_can_not_empty, Toast.LENGTH_SHORT);
				return;
			}
			
			if (TextUtils.isEmpty(contact)) {
				CommonUtil.showToast(mActivity, R.string.contact_can_not_empty, Toast.LENGTH_SHORT);
				return;
			}
			
			// The contact must pass at least one of the email, QQ or telephone checks.
			if(!CommonUtil.isEmail(contact) && !CommonUtil.isQQ(contact) && !CommonUtil.isTel(contact)) {
				CommonUtil.showToast(mActivity, R.string.contact_bad_format, Toast.LENGTH_SHORT);
				return;
			}
			
			isSending = true;
			CommonUtil.showToast(mActivity, "发送中...", Toast.LENGTH_SHORT);
			HttpRequester requester = new HttpRequester();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("product", Config.CLIENT_TAG);
			params.put("contact", contact);
			params.put("content", content);
			params.put("platform", "android");
			// Sends an empty string when no client info object is available.
			params.put("clientInfo", Analytics.getInstance().getClientInfo() == null ? "" : Analytics.getInstance().getClientInfo().getClientInfo());
			params.put("version", WaquApplication.getInstance().getVersionName());
			requester.setParams(params);
			
			ServiceManager.getNetworkService().post("http://stat.videos.example/m/feedback", new RequestListener() {
				
				@Override
				public void onComplete(int status, String result) {
					isSending = false;
					if (status == 200) {
						// Stays -1 if the body is not valid JSON or has no "status", which is then
						// reported as a failure.
						int replyStatus = -1;
						try {
							JSONObject json = new JSONObject(result);
							replyStatus = json.getInt("status");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if (replyStatus == 0) {
							mContactEdit.setText("");
							mContentEdit.setText("");
							CommonUtil.showToast(mActivity, "发送成功!", Toast.LENGTH_SHORT);
						} else {
							CommonUtil.showToast(mActivity, "发送失败", Toast.LENGTH_SHORT);
						}
					} else {
						CommonUtil.showToast(mActivity, "发送失败，请检查您的网络设置", Toast.LENGTH_SHORT);
					}
					isSending = false;
				}
			},requester);
		}
	}
	
	@Override
	public void onFragmentResume() {
		((InputMethodManager)mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE))
		.showSoftInput(mContentEdit, 0);
	}
	
	public void hiddenIMM() {
		// With nothing focused there is no window token to hide the keyboard from, so the call is
		// skipped.
		if(mActivity.getCurrentFocus() != null){
			((InputMethodManager)mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
