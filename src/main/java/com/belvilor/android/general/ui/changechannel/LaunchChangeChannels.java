/*
 * Full-screen channel picker that inflates a title, a pager of channel pages and a confirm button,
 * and submits the chosen channel ids when the button is pressed with at least one id selected. One
 * list of ids is created here and handed by reference to each page fragment. The fragments toggle
 * entries and restyle the button, and this view only reads the list on submit. An optional
 * listener is told once the request has been sent.
 */
package com.belvilor.android.general.ui.changechannel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;

import java.util.ArrayList;
import java.util.List;

public class LaunchChangeChannels extends RelativeLayout implements View.OnClickListener {
	private FragmentActivity mContext;
	private ChangeChannelPaper mCcp;
	private Button mEntryBtn;
	private OnEntryListener mEntryListener;

	private List<String> mCids;

	public LaunchChangeChannels(Context context) {
		super(context);
		init(context);
	}

	public LaunchChangeChannels(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The context must be a FragmentActivity, since its support fragment manager backs the
		// pages; any other context fails this cast.
		this.mContext = (FragmentActivity) context;
		LayoutInflater.from(context).inflate(R.layout.include_change_channels, this);
		TextView title_tv = (TextView) findViewById(R.id.tv_title);
		mCcp = (ChangeChannelPaper) findViewById(R.id.ccp);
		mEntryBtn = (Button) findViewById(R.id.btn_entry);
		mEntryBtn.setOnClickListener(this);

		String str = "<font color='#959595'>请选择感</font><font color='#67cb47'>兴趣</font><font color='#959595'>的主题&nbsp;&nbsp;&nbsp;乐看将</font><font color='#29abe1'>推荐</font><font color='#959595'>相关视频</font>";
		title_tv.setText(Html.fromHtml(str));
		
		// The button starts in the dark prompt state because the list below begins empty.
		mEntryBtn.setText("最少选1项");
		mEntryBtn.setBackgroundResource(R.drawable.btn_dark);
		
		this.mCids = new ArrayList<String>(9);
		
		initChannels();
	}

	private void initChannels() {
		ChangeChannelPageAdapter pageAdapter = new ChangeChannelPageAdapter(mContext.getSupportFragmentManager());
		this.mCcp.setPageAdapter(pageAdapter);
	}

	class ChangeChannelPageAdapter extends FragmentPagerAdapter {

		public ChangeChannelPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();

			switch (position) {
				case 0:
					bundle.putInt("page", 0);
					break;
				default:
					break;
			}

			// Every page gets the same button and the same list, so selections from all pages
			// accumulate in mCids.
			ChannelFragment fragment = (ChannelFragment) ChannelFragment.instantiate(mContext, ChannelFragment.class.getName(), bundle);
			fragment.setConfirmBtnAndrList(mEntryBtn, mCids);
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}

	@Override
	public void onClick(View v) {
		// With no ids selected the click does nothing, which matches the dark prompt state.
		if(v == mEntryBtn && mCids.size() > 0){
			// For ids a and b this gives cids a,b, sent together with the value of
			// DeviceUtil.getMacAddress as sid; the analytics label below becomes cids:a.b.
			String cids = StringUtil.join(mCids.toArray(), ",");
			ParamBuilder pb = new ParamBuilder();
			pb.append("cids", cids);
			pb.append("sid", DeviceUtil.getMacAddress());
			ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(pb.getParamList(), "http://video.example/m/and/testingCategories.json"), null);
			if (mEntryListener != null) {
				mEntryListener.onEntry();
			}

			Analytics.getInstance().event("te", "cids:" + cids.replaceAll(",", "."));
		}
	}

	public interface OnEntryListener {
		public void onEntry();
	}

	public void setEntryListener(OnEntryListener listener) {
		this.mEntryListener = listener;
	}

}
