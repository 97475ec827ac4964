/*
 * Shows videos related to one video inside PlayActivity. getInstance stores that video's wid in
 * the arguments, and onCreate reads it back. The first request is made only when the adapter is
 * missing or empty. Each resume and each error retry requests the list again, and a successful
 * response replaces it. A tapped row is logged as an analytics event and then handed back to the
 * host's reInvoke with an empty channel argument.
 */
package com.belvilor.android.general.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.LoadStatusView;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.content.RecomVideosContent;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.adapters.RelationVideoAdapter;
import com.belvilor.android.general.ui.fragments.BaseFragment;
import com.belvilor.android.general.ui.widget.ScrollOverListView;

public class RelationVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadStatusView.OnLoadErrorListener {

	private PlayActivity mContext;
	private ScrollOverListView mListView;
	private String mWid;
	private RelationVideoAdapter mAdapter;
	private LoadStatusView mStatusView;

	public static BaseFragment getInstance(String wid) {
		BaseFragment fragment = new RelationVideoFragment();
		Bundle bundle = new Bundle();
		// A String is stored with putSerializable but read back with getString under the same
		// "wid" key. This works because String is Serializable.
		bundle.putSerializable("wid", wid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PlayActivity, or this cast throws. The click handler also needs the
		// host's current playing video.
		this.mContext = (PlayActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate. A fragment not built by getInstance has null
		// arguments and fails here.
		mWid = getArguments().getString("wid");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.layer_relation_videos, null);
		mListView = (ScrollOverListView) view.findViewById(R.id.sov_list);
		mStatusView = (LoadStatusView) view.findViewById(R.id.lsv_context);
		// A non-empty adapter is kept and reattached when the view is rebuilt, so no new request
		// is made. Otherwise a fresh adapter is created and loaded.
		if(mAdapter == null || mAdapter.getCount() == 0) {
			mAdapter = new RelationVideoAdapter(mContext);
			loadData(false);
		}
		mListView.setAdapter(mAdapter);
		registListener();
		return view;
	}

	@Override
	public void onFragmentResume() {
		loadData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Logs the source wid (the video now playing) and the target wid (the tapped row). The
		// target is indexed with the same header offset as reInvoke, so both refer to one item.
		Analytics.getInstance().event("cry",
				"swid:" + mContext.getCurPlayVideo().wid,
				"twid:" + mAdapter.getList().get(position - mListView.getHeaderViewsCount()).wid);
		// An empty string is passed where the channel fragment passes a channel wid.
		mContext.reInvoke(mAdapter.getList(), position - mListView.getHeaderViewsCount(), "pplays", "");
	}

	private void registListener() {
		mListView.setOnItemClickListener(this);
		mStatusView.setLoadErrorListener(this);
	}

	private void showLoading(){
		mListView.setShowHeader();
	}

	private void finishLoading(){
		mListView.loadMoreComplete();
	}

	/**
	 * The video wid goes in the "vid" query parameter with a size of 10 against a fixed endpoint.
	 * No page number is sent.
	 */
	private void loadData(boolean reFresh) {
		mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		ParamBuilder pb = new ParamBuilder();
		pb.append("vid", mWid);
		pb.append("size", 10);
		ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(pb.getParamList(), "http://videos.example/m/and/vrv.json"), new RequestListener(){
			@Override
			public void onComplete(int status, String response) {
				// A 200 response with a body always sets completion. An empty or unparsable
				// videoList leaves the old rows in place.
				if(status == 200 && !StringUtil.isNull(response)){
					mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
					final RecomVideosContent rvc = JsonUtil.fromJson(response, RecomVideosContent.class);
					if (rvc != null && !CommonUtil.isEmpty(rvc.videoList)) {
						mAdapter.setList(rvc.videoList);
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// Any other status or an empty body shows the network error state. Its retry
					// comes back through onError.
					mStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
				}
			}
		});
	}

	@Override
	public void onError() {
		loadData(true);
	}
}
