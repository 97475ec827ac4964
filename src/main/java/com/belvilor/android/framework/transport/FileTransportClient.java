/*
 * Sends one video record and its segment files to a server over a TCP socket on a background
 * thread and reports progress through a handler. connect only stores the address and port, and
 * send starts a SendTask that opens the socket, writes the record fields, waits for an int status,
 * then streams each segment file. Each stage is posted as a message whose what code comes from
 * TransportConstants.
 */
package com.belvilor.android.framework.transport;

import static com.belvilor.android.framework.transport.TransportConstants.*;

import android.graphics.Bitmap;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileTransportClient {
	private int mPort;
	private String mAddress;
	/**
	 * True when no transfer is running, and send does nothing while it is false. It is set false
	 * only after the socket connects, and set back to true when run ends, whether the transfer
	 * succeeded or failed.
	 */
	private boolean mSendFinish = true;
	private SendTask mSendTask;
	private TransportHandler mHandler = new TransportHandler();
	
	/**
	 * No connection is opened here; the next SendTask reads these values when it runs.
	 */
	public void connect(int port,String address) {
		this.mPort = port;
		this.mAddress = address;
	}
	
	public void send(TransportEntity entity) {
		if (mSendFinish) {
			mSendTask = new SendTask(entity);
			new Thread(mSendTask).start();
		}
	}
	
	/**
	 * Closing the task's socket from this thread makes its pending socket I/O fail with an
	 * IOException, which run reports as MESSAGE_TRANSPORT_ERROR.
	 */
	public void cancelSend() {
		if (mSendTask != null) {
			mSendTask.closeConnect();
		}
	}
	
	public void setTransportListener(TransportListener listener) {
		this.mHandler.setTransportListener(listener);
	}
	
	private class SendTask implements Runnable {
		
		private Socket mSocket;
		private DataInputStream mIn; 
		private DataOutputStream	mOut;
		private  TransportEntity mEntity;
		
		public SendTask (TransportEntity entity) {
			this.mEntity = entity;
			System.out.println("f tags = " + mEntity.mTags);
		}
		
		@Override
		public void run() {
			try {
				// Posted before connecting, so listeners see the entity even if the connection
				// then fails.
				sendMsg(MESSAGE_SHOW_INFO, mEntity);
				mSocket = new Socket(mAddress, mPort);
				System.out.println("connect server succed............");
				mOut = new DataOutputStream(mSocket.getOutputStream());
				mSendFinish = false;
				doSend();
			} catch (IOException e) {
				e.printStackTrace();
				mSendFinish = true;
				sendMsg(MESSAGE_TRANSPORT_ERROR, e);
			} finally {
				try {
					closeConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mSendFinish = true;
			System.out.println("send file finish.....");
		}
		
		/**
		 * Field order and types form the wire format that TransportServerTask.saveToLocal reads in
		 * this exact sequence, so any change must be made on both sides. writeUTF throws on null,
		 * so mFileSegments and mFileSegmentSizes, which have no default, must be set first.
		 */
		public void doSend()throws IOException {
			//send mp4 info
			mOut.writeLong(mEntity.mId);
			mOut.flush();
			mOut.writeUTF(mEntity.mWid);
			mOut.flush();
			mOut.writeUTF(mEntity.mUrl);
			mOut.flush();
			mOut.writeUTF(mEntity.mImgUrl);
			mOut.flush();
			mOut.writeUTF(mEntity.mTags);
			mOut.flush();
			mOut.writeUTF(mEntity.mFileTitle);
			mOut.flush();
			mOut.writeUTF(mEntity.mDownloadUrl);
			mOut.flush();
			mOut.writeLong(mEntity.mDuration);
			mOut.flush();
			mOut.writeLong(mEntity.mFileLength);
			mOut.flush();
			mOut.writeUTF(mEntity.mFileSegments);
			mOut.flush();
			mOut.writeUTF(mEntity.mFileSegmentSizes);
			mOut.flush();
			mOut.writeFloat(mEntity.mImdbScore);
			mOut.flush();
			// The image goes as a length-prefixed PNG, and a length of 0 tells the server there is
			// no image.
			if(mEntity.mBmp != null){
				ByteArrayOutputStream bytes = bitmap2Bytes(mEntity.mBmp);
				int size = bytes.size();
				mOut.writeInt(size);
				mOut.flush();
				
				mOut.write(bytes.toByteArray(), 0,size);
				mOut.flush();
				
			}else{
				mOut.writeInt(0);
				mOut.flush();
			}
			
			// Blocks until the server answers after checking mFileLength against its free space.
			int status = readStatusFromServer();
			if (status == NO_SPACE) {
				mEntity.mTransportStatus = NO_SPACE;
				sendMsg(MESSAGE_NO_SPACE, mEntity);
			}else {
				// Segments are sent back to back with no separator, and the server splits them
				// using mFileSegmentSizes. Each file's size must therefore match its entry there.
				String[] videoSegmentsPath = mEntity.mFileSegments.split("\\|");
				for (int i = 0;i < videoSegmentsPath.length;i++) {
					//send video
					FileInputStream fis = new FileInputStream(videoSegmentsPath[i]);
					FileChannel channel = fis.getChannel();
					// Each read moves up to 100 KiB, so a 250 KiB segment usually takes reads of
					// 100, 100 and 50 KiB, with three MESSAGE_UPDATE posts. mCurrentTransLength
					// keeps adding across segments.
					ByteBuffer buf = ByteBuffer.allocate(100 * 1024);
					int size = 0;
					while((size = channel.read(buf)) != -1){
						mOut.write(buf.array(),0,size);
						buf.clear();
						mEntity.mCurrentTransLength += size;
						sendMsg(MESSAGE_UPDATE, mEntity);
					}
					mOut.flush();
					channel.close();
				}
				sendMsg(MESSAGE_TRANSPORT_FINISH, mEntity);
			}
		}
		
		private int readStatusFromServer()throws IOException {
			mIn = new DataInputStream(mSocket.getInputStream());
			return mIn.readInt();
		}
		
		private void sendMsg(int what,Object obj) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = what;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		}
		
		private ByteArrayOutputStream bitmap2Bytes(Bitmap bm) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos;
		}
		
		//close
		public void closeConnect() {
			try {
				if (mIn != null) {
					mIn.close();
				}
				if (mOut != null) {
					mOut.close();
				}
				if (mSocket != null && !mSocket.isClosed()) {
					mSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
}
