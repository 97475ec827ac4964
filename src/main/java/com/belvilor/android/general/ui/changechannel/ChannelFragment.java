/*
 * Shows one page of selectable channels as a three-column grid, toggling each channel's id in a
 * list supplied by the host and restyling the host's confirm button to match. The host must call
 * setConfirmBtnAndrList before the views are built, because every row and every click reads mCids
 * and mEntryBtn. The page number comes from the fragment arguments. Page 0 gets the channels; any
 * other page yields an empty grid.
 */
package com.belvilor.android.general.ui.changechannel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.adapters.AbsListAdapter;
import com.belvilor.android.general.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends BaseFragment {

	private int page;
	private ChannelAdapter mAdapter;
	private Context mContext;
	public Button mEntryBtn;
	/**
	 * Held by reference, not copied, so the adds and removes made here are what the host later
	 * submits.
	 */
	public List<String> mCids;

	public void setConfirmBtnAndrList(Button btn, List<String> cids) {
		mEntryBtn = btn;
		mCids = cids;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments must be non-null here, so the fragment has to be created with an arguments
		// bundle.
		page = this.getArguments().getInt("page");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return generalView();
	}

	private View generalView() {
		GridView gridView = new GridView(mContext);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(ScreenUtil.dip2px(mContext, 7));
		gridView.setHorizontalSpacing(ScreenUtil.dip2px(mContext, 7));
		
		switch (page) {
		case 0:
			// The channel list is built only once. When the view is recreated and the adapter
			// already has items, it is just refreshed, so the selection marks are redrawn from
			// mCids.
			if (mAdapter == null || mAdapter.getCount() == 0) {
				mAdapter = new ChannelAdapter(mContext);
				List<Channel> channels = new ArrayList<Channel>(9);
				channels.add(new Channel("电视综艺", "hir8scqt4hq2bgxn", "dianshizongyi"));
				channels.add(new Channel("影音娱乐", "k1mdroejcgmfgonz", "yingyinyule"));
				channels.add(new Channel("电子游戏", "0g1hm203la93j1wv", "dianziyouxi"));
				channels.add(new Channel("雷人搞笑", "ucdmvvv9s3xwsrjn", "leirengaoxiao"));
				channels.add(new Channel("运动体育", "jcnqycdze3cvujyb", "yundongtiyu"));
				channels.add(new Channel("儿童乐园", "fbvzrncxz47twziw", "ertongleyuan"));
				channels.add(new Channel("时尚美妆", "bw1lbgzz64gldaip", "shichangmeizhuang"));
				channels.add(new Channel("炫酷舞蹈", "l8g935aabk5xeuy6", "xuankuwudao"));
				channels.add(new Channel("阳光美女", "e00iyrlj01u0osp5", "yangguangmeinv"));
				mAdapter.setList(channels);
			}else {
				mAdapter.notifyDataSetChanged();
			}
			gridView.setAdapter(mAdapter);
			break;
		default:
			break;

		}
		return gridView;
	}

	class ChannelAdapter extends AbsListAdapter<Channel> {

		public ChannelAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_change_channel, null);
			final ImageView img = (ImageView) convertView.findViewById(R.id.iv_img);
			final TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			final ImageView imgBg = (ImageView) convertView.findViewById(R.id.iv_selected);
			final Channel channel = getList().get(position);
			name.setText(channel.name);

			// The drawable is resolved by name at runtime; a name with no matching drawable
			// resolves to id 0, and getDrawable throws.
			img.setImageDrawable(getResources().getDrawable(mContext.getResources().getIdentifier("drawable/" + channel.imgUrl, null, mContext.getPackageName())));
			// The initial look mirrors membership: selected channels show the overlay with
			// main-color text, and the others hide it and use white text.
			if(!mCids.contains(channel.wid)){
				imgBg.setVisibility(View.GONE);
				name.setTextColor(mContext.getResources().getColor(R.color.white));
			}else {
				imgBg.setVisibility(View.VISIBLE);
				name.setTextColor(mContext.getResources().getColor(R.color.main_color));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap toggles the id, so two taps leave the list as it was. The overlay
					// and color change in place without rebinding the adapter.
					if (mCids.contains(channel.wid)) {
						mCids.remove(channel.wid);
						
						imgBg.setVisibility(View.GONE);
						name.setTextColor(mContext.getResources().getColor(R.color.white));
					} else {
						mCids.add(channel.wid);
						
						imgBg.setVisibility(View.VISIBLE);
						name.setTextColor(mContext.getResources().getColor(R.color.main_color));
					}
					
					// The button follows the list size: it returns to the dark prompt at 0 items
					// and turns green from 1 item up, matching the host's own size check in
					// onClick.
					if(mCids.size() < 1){
						mEntryBtn.setText("最少选1项");
						mEntryBtn.setBackgroundResource(R.drawable.btn_dark);
					}else {
						mEntryBtn.setText("开启个性化视频之旅");
						mEntryBtn.setBackgroundResource(R.drawable.btn_green);
					}
				}
			});

			return convertView;
		}
	}

}
