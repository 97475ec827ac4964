/*
 * Compound view that inflates a pager and a circle page indicator into itself and lets the caller
 * supply the page adapter afterwards. Construction only finds the two children. setPageAdapter
 * must be called before any page shows, and it also registers this view for single-touch callbacks
 * from the pager.
 */
package com.belvilor.android.general.ui.changechannel;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.widget.circlepage.CirclePageIndicator;

public class ChangeChannelPaper extends LinearLayout implements CustomViewPager.OnSingleTouchListener {
	
	private CustomViewPager mViewPager;
	private CirclePageIndicator mPageIndicator;
	private FragmentPagerAdapter mPageAdapter;
	
	public ChangeChannelPaper(Context context) {
		super(context);
		init();
	}
	
	public ChangeChannelPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_change_channels_paper, this);
		//ViewPager
		this.mViewPager = (CustomViewPager) this.findViewById(R.id.vp_ad_view_pager);
		//Indicator
		this.mPageIndicator = (CirclePageIndicator) this.findViewById(R.id.idc_ad_indicator);
	}
	
	public void setPageAdapter(FragmentPagerAdapter adapter) {
		this.mPageAdapter = adapter;
		// The adapter goes on the pager before the indicator is bound, so the indicator is
		// attached to a pager that already has pages.
		this.mViewPager.setAdapter(mPageAdapter);
		this.mViewPager.setOnSingleTouchListener(this);
		this.mPageIndicator.setViewPager(mViewPager);
	}

	@Override
	public void onSingleTouch() {
		
	}

}
