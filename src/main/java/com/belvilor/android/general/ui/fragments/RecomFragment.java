/*
 * Shows a list of recommended videos. The first page and pull-to-refresh fetch from a network
 * endpoint. When a first load fails, the list falls back to locally stored videos. Loading more
 * first reads further rows from the local ScanVideoDao below a cursor id, and only asks the server
 * when none remain. Fetched videos and their channels are saved locally, so later pages and
 * offline loads can read them. mFromId is the shared cursor, and while it is zero the full-screen
 * load status is shown.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.dao.ChannelDao;
import com.belvilor.android.framework.store.dao.ScanVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.LoadStatusView;
import com.belvilor.android.general.config.ParamBuilder;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.content.RecomVideosContent;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.adapters.HomeAdapter;
import com.belvilor.android.general.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecomFragment extends BaseFragment implements AdapterView.OnItemClickListener,
																			ScrollOverListView.OnPullDownListener, LoadStatusView.OnLoadErrorListener{

	private ScrollOverListView mListView;
	private HomeAdapter mAdapter;
	private LoadStatusView mLoadStatusView;
	private Activity mContext;
	private SwingBottomInAnimationAdapter mAnimAdapter;
	/**
	 * Id of the last item of the most recent page, used as the paging cursor for both the local
	 * DAO and the server. Zero means no page has loaded yet.
	 */
	private long mFromId;

	public static BaseFragment getInstance(){
		return new RecomFragment();
	}

	/**
	 * Scrolls to the top only when the list has items.
	 */
	public void backTop(){
		if(null != mAdapter && mAdapter.getCount() != 0){
			mListView.setSelection(0);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.layer_category_videos, null);
		mListView = (ScrollOverListView) view.findViewById(R.id.sov_home_list);
		mListView.setShowHeader();
		mLoadStatusView = (LoadStatusView) view.findViewById(R.id.lsv_context);
		// The adapter outlives the view, so a recreated view reuses the loaded data instead of
		// fetching again.
		if(null == mAdapter){
			mAdapter = new HomeAdapter(mContext);
			mAnimAdapter = new SwingBottomInAnimationAdapter(mAdapter);
			loadData(false);
		}
		mListView.setAdapter(mAnimAdapter);
		mAnimAdapter.setAbsListView(mListView);
		registListener();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has header views, so their count is subtracted to turn the row position into an
		// index into the adapter's list.
		PlayActivity.invoke(mContext, (ArrayList)mAdapter.getList(), 
				position - mListView.getHeaderViewsCount(), "phome", "");
	}

	private void registListener(){
		mListView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mLoadStatusView.setLoadErrorListener(this);
	}

	private void showLoading(){
		// Once a page has loaded, refresh and paging rely on the list's own indicators instead of
		// the full-screen status.
		if(mFromId == 0){
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		}
	}

	/**
	 * Both list indicators are cleared, since this method ends both refresh and paging requests.
	 */
	private void finishLoading(){
		mListView.loadMoreComplete();
		mListView.refreshComplete();
		if(mFromId == 0){
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
		}
	}

	private void loadData(final boolean reFresh){
		showLoading();
		ParamBuilder pb = new ParamBuilder();
		pb.append("sid", DeviceUtil.getMacAddress());
		pb.append("size", 10);
		// Sends the locally scanned ids stored in this preference. cacheLocalNewKeyIds empties the
		// preference once the server has answered with newKeys.
		pb.append("nlv_wid", PrefsUtil.getStringPrefs("local_new_scanned", ""));
		ServiceManager.getNetworkService().get(
				WaquAPI.parseGetUrl(pb.getParamList(), "http://videos.example/m/and/nv.json"), new RequestListener() {

			@Override
			public void onComplete(int status, String response) {
				finishLoading();
				if (status == 200 && !StringUtil.isNull(response)) {
					RecomVideosContent rvc = JsonUtil.fromJson(response, RecomVideosContent.class);
					if(null != rvc && !CommonUtil.isEmpty(rvc.videoList)){
						// The cursor is taken from the server's order before sorting, so it is the
						// id the server listed last, not the last row shown.
						mFromId = rvc.videoList.get(rvc.videoList.size() - 1).id;
						Collections.sort(rvc.videoList);
						// setList replaces the contents, so a refresh discards earlier pages. A
						// 200 response with an empty list leaves the current data unchanged.
						mAdapter.setList(rvc.videoList);
						mAdapter.notifyDataSetChanged();
						ScanVideoDao.getInstance().save(rvc.videoList);
						//		添加分类到数据库
						for(ScanVideo v: rvc.videoList){
							ChannelDao.getInstance().save(v.channels);
						}
						mListView.setShowFooter();
						mListView.setShowHeader();	
						((MainActivity)mContext).setSpaceMgrTip("为你推荐了" + mAdapter.getCount() + "条新视频");
						cacheLocalNewKeyIds(response);
						if(reFresh){
							analyticsWids(rvc.videoList);
						}
					}
				}else{
					/**
					 * 请求失败且非刷新时，从数据库拿取本地新视频。
					 */
					if(!reFresh){
						// A failed refresh keeps the current list. A failed first load shows up to
						// 10 saved videos, or the network-error status if there are none.
						List<ScanVideo> videos = ScanVideoDao.getInstance().getForLimit(0, 10);	
						if(!CommonUtil.isEmpty(videos)){
							mFromId = videos.get(videos.size() - 1).id;
							mAdapter.setList(videos);
							mAdapter.notifyDataSetChanged();
							mListView.setShowFooter();
							mListView.setShowHeader();	
						}else{
							mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
						}
					}
				}

			}
		});
	}

	@Override
	public void onFragmentResume() {
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh() {
		loadData(true);
	}

	@Override
	public void onMore() {
		// Local rows below the cursor are served first. With 10 found rows, the cursor moves to
		// the last row's id and no request is sent.
		List<ScanVideo> videos = ScanVideoDao.getInstance().getBelowIdOffset(mFromId, 10);
		if(!CommonUtil.isEmpty(videos)){
			finishLoading();
			mFromId = videos.get(videos.size() - 1).id;
			mAdapter.addAll(videos);
			mAdapter.notifyDataSetChanged();
			mListView.setShowFooter();
		}else{
			ParamBuilder pb = new ParamBuilder();
			pb.append("sid", DeviceUtil.getMacAddress());
			pb.append("size", 10);
			// The server is asked for items after the cursor only when local storage has no older
			// rows.
			pb.append("fk", mFromId);
			ServiceManager.getNetworkService().get(
					WaquAPI.parseGetUrl(pb.getParamList(), "http://videos.example/m/and/pv.json"), new RequestListener() {
	
				@Override
				public void onComplete(int status, String response) {
					finishLoading();
					if (status == 200 && !StringUtil.isNull(response)) {
						RecomVideosContent rvc = JsonUtil.fromJson(response, RecomVideosContent.class);
						if(null != rvc && !CommonUtil.isEmpty(rvc.videoList)){
							mFromId = rvc.videoList.get(rvc.videoList.size() - 1).id;
							Collections.sort(rvc.videoList);
							mAdapter.addAll(rvc.videoList);
							mAdapter.notifyDataSetChanged();
							ScanVideoDao.getInstance().save(rvc.videoList);
							//		添加分类到数据库
							for(ScanVideo v: rvc.videoList){
								ChannelDao.getInstance().save(v.channels);
							}
							mListView.setShowFooter();
						}else{
							// An empty server page hides the footer, which ends paging. A failed
							// request leaves the footer as it is.
							mListView.setHideFooter();
						}
					}
				}
	        });
		}
	}
	
	/**
	 * analytics wid
	 */
	private void analyticsWids(List<ScanVideo> videos){
		// Joins wids with dots. Videos with wids a, b and c give the event value "wids:a.b.c". The
		// list must not be empty, which the caller checks first.
		StringBuilder sb = new StringBuilder(videos.get(0).wid);
		if(videos.size() > 1){
			for(int i=1;i < videos.size();i++){
				sb.append(".").append(videos.get(i).wid);
			}
		}
		Analytics.getInstance().event("hrp", "wids:" + sb.toString());
	}
	
	/**
	 * 缓存已扫描到的本地视频新键id
	 */
	private void cacheLocalNewKeyIds(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			// newKeys maps each wid to an id. For example, {"newKeys":{"w1":"5"}} yields widList
			// [w1] and ids [5] as parallel lists.
			if(!jsonObject.isNull("newKeys")){
				JSONObject obj = jsonObject.getJSONObject("newKeys");
				Iterator<String> objKeys = obj.keys();
				List<String> widList = new ArrayList<String>();
				List<String> ids = new ArrayList<String>();
				while(objKeys.hasNext()){
					String tempWid = objKeys.next();
					widList.add(tempWid);
					ids.add(obj.getString(tempWid));
				}
				ZeromVideoDao.getInstance().updateScannedIds(widList, ids);
				// Cleared only after the ids are stored. A JSON error skips this step, so the same
				// value is sent again on the next load.
				PrefsUtil.saveStringPrefs("local_new_scanned", "");
			}
		} catch (JSONException e) {
			LogUtil.e(e);
		}
	}

	@Override
	public void onError() {
		// Retrying from the error view uses a non-refresh load, so a second failure can still fall
		// back to saved videos.
		loadData(false);
	}

}
