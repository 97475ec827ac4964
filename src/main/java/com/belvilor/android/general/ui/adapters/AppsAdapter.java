/*
 * Binds a list of AppInfo entries to simple rows. Each getView call inflates a fresh
 * list_item_apps row and fills its icon and name views from the entry at that position in the
 * inherited list.
 */
package com.belvilor.android.general.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.general.R;

public class AppsAdapter extends AbsListAdapter<AppInfo>{

	public AppsAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_apps, null);
		
		ImageView icon = (ImageView)convertView.findViewById(R.id.img_icon);
		// Both values come from the same AppInfo at this position. The icon Drawable is set
		// directly and the label becomes the row text.
		icon.setImageDrawable(mList.get(position).icon);
		
		TextView name = (TextView)convertView.findViewById(R.id.tv_name);
		name.setText(mList.get(position).label);
		
		return convertView;
	}

}
