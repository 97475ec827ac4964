/*
 * Shows a settings screen with two auto-play style switches stored in preferences, the disk usage
 * of the KuaiChuan, downloads and zerom directories as text and proportional bars, and an animated
 * Sheng counter estimated from watch history. onCreateView inflates and binds the views and
 * listeners. onFragmentResume recomputes the counter and the space figures and records the zerom
 * budget; onFragmentPause compares that record with the current budget and trims the zerom
 * directory if the budget shrank. Each clear action confirms in a dialog, deletes database rows
 * and files, resets download status where needed, then calls initSpaceValue to redraw. The
 * preference "zerom_disk_count" is the state shared by initSpaceValue, handlerSpace and the pause
 * check.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.service.VideoExpireder;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.TransportDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.widget.SlipButton;

import java.io.File;
import java.util.List;

public class SettingsFragment extends BaseFragment implements
        View.OnClickListener,
        SlipButton.OnChangedListener {
    private Activity mActivity;
    private View mContainerView;
    private TextView mShengMTv, mHisWatchCountTv;
    private SlipButton mAutoPlaySv, mAutoZeromSv;
    private RelativeLayout mAutoPlayRl, mAutoZeromRl;
    private TextView mDownloadLenTv, mZeromLenTv;
    private TextView mTsLenTitleTv, mZeromLenTitleTv, mDownloadLenTitleTv, mExistsLenTitleTv;
    private TextView mTsLenTv, mTsLenBarTv, mZerolenBarTv, mExistslenBarTv, mDownloadlenBarTv;
    private RelativeLayout mCleanHisRl, mCleanTsRl, mCleanDownloadRl, mCleanZeromRl;
    private Button mAddSpaceBtn, mReduceSpaceBtn;
    //初始化时0流量空间
    private long mInitZeromSize;
    /**
     * Target text for mShengAnim, set by initTopAnim; the animation parses it with
     * Double.parseDouble, so it has to hold plain numeric text.
     */
    private String mShengCount = "0";
    /**
     * Created without a looper argument, so it binds to the looper of the thread that builds the
     * fragment; mShengAnim runs there and writes to a TextView.
     */
    private Handler mHandler = new Handler();
    /**
     * Step for each add or reduce tap: 100 * 1024 * 1024 = 104,857,600 bytes, which still fits in
     * an int.
     */
    private static final int ONCE_HANDLE_SPACE = 100 * 1024 * 1024;

    /**
     * Casts to MainActivity, so passing any other Activity throws ClassCastException.
     */
    public static void invoke(Activity ctx) {
        ((MainActivity) ctx).addFragment(SettingsFragment.class, null);
    }

    public SettingsFragment() {
    }

    /**
     * Counts up from the shown value by 0.51 every 20 ms until the next step would pass the
     * target, then shows the target exactly. Example with target "2.00": 0, 0.51, 1.02, 1.53, then
     * 2.04 > 2.0, so the text becomes "2.00" after about four frames.
     */
    private Runnable mShengAnim = new Runnable() {
        @Override
        public void run() {
            double temp = Double.parseDouble(mShengMTv.getText().toString()) + 0.51;
            if (temp > Double.parseDouble(mShengCount)) {
                mShengMTv.setText(mShengCount);
            } else {
                // Rounds to two decimals so the accumulated double does not show long fractional
                // tails.
                temp = Double.parseDouble(String.format("%.2f", temp));
                mShengMTv.setText(String.valueOf(temp));
                mHandler.postDelayed(mShengAnim, 20);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building dialogs and toasts in the click handlers.
        mActivity = activity;
    }

    /**
     * Needs mContainerView to be inflated first. Both switches default to on when the preference
     * has never been saved.
     */
    private void initView() {
        mTsLenBarTv = (TextView) mContainerView.findViewById(R.id.tv_bar_ts_len);
        mZerolenBarTv = (TextView) mContainerView.findViewById(R.id.tv_bar_zero_len);
        mExistslenBarTv = (TextView) mContainerView.findViewById(R.id.tv_bar_exists_len);
        mDownloadlenBarTv = (TextView) mContainerView.findViewById(R.id.tv_bar_download_len);
        mAddSpaceBtn = (Button) mContainerView.findViewById(R.id.btn_add_space);
        mReduceSpaceBtn = (Button) mContainerView.findViewById(R.id.btn_reduce_space);
        mTsLenTitleTv = (TextView) mContainerView.findViewById(R.id.tv_ts_len_title);
        mZeromLenTitleTv = (TextView) mContainerView.findViewById(R.id.tv_zerom_len_title);
        mDownloadLenTitleTv = (TextView) mContainerView.findViewById(R.id.tv_download_len_title);
        mExistsLenTitleTv = (TextView) mContainerView.findViewById(R.id.tv_exists_len_title);
        mShengMTv = (TextView) mContainerView.findViewById(R.id.tv_shengM);
        mHisWatchCountTv = (TextView) mContainerView.findViewById(R.id.tv_watch_count);
        mAutoPlaySv = (SlipButton) mContainerView.findViewById(R.id.sv_auto_play);
        mAutoPlayRl = (RelativeLayout) mContainerView.findViewById(R.id.rl_auto_play);
        mAutoZeromSv = (SlipButton) mContainerView.findViewById(R.id.sv_auto_zerom);
        mAutoZeromRl = (RelativeLayout) mContainerView.findViewById(R.id.rl_auto_zerom);
        mDownloadLenTv = (TextView) mContainerView.findViewById(R.id.tv_download_len);
        mCleanDownloadRl = (RelativeLayout) mContainerView.findViewById(R.id.rl_clean_download);
        mZeromLenTv = (TextView) mContainerView.findViewById(R.id.tv_zerom_len);
        mCleanZeromRl = (RelativeLayout) mContainerView.findViewById(R.id.rl_clean_zerom);
        mCleanHisRl = (RelativeLayout) mContainerView.findViewById(R.id.rl_clean_his);
        mTsLenTv = (TextView) mContainerView.findViewById(R.id.tv_ts_len);
        mCleanTsRl = (RelativeLayout) mContainerView.findViewById(R.id.rl_clean_ts);

        mAutoPlaySv.setChecked(PrefsUtil.getBooleanPrefs("flag_auto_play_next",true));
        mAutoZeromSv.setChecked(PrefsUtil.getBooleanPrefs("flag_auto_save_next",true));
    }

    /**
     * Estimates bytes watched: for each history entry that has a StatusVideo, adds the share of
     * the file size matching the longest watched duration. Example: size 200 MB, duration 100,
     * maxWatchDuration 25 gives 50 MB. Entries without a status row add nothing. With empty
     * history the counter stays "0" and no animation is posted.
     */
    private void initTopAnim() {
        mShengMTv.setText("0");
        List<HisVideo> hisVideos = HisVideoDao.getInstance().getVideos();
        if (CommonUtil.isEmpty(hisVideos)) {
            mShengCount = "0";
        } else {
            long watchLen = 0;
            for (HisVideo v : hisVideos) {
                StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", v.wid);
                if (sv != null) {
                    // Skips zero durations so the division below cannot divide by zero; a zero
                    // watch time would add nothing anyway.
                    if (v.duration == 0 || sv.maxWatchDuration == 0) {
                        continue;
                    }
                    watchLen += (sv.maxWatchDuration * sv.size / v.duration);
                }
            }
            mShengCount = FileHelper.formatFileSize(watchLen, false);
            // Removing pending callbacks first keeps repeated resumes from running two animation
            // chains at once.
            mHandler.removeCallbacks(mShengAnim);
            mHandler.postDelayed(mShengAnim, 20);
        }
    }

    /**
     * Derives every space figure from current disk state; called on resume and after each clear or
     * budget change.
     */
    private void initSpaceValue() {
        long availableCount = Math.max(FileHelper.getAvailableDiskCount(), 1);// 手机存满时按1字节算比例
        long tsCount = FileHelper.getDirSize(new File(FileHelper.getKuaiChuanDir()));
        long useZeromLen = FileHelper.getDirSize(new File(FileHelper.getZeromsDir()));
        long downloads = FileHelper.getDirSize(new File(FileHelper.getDownloadsDir()));

        // The budget is the stored preference, but if it exceeds free space it becomes half of
        // free space, and 0 becomes 1. Example: preference 2 GB, free 1 GB, budget 512 MB.
        long zeromCount = PrefsUtil.getLongPrefs("zerom_disk_count", Config.DEFLAUT_ZEROM_SPACE);
        if(zeromCount > FileHelper.getAvailableDiskCount()){
            zeromCount = FileHelper.getAvailableDiskCount() / 2;
        }
        zeromCount = zeromCount == 0 ? 1 : zeromCount;

        mTsLenTv.setText(FileHelper.formatFileSize(tsCount,"#"));
        mDownloadLenTv.setText(FileHelper.formatFileSize(downloads,"#"));
        // Used cache is clamped to the budget wherever it is displayed or drawn.
        mZeromLenTv.setText(FileHelper.formatFileSize(Math.min(useZeromLen,zeromCount),"#"));

        mTsLenTitleTv.setText("快传\n" + FileHelper.formatFileSize(tsCount, "#"));
        mDownloadLenTitleTv.setText("下载\n" + FileHelper.formatFileSize(downloads, "#"));
        // Free space shown subtracts both the budget and the used cache, floored at 0.
        mExistsLenTitleTv.setText("手机剩余\n" + FileHelper.formatFileSize(Math.max(availableCount - (zeromCount + useZeromLen), 0)));
        mZeromLenTitleTv.setText("0流量缓存\n" + FileHelper.formatFileSize(zeromCount ,"#") + " | 已用" + FileHelper.formatFileSize(Math.min(useZeromLen, zeromCount),"#"));

        // Each bar width is its share of free space times ScreenUtil.WIDTH, with a 10 px minimum
        // so empty categories stay visible. Example: WIDTH 1080, KuaiChuan 500 MB, free 2000 MB
        // gives 270. The long operand keeps the product in long arithmetic before the int cast.
        mTsLenBarTv.getLayoutParams().width = Math.max((int) ((ScreenUtil.WIDTH * tsCount) / availableCount), 10);
        mDownloadlenBarTv.getLayoutParams().width = Math.max((int) ((ScreenUtil.WIDTH * (downloads)) / availableCount), 10);
        mZerolenBarTv.getLayoutParams().width = Math.max((int) ((ScreenUtil.WIDTH * Math.min(useZeromLen, zeromCount)) / availableCount), 10);
        // This bar shows the unused part of the budget, budget minus used, floored at 0.
        mExistslenBarTv.getLayoutParams().width = Math.max((int) ((ScreenUtil.WIDTH * Math.max(zeromCount - useZeromLen, 0)) / availableCount), 10);

        long hisCount = HisVideoDao.getInstance().countOf(HisVideo.class);
        mHisWatchCountTv.setText("已观看" + hisCount + "个视频");
    }

    /**
     * Rows and buttons route to onClick; the two switches route to onChanged.
     */
    private void registListener() {
        mAddSpaceBtn.setOnClickListener(this);
        mReduceSpaceBtn.setOnClickListener(this);
        mAutoPlayRl.setOnClickListener(this);
        mAutoZeromRl.setOnClickListener(this);
        mCleanDownloadRl.setOnClickListener(this);
        mCleanZeromRl.setOnClickListener(this);
        mAutoPlaySv.setOnChangedListener(this);
        mAutoZeromSv.setOnChangedListener(this);
        mCleanHisRl.setOnClickListener(this);
        mCleanTsRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A row tap sets its switch to the inverse of the stored preference, not of the switch's
        // current drawn state.
        if (v == mAutoZeromRl) {
            mAutoZeromSv.setChecked(!PrefsUtil.getBooleanPrefs("flag_auto_save_next", true));
        } else if (v == mAutoPlayRl) {
            mAutoPlaySv.setChecked(!PrefsUtil.getBooleanPrefs("flag_auto_play_next", true));
        } else if (v == mCleanDownloadRl) {
            cleanDownloadFile();
        } else if (v == mCleanZeromRl) {
            cleanZeromFile();
        } else if(v == mAddSpaceBtn){
            handlerSpace(ONCE_HANDLE_SPACE);
        }else if(v == mReduceSpaceBtn){
            handlerSpace(-ONCE_HANDLE_SPACE);
        }else if(v == mCleanHisRl){
            cleanHis();
        }else if(v == mCleanTsRl){
            cleanTs();
        }
    }

    /**
     * The history list is captured when tapped, and confirming deletes exactly those rows. The
     * labels are reset directly instead of recomputed, and any running mShengAnim chain is not
     * cancelled here.
     */
    public void cleanHis(){
        final List<HisVideo> hisVideos = HisVideoDao.getInstance().getVideos();
        if(CommonUtil.isEmpty(hisVideos)){
            CommonUtil.showToast(mActivity, "已经清空啦", Toast.LENGTH_SHORT);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("是否要清空所有的历史记录?");
            builder.setPositiveButton(getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HisVideoDao.getInstance().deleteAll(hisVideos);
                    mHisWatchCountTv.setText("已观看0个视频");
                    mShengMTv.setText("0");
                }
            });
            builder.setNegativeButton(getString(R.string.action_cancel), null);
            builder.show();
        }
    }

    /**
     * Recomputes the budget the same way initSpaceValue does. Reducing is refused once the budget
     * is at or below one step. Increasing is refused once the raw preference reaches free space.
     * Otherwise it saves the clamped budget plus the signed step. Example: preference 3 GB, free 2
     * GB, budget 1 GB; reduce saves 1 GB minus 100 MB.
     */
    private void handlerSpace(int handleSpace){
        long space = PrefsUtil.getLongPrefs("zerom_disk_count",Config.DEFLAUT_ZEROM_SPACE);
        long zeromlen = space > FileHelper.getAvailableDiskCount() ? FileHelper.getAvailableDiskCount() / 2 : space;
        zeromlen = zeromlen == 0 ? 1 : zeromlen;
        if(handleSpace <= 0 && zeromlen <= ONCE_HANDLE_SPACE){
            CommonUtil.showToast(mActivity,"为了观看流畅,请至少保留" + FileHelper.formatFileSize(space) , Toast.LENGTH_SHORT);
        }else if(handleSpace >= 0 && space >= FileHelper.getAvailableDiskCount()){
            CommonUtil.showToast(mActivity,"为了保障手机运行流畅,请不要开辟太大的空间" , Toast.LENGTH_SHORT);
        }else {
            PrefsUtil.saveLongPrefs("zerom_disk_count", zeromlen + handleSpace);
            initSpaceValue();
            // Logs the direction as 1 or 0, the raw preference plus the step in MB, and the
            // current zerom directory size in MB.
            Analytics.getInstance().event("c0s ","incre:" + (handleSpace > 0 ? 1 : 0),"cs:" + (space + handleSpace) / 1024 / 1024,"cus:" + FileHelper.getDirSize(new File(FileHelper.getZeromsDir())) / 1024 / 1024);
        }
    }

    /**
     * Proceeds if there are transport rows or the KuaiChuan directory still holds bytes, so orphan
     * files can be cleared even with no rows.
     */
    private void cleanTs() {
        final List<TransportVideo> videos = TransportDao.getInstance().getAllTransportVideos();

        if (CommonUtil.isEmpty(videos) && FileHelper.getDirSize(new File(FileHelper.getKuaiChuanDir())) == 0) {
            CommonUtil.showToast(mActivity, "已经清空啦", Toast.LENGTH_SHORT);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("确定清空所有的快传文件吗?");
            builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the whole directory and then all captured rows. Only wids for which
                    // FileHelper.downloadVideo returns false after that get downloadStatus reset
                    // to 0.
                    FileHelper.deleteDir(FileHelper.getKuaiChuanDir());
                    TransportDao.getInstance().deleteAll(videos);

                    for (TransportVideo v : videos) {
                        StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", v.wid);
                        if (!FileHelper.downloadVideo(v.wid)) {
                            sv.downloadStatus = 0;
                            StatusVideoDao.getInstance().update(sv);
                        }
                    }
                    initSpaceValue();
                }
            });
            builder.setNegativeButton(getString(R.string.action_cancel), null);
            builder.show();
        }
    }

    /**
     * Acts only on rows returned by getDownloadedList, captured when tapped.
     */
    private void cleanDownloadFile() {
        final List<DownloadVideo> downloadVideos = DownloadVideoDao.getInstance().getDownloadedList();
        if (CommonUtil.isEmpty(downloadVideos)) {
            CommonUtil.showToast(mActivity, "已经清空啦", Toast.LENGTH_SHORT);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("确定清空所有的下载文件吗?");
            builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (DownloadVideo v : downloadVideos) {
                        StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", v.wid);
                        DownloadVideoDao.getInstance().delete(v);
                        // The number of part files equals the number of "@@@@"-separated entries
                        // in downloadUrl. Example: "a@@@@b@@@@c" gives 3, so files wid.0, wid.1
                        // and wid.2 are deleted.
                        int len = sv.downloadUrl.split("@@@@").length;
                        for(int i = 0; i < len; i++){
                            FileHelper.delete(FileHelper.getDownloadsDir() + v.wid + "." + i);
                        }
                        // Status drops to 0 only when FileHelper.downloadVideo reports false for
                        // the wid after its parts are gone.
                        if (!FileHelper.downloadVideo(v.wid)) {
                            sv.downloadStatus = 0;
                            StatusVideoDao.getInstance().update(sv);
                        }
                    }
                    initSpaceValue();
                }
            });
            builder.setNegativeButton(getString(R.string.action_cancel), null);
            builder.show();
        }
    }

    /**
     * Same sequence as cleanDownloadFile, but against ZeromVideoDao and the zerom directory.
     */
    private void cleanZeromFile() {
        final List<ZeromVideo> videos = ZeromVideoDao.getInstance().getDownloadedList();
        if (CommonUtil.isEmpty(videos)) {
            CommonUtil.showToast(mActivity, "已经清空啦", Toast.LENGTH_SHORT);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("确定清空0流量视频吗?");
            builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (ZeromVideo v : videos) {
                        StatusVideo sv = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", v.wid);
                        ZeromVideoDao.getInstance().delete(v);
                        int len = sv.downloadUrl.split("@@@@").length;
                        for(int i = 0; i < len; i++){
                            FileHelper.delete(FileHelper.getZeromsDir() + v.wid + "." + i);
                        }
                        if (!FileHelper.downloadVideo(v.wid)) {
                            sv.downloadStatus = 0;
                            StatusVideoDao.getInstance().update(sv);
                        }
                    }
                    initSpaceValue();
                }
            });
            builder.setNegativeButton(getString(R.string.action_cancel), null);
            builder.show();
        }

    }

    @Override
    public void onChanged(View view, boolean checkState) {
        if (view == mAutoPlaySv) {
            PrefsUtil.saveBooleanPrefs("flag_auto_play_next", checkState);
        } else if (view == mAutoZeromSv) {
            PrefsUtil.saveBooleanPrefs("flag_auto_save_next", checkState);
            Analytics.getInstance().event("caz","d:" + (checkState ? 0 : 1));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout_* attributes on the layout root are not
        // applied against the container. Views are bound before listeners are registered on them.
        mContainerView = inflater.inflate(R.layout.layer_settings, null);
        initView();
        registListener();
        return mContainerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentResume() {
        initTopAnim();
        initSpaceValue();
        mInitZeromSize = PrefsUtil.getLongPrefs("zerom_disk_count", Config.DEFLAUT_ZEROM_SPACE);
    }

    @Override
    public void onFragmentPause() {
        long zeromCouont = PrefsUtil.getLongPrefs("zerom_disk_count", Config.DEFLAUT_ZEROM_SPACE);
        if (mInitZeromSize > zeromCouont) {
            long videoDirlen = FileHelper.getDirSize(new File(FileHelper.getZeromsDir()));
            if (videoDirlen >= zeromCouont) {
                VideoExpireder.getInstance().delZeromVideo(videoDirlen - zeromCouont);
            }
        }
    }
}
