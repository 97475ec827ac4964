/*
 * Base adapter that keeps items in mList and answers count, item and id from it; subclasses supply
 * getView.
 */
package com.belvilor.android.general.ui.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有数据列表
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;

	public AbsListAdapter(Context context) {
		mContext = context;
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		// Stores a copy, so later changes to the caller's list do not reach the adapter; callers
		// still need notifyDataSetChanged to redraw.
		mList = list == null ? null : new ArrayList<T>(list);
	}

	public void addAll(List<T> list) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		// list must not be null; items are appended to the current list.
		mList.addAll(list);
	}

	public void clean() {
		mList = null;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so after clean() the adapter shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are inserted or removed.
		return position;
	}
}
