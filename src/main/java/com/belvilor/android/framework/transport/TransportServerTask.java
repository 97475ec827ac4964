/*
 * Receives video records and their segment files from connected sockets and stores them under
 * FileHelper.getKuaiChuanDir. accept queues each socket, and one worker thread started by start
 * takes the sockets in order and runs saveToLocal, so transfers are handled one at a time.
 * saveToLocal reads the record in the order FileTransportClient writes it, replies with a status
 * int, and then save writes each segment to a .tmp file before renaming it. Progress, completion,
 * no-space and error events are posted to the given handler.
 */
package com.belvilor.android.framework.transport;

import static com.belvilor.android.framework.transport.TransportConstants.*;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belvilor.android.framework.store.dao.StatusVideoDao;
import com.belvilor.android.framework.store.dao.TransportDao;
import com.belvilor.android.framework.store.model.StatusVideo;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.framework.utils.FileHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TransportServerTask implements Runnable{
	
	private boolean mRun;
	private Handler mHandler;
	/**
	 * LinkedBlockingQueue is thread-safe and unbounded, so accept can be called from any thread
	 * while the worker blocks in take.
	 */
	private BlockingQueue<Socket> mQueue; 
	
	public TransportServerTask(Handler handler) {
		this.mHandler = handler;
		this.mRun = false;
		mQueue = new LinkedBlockingQueue<Socket>();
	}
	
	@Override
	public void run() {
		while (mRun) {
			try {
				Socket socket = mQueue.take();
				saveToLocal(socket);
			} catch (InterruptedException e) {
				e.printStackTrace();
				sendMsg(MESSAGE_TRANSPORT_ERROR, e);
			}
		}
	}
	
	public void start() {
		if (!mRun) {
			mRun = true;
			new Thread(this).start();
		}
	}
	
	/**
	 * Only clears the flag. The worker checks it after its current take returns and that socket is
	 * handled, so a worker blocked in take waits until another socket arrives.
	 */
	public void stop() {
		mRun = false;
	}
	
	public void accept(Socket socket) {
		try {
			mQueue.put(socket);
		} catch (InterruptedException e) {
			e.printStackTrace();
			sendMsg(MESSAGE_TRANSPORT_ERROR, e);
		}
	}
	
	public synchronized void saveToLocal(Socket socket) {
		DataInputStream in = null;
		DataOutputStream out = null;
		try {
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			TransportEntity entity = new TransportEntity();
			entity.mId = in.readLong();
			entity.mWid = in.readUTF();
			entity.mUrl = in.readUTF();
			entity.mImgUrl = in.readUTF();
			entity.mTags = in.readUTF();
			entity.mFileTitle = in.readUTF();
			entity.mDownloadUrl = in.readUTF();
			entity.mDuration = in.readLong();
			entity.mFileLength = in.readLong();
			entity.mFileSegments = in.readUTF();
			entity.mFileSegmentSizes = in.readUTF();
			entity.mImdbScore = in.readFloat();
			System.out.println("read tags = "+ entity.mTags);
			// A size of 0 means the sender had no image. read can return fewer bytes than asked,
			// so the loop continues until the whole image is in.
			int bmpBytesSize = in.readInt();
			if (bmpBytesSize > 0){
				byte[] bytesBmp = new byte[bmpBytesSize];
				int size = 0;
				while(size < bmpBytesSize){
					size += in.read(bytesBmp, size, bmpBytesSize-size);
				}
				entity.mBmp = BitmapFactory.decodeByteArray(bytesBmp, 0, bmpBytesSize);
			}
			sendMsg(MESSAGE_SHOW_INFO, entity);
			// The reply is written before any segment data is read, because the sender is waiting
			// for it. With NO_SPACE nothing more is read, and the finally block closes the
			// streams.
			if (entity.mFileLength >= FileHelper.getAvailableDiskCount()) {
				out.writeInt(NO_SPACE);
				System.out.println("no space.....");
				entity.mTransportStatus = NO_SPACE;
				sendMsg(MESSAGE_NO_SPACE, entity);
			}else {
				out.writeInt(0);
				doSaveToLocal(in,entity);
				sendMsg(MESSAGE_TRANSPORT_FINISH, entity);
				//保存视频信息信息到快传数据库
				TransportDao.getInstance().saveOrUpdate(new TransportVideo(entity));
				//保存或更新状态到状态数据库
				StatusVideoDao.getInstance().saveOrUpdate(new StatusVideo(entity.mWid, entity.mFileLength,
						entity.mDownloadUrl, 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(MESSAGE_TRANSPORT_ERROR, e);
		} finally {
			// Closing a socket's stream also closes the socket itself.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The i-th size belongs to the i-th path. For example, "a/x.mp4|a/y.mp4" with "1000|2000"
	 * reads 1000 bytes into x.mp4 and then the next 2000 into y.mp4. Each size must parse as an
	 * int.
	 */
	public void doSaveToLocal(InputStream in,TransportEntity entity) throws Exception {
		String[] fileSegments = entity.mFileSegments.split("\\|");
		String[] fileSegmentsSizes = entity.mFileSegmentSizes.split("\\|");
		for (int i = 0; i < fileSegments.length; i++) {
			long readSize = Integer.parseInt(fileSegmentsSizes[i]);
			save(in, fileSegments[i], readSize,entity);
		}
	}
	
	public void save(InputStream in, String fileName, long readSize,TransportEntity entity)
			throws Exception {
		String saveName;
		// Only the last component of the sender's path is used, and an empty name falls back to
		// DEFAULT_NAME.
		if (TextUtils.isEmpty(fileName)) {
			saveName = DEFAULT_NAME;
		}else {
			File file = new File(fileName);
			saveName = file.getName();
		}
		String saveLocalPath = FileHelper.getKuaiChuanDir();
		FileOutputStream out = null;
		try {
			File dir = new File(saveLocalPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir.getAbsolutePath() + File.separator
					+ saveName);
			//如果存在相同文件删除重新下载
			if (file.exists()) {
				file.delete();
			}
			//缓存文件，下载完成重命名
			File tmpFile = new File(dir.getAbsolutePath() + File.separator
					+ saveName + ".tmp");
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			out = new FileOutputStream(tmpFile);
			int bufSize = 100 * 1024;
			byte[] buf = new byte[bufSize];
			int len = 0;
			int size;
			// Each request is capped at the bytes left in this segment, so it never takes the next
			// segment's data. For a readSize of 256000 the requests are 102400, 102400 and 51200
			// bytes.
			while (len < readSize) {
				int remaining = (int) (readSize - len);
				if (bufSize < remaining) {
					size = in.read(buf, 0, bufSize);
				} else {
					size = in.read(buf, 0, remaining);
				}
				len += size;
				out.write(buf, 0, size);
				entity.mCurrentTransLength += size;
				sendMsg(MESSAGE_UPDATE, entity);
			}
			out.flush();
			tmpFile.renameTo(file);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void sendMsg(int what,Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
}
