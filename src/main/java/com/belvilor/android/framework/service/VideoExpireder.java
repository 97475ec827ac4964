/*
 * Frees space taken by cached offline videos. checkZeromVideo first compares free device space and
 * the cache directory size with a stored quota, and only when short deletes videos in the DAO's id
 * order until about 30 MB, by recorded size, is freed. delZeromVideo runs the same loop toward a
 * size the caller gives. Each video is stored as pieces wid.0 to wid.(n-1), where n is the number
 * of segments in its downloadUrl, and it counts as deleted only when every piece is gone. The
 * video now playing is skipped, and any deletion triggers an ACTION_ZEROM_CHANGE broadcast.
 */
package com.belvilor.android.framework.service;

import android.content.ContentValues;
import android.content.Intent;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.net.VideoDownloader;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.io.File;
import java.util.List;

/**
 * Description: 本地视频过期删除
 */
public class VideoExpireder {

    public static final String ZEROM_DISK_COUNT = "zerom_disk_count";
    
    /**
     * 10 MB, 10485760 bytes: minimum free space, also the margin kept below the quota.
     */
    public static final int LAST_SPACE = 10 * 1024 * 1024;
    
    /**
     * 30 MB, 31457280 bytes, freed per checkZeromVideo call.
     */
    private static final int DEFAUT_DEL_SIZE = 30 * 1024 * 1024;
    
	private VideoExpireder() {
	}

	private static VideoExpireder instance;

	public synchronized static VideoExpireder getInstance() {
		if (instance == null) {
			instance = new VideoExpireder();
		}
		return instance;
	}
	
	/**
	 * True means no cleanup: free space is at least 10 MB and the directory is under quota minus
	 * 10 MB. With a 200 MB quota and a 195 MB directory, 195 < 190 fails, so deletion runs.
	 */
	private boolean checkSpace(){
	    boolean check = false;
        long freeSpace = FileHelper.getAvailableDiskCount();
        if (freeSpace >= LAST_SPACE) {
            long videoDirSize = FileHelper.getDirSize(new File(FileHelper.getZeromsDir()));
            long countSize = PrefsUtil.getLongPrefs(ZEROM_DISK_COUNT, Config.DEFLAUT_ZEROM_SPACE);
            LogUtil.d("-------videoDirSize: " + videoDirSize + " -------countSize: " + countSize);
            if (videoDirSize < (countSize - LAST_SPACE))
                check = true;
        }
        return check;
	}
	
	/**
	 * 过期删除
	 */
	public void delZeromVideo(long size) {
	    long delSize = 0;
	    List<ZeromVideo> downloadList = ZeromVideoDao.getInstance().getOrderByIdList();
        if(!CommonUtil.isEmpty(downloadList)){
            boolean notify = false;
            for(ZeromVideo video : downloadList){
                // The target is checked before each video, so the total can overshoot: at 25 MB
                // freed against 30, a 40 MB video is still deleted, reaching 65.
                if(delSize >= size)
                    break;
                StatusVideo tempVideo = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
                if (tempVideo != null && !StringUtil.isNull(tempVideo.downloadUrl)) {
                	// The playing video is never deleted, even if it is next in order.
                	if(Application.getInstance().getPlayVideo() != null && video.wid.equals(Application.getInstance().getPlayVideo().wid))
                		continue;
            		int count = tempVideo.downloadUrl.split(DownloadUrlParser.URL_SEPARATOR).length;
            		for(int i = 0; i < count; i++){
                    	 String path = FileHelper.getZeromsDir() + video.wid + "." + i;
                    	 // A piece that is already missing counts as removed; the first piece that
                    	 // can't be removed stops this video, and its records stay.
                    	 if(FileHelper.deleteFile(path) || !new File(path).exists()){
                    		 if(i == count - 1){
                    			 // Adds the size recorded in the database, not bytes measured on
                    			 // disk.
                    			 delSize += tempVideo.size;
	                    		 deleted(video);
	                    		 notify = true;
                    		 }
                    	 }else{
                    		 break;
                    	 }
                     }
                }
            }
            if (notify) {
            	Application.getInstance().sendBroadcast(new Intent(VideoDownloader.ACTION_ZEROM_CHANGE));
            }
        }
	}
	
	/**
	 * 过期删除
	 */
	public synchronized void checkZeromVideo() {
	    // Synchronized on the singleton, so concurrent checks don't delete twice; delZeromVideo is
	    // not synchronized.
	    if(checkSpace())
	    	return;
	    long delSize = 0;
	    List<ZeromVideo> downloadList = ZeromVideoDao.getInstance().getOrderByIdList();
        if(!CommonUtil.isEmpty(downloadList)){
            boolean notify = false;
            for(ZeromVideo video : downloadList){
                if(delSize >= DEFAUT_DEL_SIZE)
                    break;
                StatusVideo tempVideo = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
                if (tempVideo != null && !StringUtil.isNull(tempVideo.downloadUrl)) {
                	if(Application.getInstance().getPlayVideo() != null && video.wid.equals(Application.getInstance().getPlayVideo().wid))
                		continue;
            		int count = tempVideo.downloadUrl.split(DownloadUrlParser.URL_SEPARATOR).length;
            		for(int i = 0; i < count; i++){
                    	 String path = FileHelper.getZeromsDir() + video.wid + "." + i;
                    	 if(FileHelper.deleteFile(path) || !new File(path).exists()){
                    		 if(i == count - 1){
                    			 delSize += tempVideo.size;
	                    		 deleted(video);
	                    		 notify = true;
                    		 }
                    	 }else{
                    		 break;
                    	 }
                     }
                }
            }
            // One broadcast per call, sent only if at least one video was removed.
            if (notify) {
            	Application.getInstance().sendBroadcast(new Intent(VideoDownloader.ACTION_ZEROM_CHANGE));
            }
        }
	}
	
	/**删除**/
    private void deleted(ZeromVideo video) {
    	LogUtil.d("-----------deleted: " + video.wid);
        // Removes the cache row; unless FileHelper.downloadVideo reports true for this wid, the
        // status row's downloadStatus is reset to 0.
        ZeromVideoDao.getInstance().delete(video);
        if(!FileHelper.downloadVideo(video.wid)){
            ContentValues tempValues = new ContentValues();
            tempValues.put("downloadStatus", 0);
            StatusVideoDao.getInstance().update(StatusVideo.class, tempValues, "wid", video.wid);
        }
    }
}
