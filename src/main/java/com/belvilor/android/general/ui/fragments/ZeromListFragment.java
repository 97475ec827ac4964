/*
 * Lists the locally downloaded videos from ZeromVideoDao in sorted order, shown with a
 * bottom-swing-in animation. A tap plays the whole list from the tapped item. A long press
 * confirms, then deletes the record and its numbered part files from the zeroms directory, and
 * resets the download status when FileHelper.downloadVideo returns false. onFragmentResume reloads
 * the sorted list; the parent pager and the delete handler both call it.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.PlayActivity;
import com.belvilor.android.general.ui.adapters.ZeromListAdapter;

import java.util.ArrayList;

public class ZeromListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private ZeromListAdapter mAdapter;
	private SwingBottomInAnimationAdapter mAnimAdapter;
	private ListView mListView;
	private Activity mContext;
	
	public void backTop() {
		// Nothing to scroll when no adapter exists yet or it holds no rows.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mListView.setSelection(0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	public static BaseFragment getInstance() {
		return new ZeromListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.layer_zerom_list, null);
		mListView = (ListView) view.findViewById(R.id.sov_zerom_list);
		// Keeps a populated adapter across view recreation; otherwise builds new adapters and
		// loads the sorted list.
		if(mAdapter == null || mAdapter.getCount() == 0){
			mAdapter = new ZeromListAdapter(mContext);
			mAnimAdapter = new SwingBottomInAnimationAdapter(mAdapter);
			mAdapter.setList(ZeromVideoDao.getInstance().getSortDownloadedList());
		}
		
		// The existing animation adapter is bound again to the ListView inflated this time.
		mAnimAdapter.setAbsListView(mListView);
		mListView.setAdapter(mAnimAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		return view;
	}
	
	@Override
	public void onFragmentResume(){
		// Relies on onCreateView having created mAdapter first.
		mAdapter.setList(ZeromVideoDao.getInstance().getSortDownloadedList());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if(NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI){
			// Header rows are subtracted from the position, e.g. two headers and position 4 gives
			// item 2; on Wi-Fi PlayActivity is launched, otherwise MainActivity plays in-app, and
			// both use the source tag "pzerom".
			PlayActivity.invoke(mContext, (ArrayList)mAdapter.getList(), position - mListView.getHeaderViewsCount(), "pzerom", "");
		}else{
			((MainActivity)mContext).playVideos(mAdapter.getList(), position - mListView.getHeaderViewsCount(), "pzerom");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定删除此视频吗?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ZeromVideo zv = mAdapter.getList().get(position - mListView.getHeaderViewsCount());
                // The status record must be read before the video row is deleted, because its
                // downloadUrl gives the part count.
                StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", zv.wid);
                ZeromVideoDao.getInstance().delete(zv);
                // Each "@@@@"-separated segment is one part file: three segments delete wid.0,
                // wid.1 and wid.2 from the zeroms directory.
                int len = sv.downloadUrl.split("@@@@").length;
                for (int i = 0; i < len; i++) {
					FileHelper.delete(FileHelper.getZeromsDir() + zv.wid + "." + i);
				}
                
                // The status is reset to 0 and saved only when downloadVideo(wid) returns false.
                if (!FileHelper.downloadVideo(zv.wid)) {
                    sv.downloadStatus = 0;
                    StatusVideoDao.getInstance().update(sv);
                }
                // Reloads the sorted list so the removed video disappears.
                onFragmentResume();
            }
        });
        builder.setNegativeButton(getString(R.string.action_cancel), null);
        builder.show();
		// True consumes the long press, so the item click handler does not run as well.
		return true;
	}
	
}
