/*
 * Main-looper Handler that dispatches messages from transfer threads by their what code. It calls
 * the matching TransportListener method with msg.obj cast to a TransportEntity, or to a Throwable
 * for errors.
 */
package com.belvilor.android.framework.transport;

import static com.belvilor.android.framework.transport.TransportConstants.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把传输线程的消息转到UI线程的TransportListener
 */
public class TransportHandler extends Handler {
	private TransportListener mListener;

	public TransportHandler() {
		super(Looper.getMainLooper());
	}

	public void setTransportListener(TransportListener listener) {
		this.mListener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive before a listener is set are dropped, not queued. Unknown codes are
		// dropped too.
		if (mListener == null) {
			return;
		}
		switch (msg.what) {
		case MESSAGE_SHOW_INFO:
			mListener.transportMessage((TransportEntity) msg.obj);
			break;
		case MESSAGE_UPDATE:
			mListener.updateMessage((TransportEntity) msg.obj);
			break;
		case MESSAGE_TRANSPORT_FINISH:
			mListener.transportFinish((TransportEntity) msg.obj);
			break;
		case MESSAGE_TRANSPORT_ERROR:
			mListener.transportError((Throwable) msg.obj);
			break;
		case MESSAGE_NO_SPACE:
			mListener.noSpace((TransportEntity) msg.obj);
			break;
		}
	}
}
