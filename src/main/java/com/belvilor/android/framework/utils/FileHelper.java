/*
 * Lays out the app's cache directory tree (images, videos, downloads, app, kc) under external
 * storage when it is mounted, or under the internal cache otherwise. It also covers disk-space
 * queries, recursive size and delete, file copy, size formatting and MIME lookup. The root is
 * chosen again on every call, so paths can change if the mount state changes. Video checks look
 * for segment files named wid plus "." plus an index: index 0 shows a download has started, and
 * the last index, taken from the StatusVideo URL count, shows it has finished.
 */
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.Video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class FileHelper {

	/**
	 * Creates all five directories; mkDirs ignores whether creation succeeded.
	 */
	public static void init(){
		mkDirs(getImagesDir());
		mkDirs(getZeromsDir());
		mkDirs(getDownloadsDir());
		mkDirs(getAppDir());
		mkDirs(getKuaiChuanDir());
	}
	
	public static String getImagesDir() {
		return getRootDirectory(Application.getInstance()) + "/images/";
	}
	
	public static String getZeromsDir() {
		return getRootDirectory(Application.getInstance()) + "/videos/";
	}
	
	public static String getDownloadsDir() {
		return getRootDirectory(Application.getInstance()) + "/downloads/";
	}
	
	public static String getAppDir() {
		return getRootDirectory(Application.getInstance()) + "/app/";
	}
	
	public static String getKuaiChuanDir() {
		return getRootDirectory(Application.getInstance()) + "/kc/";
	}
	
	/**
	 * 创建文件夹
	 * @param path
	 */
	public static void mkDirs(String path) {
		File cacheDirectory = new File(path);
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
	}
	
	/**
	 * 获取缓存的路径
	 */
	public static String getRootDirectory(Context context) {
		String cachePath = null;
		// External root has the form <storage>/Android/data/<package>/cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cachePath = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/cache";
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}
	
	/**
	 * 取SD卡空间大小
	 * 
	 * @return
	 */
	public static long getDiskCount() {
		File sdCardDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sdCardDir = Environment.getExternalStorageDirectory();
		} else {
			sdCardDir = Environment.getRootDirectory();
		}
		StatFs sf = new StatFs(sdCardDir.getPath());
		// Both values are stored as long before multiplying. Without that, 4096 × 1,000,000 blocks
		// would overflow int.
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		return blockSize * blockCount;
	}

	/**
	 * 取SD卡可用空间
	 * 
	 * @return
	 */
	public static long getAvailableDiskCount() {
		File sdCardDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sdCardDir = Environment.getExternalStorageDirectory();
		} else {
			sdCardDir = Environment.getRootDirectory();
		}
		StatFs sf = new StatFs(sdCardDir.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return blockSize * availCount;
	}

	/**
	 * 获取文件或目录大小
	 * 
	 * @param dir
	 * @return
	 */
	public static long getDirSize(File dir) {
		long dirSize = 0;
		// A missing path gives 0 and a plain file gives its length. Directories are summed
		// recursively.
		if (!dir.exists()) {
			return dirSize;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error, which is counted as an empty directory here.
		if (files != null && files.length != 0) {
			for (File file : files) {
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}
	
	public static String formatFileSize(long size, String pattern, boolean isUnit) {
		String fileSizeString = "";
		// Zero returns "0M" with units, not "0B".
		if (size == 0) {
			return (isUnit)? "0M": "0";
		}
		DecimalFormat df = new DecimalFormat(pattern);
		// Binary thresholds. With "#.0", 1536 becomes 1536/1024 = "1.5K" and 500 becomes "500.0B".
		if (size < 1024) {
			fileSizeString = df.format((double) size) + ((isUnit)? "B":"");
		} else if (size < 1048576) { //2^20
			fileSizeString = df.format((double) size / 1024) + ((isUnit)? "K":"");
		} else if (size < 1073741824) { //2^30
			fileSizeString = df.format((double) size / 1048576) + ((isUnit)? "M":"");
		} else {
			fileSizeString = df.format((double) size / 1073741824) + ((isUnit)? "G":"");
		}
		return fileSizeString;
	}
	
	public static String formatFileSize(long size, String pattern) {
		return formatFileSize(size, pattern, true);
	}

	public static String formatFileSize(long size) {
		return formatFileSize(size, "#.0", true);
	}
	
	public static String formatFileSize(long size, boolean isUnit) {
		return formatFileSize(size, "#.0", isUnit);
	}
	
	/**
	 * 删除文件，或删除文件夹下的所有文件和文件夹
	 * @param fileName
	 * @return
	 */
	public static boolean delete(String fileName) {
		File file = new File(fileName);
		// Returns false for a missing path; otherwise it dispatches on whether the path is a file
		// or a directory.
		if (!file.exists()) {
			return false;
		}
		if (file.isFile()) {
			return deleteFile(fileName);
		} else {
			return deleteDir(fileName);
		}
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				return true;
			}
		}
		return false;
	}

	public static boolean deleteDir(String path) {
		boolean flag = false;
		// A trailing separator is added so the path is always handled as a directory.
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File dirFile = new File(path);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// Stops at the first child that fails and returns false. An empty directory returns true.
		// Only the contents are removed; dirFile itself is not deleted.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else {
				flag = deleteDir(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 复制文件
	 * @param localPath
	 * @param targetPath
	 */
	public static boolean copyFile(String localPath, String targetPath) {
		try {
			File local = new File(localPath);
			File target = new File(targetPath);
			// Any existing target is removed first, then the copy proceeds in 20 KB chunks.
			// Returns false when the source does not exist.
			if (target.exists()) {
				target.delete();
			}
			
			if (local.exists()) {
				FileInputStream fis = new FileInputStream(local);
				FileOutputStream fos = new FileOutputStream(target);

				int length;
				byte[] buf = new byte[1024*20];
				while (-1 != (length = fis.read(buf))) {
					fos.write(buf, 0, length);
				}

				fos.flush();
				fos.close();
				fis.close();
				
				return true;
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return false;
	}

	public static boolean downloadVideo(String wid) {
		// True if segment 0 exists in any of the three video directories.
		return downloadDownVideo(wid) || downloadZeromVideo(wid) || downloadKuaichuanVideo(wid);
	}
	
	public static boolean fullDownloadedVideo(Video v) {
		// Download and video directories must hold the last segment, but for the kc directory only
		// segment 0 is checked.
		return (fullDownloadedDownVideo(v) || fullDownloadedZeromVideo(v) || downloadKuaichuanVideo(v.wid));
	}
	
	public static boolean downloadDownVideo(String wid) {
		return new File(FileHelper.getDownloadsDir() + wid + ".0").exists();
	}
	
	public static boolean downloadZeromVideo(String wid) {
		return new File(FileHelper.getZeromsDir() + wid + ".0").exists();
	}
	
	public static boolean downloadKuaichuanVideo(String wid) {
		return new File(FileHelper.getKuaiChuanDir() + wid + ".0").exists();
	}
	
	public static boolean fullDownloadedDownVideo(Video video) {
		StatusVideo statusVideo = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
		boolean downloaded = false;
		//下载完成
		if (statusVideo != null && !StringUtil.isNull(statusVideo.downloadUrl)) {
			// A downloadUrl that splits into 3 parts makes this look for wid.2, the last segment.
			String[] urls = statusVideo.downloadUrl.split(DownloadUrlParser.URL_SEPARATOR);
			
			String filePath = FileHelper.getDownloadsDir() + video.wid + "." + (urls.length - 1);
			File file = new File(filePath);
			if (file.exists()) {
				downloaded = true;
			}
		}
		return downloaded;
	}
	
	public static boolean fullDownloadedZeromVideo(Video video) {
		StatusVideo statusVideo = StatusVideoDao.getInstance().getForEq(StatusVideo.class, "wid", video.wid);
		boolean downloaded = false;
		//下载完成
		if (statusVideo != null && !StringUtil.isNull(statusVideo.downloadUrl)) {
			String[] urls = statusVideo.downloadUrl.split(DownloadUrlParser.URL_SEPARATOR);
			
			String filePath = FileHelper.getZeromsDir() + video.wid + "." + (urls.length - 1);
			File file = new File(filePath);
			if (file.exists()) {
				downloaded = true;
			}
		}
		return downloaded;
	}
	
	public static String getMIMEType(String filePath) {
		File file = new File(filePath);
		return getMIMEType(file);
	}
	
	/**
	 * 获取文件 Mime类型
	 * 
	 * @param f
	 * @return
	 */
	public static String getMIMEType(File f){
		String type="";
		String fName=f.getName();
		/* 取得扩展名 */
		String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();
		/* 依扩展名的类型决定MimeType */
		if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")||
				end.equals("xmf")||end.equals("ogg")||end.equals("wav")){
			type = "audio";
		}else if(end.equals("3gp")||end.equals("mp4")){
			type = "video";
		}else if(end.equals("jpg")||end.equals("gif")||end.equals("png")||
				end.equals("jpeg")||end.equals("bmp")){
			type = "image";
		}else if(end.equals("apk")){
			type = "application/vnd.android.package-archive";
		}
		else{
			type="*";
		}
		//如果无法直接打开，跳出列表让用户选择 
		if(!end.equals("apk")){
			type += "/*";
		}
		return type;
	}
}
