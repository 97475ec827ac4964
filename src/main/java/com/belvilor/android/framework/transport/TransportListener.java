/*
 * Receives transfer events: info, progress update, completion, lack of space and error.
 */
package com.belvilor.android.framework.transport;

/**
 * 快传回调(UI线程)
 */
public interface TransportListener {
	void transportMessage(TransportEntity entity);

	void updateMessage(TransportEntity entity);

	void transportFinish(TransportEntity entity);

	void noSpace(TransportEntity entity);

	void transportError(Throwable throwable);
}
