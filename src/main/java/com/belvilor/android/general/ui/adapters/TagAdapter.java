/*
 * Renders each Channel as a tag label whose click opens ChannelResultActivity with that channel's
 * wid and name.
 */
package com.belvilor.android.general.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.ChannelResultActivity;

/**
 * 视频的频道标签，点击进入该频道
 */
public class TagAdapter extends AbsListAdapter<Channel> {

	public TagAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Channel channel = getList().get(position);
		// Inflates a new view on every call, ignoring convertView, and with a null parent the item
		// root's layout params are not applied.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_tag, null);
		TextView tag = (TextView) convertView.findViewById(R.id.tv_tag);
		tag.setText(channel.name);
		// The final channel captured here ties each click to its own row's item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelResultActivity.invoke(mContext, channel.wid, channel.name);
			}
		});
		return convertView;
	}
}
