/*
 * Fetches a URL with HTTP GET into a file. download does this on a new thread, saving under the
 * app's files directory. downloadFile does it synchronously into any given file. Only download
 * sends the final success or failure message; downloadFile sends just the start and percent
 * messages. When the stream fails, the partial file is deleted.
 */
package com.belvilor.android.framework.net;

import android.content.Context;
import android.os.Handler;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载文件到 context.getFilesDir()/fileName, 进度通过Handler通知:
 * what 0 开始, 1 进度(arg1 百分比), 2 完成, 3 失败
 */
public class FileDownload {

	private Context mContext;

	public FileDownload(Context context) {
		mContext = context;
	}

	public void download(final String url, final String fileName, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(mContext.getFilesDir(), fileName);
				// Sends 2 or 3 once downloadFile returns. The handler must be non-null here,
				// unlike in downloadFile.
				handler.sendMessage(handler.obtainMessage(downloadFile(url, file, handler) ? 2 : 3));
			}
		}).start();
	}

	/**
	 * 同步下载到 file, handler 为 null 时不通知进度
	 */
	public static boolean downloadFile(String url, File file, Handler handler) {
		boolean success = false;
		HttpClient httpClient = ServiceManager.getNetworkService().getHttpClient();
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			// A non-200 status returns false before the file is opened. The finally block still
			// shuts the client down, but the delete check after it is skipped.
			if (response.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			HttpEntity entity = response.getEntity();
			long total = entity.getContentLength();
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, 0, 0));
			}
			is = new BufferedInputStream(entity.getContent());
			os = new BufferedOutputStream(new FileOutputStream(file));
			byte[] buffer = new byte[20 * 1024];
			long count = 0;
			int percent = 0;
			int bytesRead;
			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
				count += bytesRead;
				// Reports only when the whole percent rises. For example, with total 1,000,000 and
				// count 20,480, the percent is 2. This gives at most about 100 messages, and none
				// when the length is unknown (0 or -1).
				if (handler != null && total > 0 && (int) (count * 100 / total) > percent) {
					percent = (int) (count * 100 / total);
					handler.sendMessage(handler.obtainMessage(1, percent, 0));
				}
			}
			// Closing here flushes the buffer before the file is made readable. Nulling os stops
			// the finally block from closing it again.
			os.close();
			os = null;
			// 安装程序需要能读取
			file.setReadable(true, false);
			success = true;
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e1) {
				LogUtil.e(e1);
			}
			httpClient.getConnectionManager().shutdown();
		}
		if (!success && file.exists()) {
			file.delete();
		}
		return success;
	}
}
