/*
 * Shows the play history list in a fragment hosted by MainActivity, and each time the fragment
 * resumes it reloads that list from HisVideoDao and shows a tip with the count of watched videos
 * and the estimated traffic saved. onCreateView builds the list with a swing-in animation adapter
 * and a click listener. onFragmentResume first fills the list and then computes the tip, since the
 * tip reads the adapter's list and count. The tip slides down, and a delayed message on the
 * handler slides it back up five seconds later unless onDestroy removes that message first.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.adapters.HistoryAdapter;
import com.belvilor.android.general.ui.annotations.BackTop;

import java.util.ArrayList;

/**
 * 播放历史记录
 * 
 */
@BackTop(method = "backTop")
public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private MainActivity mContext;
	private View mContainerView;
	private TextView mTopTip;
	private ListView mListView;
	private HistoryAdapter mAdapter;

	/**
	 * Any message slides the tip up by the tip height over one second; the only message sent is
	 * the delayed -1 from showSpaceMgrTip.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ObjectAnimator.ofFloat(mTopTip, "translationY", 0, -getResources().getDimension(R.dimen.main_bottom_tip_height)).setDuration(1000).start();
		}
	};

	/**返回顶部**/
	public void backTop(){
		// Skips the jump when the adapter is not built yet or the list is empty.
		if (mAdapter != null && mAdapter.getCount() != 0) {
			mListView.setSelection(0);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts the host, so attaching to any activity other than MainActivity throws
		// ClassCastException.
		mContext = (MainActivity) activity;
	}

	public static void invoke(Activity mContext) {
		((MainActivity) mContext).addFragment(HistoryFragment.class, null);
	}

	private void initView() {
		mTopTip = (TextView)mContainerView.findViewById(R.id.v_his_tip);
		mListView = (ListView)mContainerView.findViewById(R.id.sov_history_list);

		// The plain HistoryAdapter is kept in mAdapter for reading and replacing data, while the
		// ListView gets the animation wrapper, which is given the list view before it is set.
		mAdapter = new HistoryAdapter(mContext);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
	}

	private void registListener() {
		mListView.setOnItemClickListener(this);

	}
	
	private void loadHis(boolean isShowView){
		// Replaces the whole adapter list with the current history and redraws.
		mAdapter.setList(HisVideoDao.getInstance().getVideos());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainerView = inflater.inflate(R.layout.layer_history_list, null);
		initView();
		registListener();

		return mContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		//离开后不再收起提示
		handler.removeMessages(-1);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header views so the click position becomes an index into the adapter list;
		// with one header, a click at position 3 opens item 2.
		PlayActivity.invoke(mContext, (ArrayList) mAdapter.getList(), position - mListView.getHeaderViewsCount(), "phis", "");
	}

	@Override
	public void onFragmentResume() {
		// The reload must come first, because showSpaceMgrTip reads the adapter's count and list.
		loadHis(false);
		showSpaceMgrTip();
	}


	/**
	 * 空间管理提示值
	 */
	private void showSpaceMgrTip() {
		StringBuilder sb = new StringBuilder();
		if (mAdapter.getCount() == 0) {
			// With no history, the tip is moved up out of view within 1 ms, so there is no visible
			// animation.
			ObjectAnimator.ofFloat(mTopTip, "translationY", 0, -getResources().getDimension(R.dimen.main_bottom_tip_height)).setDuration(1).start();
		} else {
			long saveTraffic = 0;
			for (HisVideo hisVideo : mAdapter.getList()) {
				StatusVideo tempVideo = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", hisVideo.wid);
				// Entries with no status record or a zero duration are skipped, which also keeps
				// the division below away from zero.
				if(tempVideo != null && hisVideo.duration != 0 && tempVideo.maxWatchDuration != 0){
					// Each entry adds the watched share of its size: maxWatchDuration 150, size
					// 1000 and duration 600 add 150*1000/600 = 250.
					saveTraffic += (tempVideo.maxWatchDuration * tempVideo.size) / hisVideo.duration;
				}
			}
			sb.append("已观看").append(mAdapter.getCount()).append("个视频");
			if(saveTraffic > 0){
				sb.append(",累计节省").append(FileHelper.formatFileSize(saveTraffic)).append("流量");
			}
			// The tip slides down and its slide-up is scheduled only when the text changes, so
			// repeated resumes with the same text do not animate it again.
			if(!sb.toString().equals(mTopTip.getText())){
				mTopTip.setText(sb.toString());
				ObjectAnimator.ofFloat(mTopTip, "translationY", -getResources().getDimension(R.dimen.main_bottom_tip_height), 0).setDuration(1000).start();
				handler.sendEmptyMessageDelayed(-1, 5000);
			}
		}
	}
}
