/*
 * Lists downloaded videos from the local DownloadVideo store and lets the user play or delete
 * them. On Wi-Fi, or when the host MainActivity reports tab 2 as current, every stored entry is
 * shown; otherwise the list comes from the DAO's getDownloadedList. onFragmentResume reloads the
 * list from the store. A long press deletes a video after confirmation. DownloadService is stopped
 * while the video's files are removed and is restarted two seconds later through the Handler.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.download.DownloadService;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.adapters.DownloadListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 0流量播放列表
 */
public class DownloadListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private DownloadListAdapter mAdapter;
	private SwingBottomInAnimationAdapter mAnimAdapter;
	private MainActivity mContext;

	private ListView mListView;
	
	public void backTop() {
		if(mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mListView.setSelection(0);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is MainActivity, whose getCurrentTab
		// and playVideos this fragment calls.
		mContext = (MainActivity)activity;
	}

	public static BaseFragment getInstance() {
		return new DownloadListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public List<DownloadVideo> loadData() {
		// The network type is read on every call, so the same store can give different lists
		// before and after a connection change.
		if(NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI || mContext.getCurrentTab() == 2) {
			return DownloadVideoDao.getInstance().getAll(DownloadVideo.class);
		}else {
			return DownloadVideoDao.getInstance().getDownloadedList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.layer_zerom_list, null);
		mListView = (ListView) view.findViewById(R.id.sov_zerom_list);
		
		// The adapter is also rebuilt when it is empty, so a recreated view rereads the store;
		// otherwise the existing data and animation adapter are reused.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			mAdapter = new DownloadListAdapter(mContext);
			mAnimAdapter = new SwingBottomInAnimationAdapter(mAdapter);
			mAdapter.setList(loadData());
		}
		mAnimAdapter.setAbsListView(mListView);
		mListView.setAdapter(mAnimAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onFragmentResume() {
		mAdapter.setList(loadData());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// On Wi-Fi, playback goes through PlayActivity; otherwise the host's playVideos gets the
		// same list and index.
		if(NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI) {
			PlayActivity.invoke(mContext, (ArrayList)mAdapter.getList(), position - mListView.getHeaderViewsCount(),
					"pdownload", "");
		}else {
			mContext.playVideos(mAdapter.getList(), position - mListView.getHeaderViewsCount(), "pdownload");
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定删除此视频吗?");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// position is captured from the long press, and header rows are subtracted to
				// index the adapter list.
				DownloadVideo dv = mAdapter.getList().get(position - mListView.getHeaderViewsCount());
				// The status row is read before the delete because its downloadUrl tells how many
				// part files exist.
				StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", dv.wid);
				DownloadVideoDao.getInstance().delete(dv);
				// The service is stopped before its files are removed; the delayed message below
				// starts it again.
				mContext.stopService(new Intent(mContext, DownloadService.class));
				if (sv != null && !StringUtil.isNull(sv.downloadUrl)) {
					// Each "@@@@"-separated segment of downloadUrl maps to a file named wid.i in
					// the downloads directory; e.g. three segments delete wid.0, wid.1 and wid.2.
					int len = sv.downloadUrl.split("@@@@").length;
					for (int i = 0; i < len; i++) {
						FileHelper.delete(FileHelper.getDownloadsDir() + dv.wid +"." + i);
					}
					
					// The status row is reset to 0 and saved only when downloadVideo returns false
					// for this wid after the files are deleted.
					if(!FileHelper.downloadVideo(dv.wid)) {
						sv.downloadStatus = 0;
						StatusVideoDao.getInstance().update(sv);
					}
				}
				// Reloads from the store so the deleted row disappears at once.
				onFragmentResume();
	            //发送一个空消息到消息队列 
	            handler.sendEmptyMessageDelayed(S_SERVICE, 2000); 
			}
		});
		builder.setNegativeButton(getString(R.string.action_cancel), null);
		builder.show();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	
    /**
     * Message code the handler answers by restarting DownloadService.
     */
    private final static int S_SERVICE = -1; 
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the fragment, so
     * the restart runs there.
     */
    private Handler handler = new Handler() { 
        public void handleMessage(Message msg) { 
            switch (msg.what) { 
                case S_SERVICE: 
                	mContext.startService(new Intent(mContext,DownloadService.class)); 
                    break; 
                default: 
                    break; 
            } 
        } 
    };

}
