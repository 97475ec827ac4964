/*
 * Collects analytics events and uploads them in batches. event() hands each event to a
 * single-thread executor that stores it through EventCache. A HandlerThread runs sendEvents on
 * flush() and then every TIME_TO_FLUSH while it re-arms itself. sendEvents joins up to
 * MAX_EVENTS_TO_SEND entries with ';', posts them with the client info through EventSender and, on
 * success, clears the cache up to the last event sent. setClientInfo must be called before a send,
 * because sendEvents calls getClientInfo() on it.
 */
package com.belvilor.android.framework.analytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belvilor.android.framework.store.model.Event;
import com.belvilor.android.framework.utils.LogUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 客户端统计 
 */
public class Analytics {

	private static final int MSG_FLUSH = 0;
	private static final int MSG_TIMEOUT = 1;
	
	/**
	 * 5 * 60 * 1000 = 300,000 ms, so a timer fires every five minutes.
	 */
	private static int TIME_TO_FLUSH = 5 * 60 * 1000;
	
	private static int MAX_EVENTS_TO_SEND = 500;
	private static char EVENT_SEPARATOR = ';';
	
	private static Analytics instance;
	private AbstractClientInfo clientInfo;
	private ExecutorService insertExecutor;
	
	private EventCache eventCache;
	private Handler senderHandler;
	private EventSender eventSender;
	
	public static Analytics getInstance() {
		if(instance == null) {
			instance = new Analytics();
		}
		return instance;
	}
	
	protected Analytics() {
		insertExecutor = Executors.newSingleThreadExecutor();
		eventCache = new EventCache();
		eventSender = new EventSender();
		
		HandlerThread handlerThread = new HandlerThread("_demo_analytics");
	    handlerThread.start();
	    senderHandler = new Handler(handlerThread.getLooper())  {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// Falls through: a flush drops the pending timeout and schedules a new one, so
					// only one timer stays queued. The periodic cycle starts only after the first
					// flush().
					case MSG_FLUSH:
						removeMessages(MSG_TIMEOUT);
					case MSG_TIMEOUT:
						senderHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIME_TO_FLUSH);
						sendEvents();
						break;
					}
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
	    };
	}
	
	public AbstractClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(AbstractClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	public EventCache getEventCache() {
		return eventCache;
	}

	public void setEventCache(EventCache eventCache) {
		this.eventCache = eventCache;
	}

	public EventSender getEventSender() {
		return eventSender;
	}

	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}
	
	public void event(final String type, final String... args){
		insertExecutor.submit(new Runnable() {
			
			@Override
			public void run() {
				Event event = new Event(type, args);
				eventCache.insertEvent(event);
			}
		});
	}
	
	/**
	 * 发送现有的events
	 */
	public void flush(){
		senderHandler.sendEmptyMessage(MSG_FLUSH);
	}
	
	protected void sendEvents() {
		List<Event> events = eventCache.getAllEvents();
		if(events.size() == 0){
			return;
		}
		
		// Safe to index 0 because the empty case has returned above.
		StringBuilder eventSb = new StringBuilder(events.get(0).info);
		
		int len = Math.min(events.size(), MAX_EVENTS_TO_SEND);
		for(int i = 1; i < len; i++) {
			eventSb.append(EVENT_SEPARATOR).append(events.get(i).info); 
		}
		
		// On failure the cache is left as it is, and the events are tried again on the next timer
		// or flush.
		if(eventSender.send(clientInfo.getClientInfo(), eventSb.toString())) {
			// 只删除发出去的
			eventCache.currentMaxTimestamp = events.get(len - 1).time;
			eventCache.clearAllEvents();
		}
	}
}
