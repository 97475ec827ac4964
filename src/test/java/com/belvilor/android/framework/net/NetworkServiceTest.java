/*
 * Exercises the shared NetworkService against the stub server. Asynchronous get and post must
 * deliver their results on the main thread, and the sync calls must return a body only on status
 * 200. An unreachable host yields a non-200 status with null content, or an exception from
 * postSync.
 */
package com.belvilor.android.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.EventSender;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.stub.WaquServer;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

	/**
	 * The .invalid top-level domain is reserved and never resolves, giving a dependable connection
	 * failure.
	 */
	private static final String NO_HOST = "http://no-such-host.invalid/m/and/mycat.json";

	private NetworkService service;

	@Before
	public void setUp() {
		WaquServer.start();
		WaquServer.reset();
		service = ServiceManager.getNetworkService();
	}

	/** 异步请求的结果, 记录是否在主线程回调 */
	private static class Result implements RequestListener {
		int status;
		String content;
		boolean done;
		boolean onMainThread;

		@Override
		public void onComplete(int statusCode, String body) {
			status = statusCode;
			content = body;
			// Compared inside the callback so the test can tell which thread delivered it.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		Result await() throws InterruptedException {
			// Waits up to 500 times 10 ms, idling the main looper each round so callbacks posted
			// there actually run.
			for (int i = 0; i < 500 && !done; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue("listener not called", done);
			return this;
		}
	}

	@Test
	public void getDeliversStatusAndBodyOnMainThread() throws Exception {
		Result ok = new Result();
		service.get(WaquAPI.CATEGORYS, ok);
		ok.await();
		assertEquals(200, ok.status);
		assertTrue(ok.content.startsWith("{"));
		assertTrue(ok.onMainThread);

		// A server-side 500 still reaches the listener, with that status.
		WaquServer.setStatus("/m/and/mycat.json", 500);
		Result failed = new Result();
		service.get(WaquAPI.CATEGORYS, failed);
		assertEquals(500, failed.await().status);

		Result down = new Result();
		service.get(NO_HOST, down);
		down.await();
		// A connection failure still calls the listener, with some non-200 status and null
		// content.
		assertNotEquals(200, down.status);
		assertNull(down.content);
	}

	@Test
	public void getSyncReturnsBodyOnlyOn200() {
		assertTrue(service.getSync(WaquAPI.CATEGORYS).startsWith("{"));
		assertNull(service.getSync(NO_HOST));
		WaquServer.setStatus("/m/and/mycat.json", 404);
		assertNull(service.getSync(WaquAPI.CATEGORYS));
	}

	@Test
	public void postSendsFormParams() throws Exception {
		HttpRequester requester = new HttpRequester();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A non-ASCII character, a space and an ampersand check that the form body is encoded and
		// decoded intact.
		params.put("contact", "猫 a&b");
		requester.setParams(params);
		Result result = new Result();
		service.post(WaquAPI.FEEDBACK, result, requester);
		assertEquals(200, result.await().status);
		assertEquals("猫 a&b", WaquServer.received("/m/feedback").get(0).get("contact"));
	}

	/** postSync 经 EventSender: 200 为成功, 其它状态失败, 连不上时抛出 */
	@Test
	public void postSyncReportsStatusOrThrows() {
		// postSync is reached through EventSender, whose send is expected to return true for 200
		// and false for 503.
		EventSender sender = new EventSender();
		assertTrue(sender.send("info", "events"));
		assertEquals("events", WaquServer.received("/m/log").get(0).get("events"));
		WaquServer.setStatus("/m/log", 503);
		assertFalse(sender.send("info", "events"));
		try {
			service.postSync(NO_HOST, new HttpRequester());
			// Fails the test if postSync returns normally.
			assertTrue("no exception", false);
		} catch (Exception expected) {
		}
	}
}
