/*
 * Shows the videos saved as favourites in FavVideoDao and opens the player on tap. onCreateView
 * inflates the layout, builds a new adapter wrapped in a swing-in animation adapter and registers
 * the click listener, but it loads no data. Rows are filled only when onFragmentResume calls
 * loadFav, which replaces the adapter's list with the stored videos. The @BackTop annotation names
 * backTop as its method.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.belvilor.android.framework.store.dao.FavVideoDao;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.adapters.FavoriteAdapter;
import com.belvilor.android.general.ui.annotations.BackTop;

import java.util.ArrayList;

@BackTop(method = "backTop")
public class FavoriteFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private View mContainerView;
	private FavoriteAdapter mAdapter;
	private ListView mListView;
	private MainActivity mContext;
	
	/**
	 * Does nothing while the list is empty; otherwise it jumps to the first row.
	 */
	public void backTop() {
		if(mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mListView.setSelection(0);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not MainActivity.
		mContext = (MainActivity)activity;
	}
	
	public static void invoke(Activity activity) {
		((MainActivity)activity).addFragment(FavoriteFragment.class, null);
	}
	
	private void initView() {
		mListView = (ListView) mContainerView.findViewById(R.id.sov_favorite_list);
		// Unlike the other lists, a new adapter is built on every view creation, so rows are empty
		// until the next loadFav.
		mAdapter = new FavoriteAdapter(mContext);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
	}
	
	private void registListener() {
		mListView.setOnItemClickListener(this);
	}
	
	public void loadFav(boolean refresh) {
		// Rereads every favourite from the store and replaces the whole list on each call.
		mAdapter.setList(FavVideoDao.getInstance().getVideos());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainerView = inflater.inflate(R.layout.layer_favorite_list, null);
		initView();
		registListener();
		return mContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are subtracted from the list position to index the adapter list.
		PlayActivity.invoke(mContext, (ArrayList)mAdapter.getList(), position - mListView.getHeaderViewsCount(), "pfav", "");
	}

	@Override
	public void onFragmentResume() {
		// This is the only place the list is filled, so it stays empty until this hook runs.
		loadFav(false);
	}
}
