/*
 * Listens on a TCP port and hands each accepted socket to a TransportServerTask. Task events reach
 * the UI listener through a TransportHandler. Only one server runs at a time, because starting one
 * stops the previous server held in sRunning. stopServer closes the socket, which ends the accept
 * loop, then stops the task.
 */
package com.belvilor.android.framework.transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * 快传接收端: 监听端口, 把每个连接交给TransportServerTask
 */
public class FileTransportServer {
	// 重新开始接收前先关闭上一个监听
	private static FileTransportServer sRunning;
	private int mPort;
	private ServerSocket mServerSocket;
	private TransportServerTask mTask;
	private Thread mAcceptThread;
	private TransportHandler mHandler = new TransportHandler();

	public FileTransportServer(int port) {
		this.mPort = port;
	}

	public void setTransportListener(TransportListener listener) {
		this.mHandler.setTransportListener(listener);
	}

	public void startServer() {
		if (sRunning != null) {
			sRunning.stopServer();
		}
		sRunning = this;
		mTask = new TransportServerTask(mHandler);
		mTask.start();
		try {
			mServerSocket = new ServerSocket();
			// Address reuse lets a restart bind the port while the previous socket is still
			// closing.
			mServerSocket.setReuseAddress(true);
			mServerSocket.bind(new InetSocketAddress(mPort));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mAcceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						mTask.accept(mServerSocket.accept());
					}
				} catch (IOException e) {
					// stopServer关闭了监听
				}
			}
		});
		mAcceptThread.start();
	}

	public void stopServer() {
		try {
			if (mServerSocket != null) {
				mServerSocket.close();
				// 等监听线程退出, 端口才真正释放
				mAcceptThread.join(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mTask != null) {
			mTask.stop();
		}
	}
}
