/*
 * Verifies the crash path for an uncaught exception on a background thread. The report must reach
 * the stub server's /m/err endpoint before control passes to the previous default handler, and it
 * must carry the version line, the exception and the stack frames.
 */
package com.belvilor.android.framework.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvilor.android.framework.Application;
import com.belvilor.android.stub.WaquServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForceCloseHandlerTest {

	@After
	public void restoreHandler() {
		// Drops the recording handler and runs init again so later tests start with
		// ForceCloseHandler installed as the default.
		Thread.setDefaultUncaughtExceptionHandler(null);
		ForceCloseHandler.getInstance().init(Application.getInstance());
	}

	@Test
	public void crashPostsItsStackBeforeTheDefaultHandlerRuns() throws Exception {
		WaquServer.start();
		WaquServer.reset();
		// config.xml <log feed="true">: the application installed the handler
		assertSame(ForceCloseHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		final List<Integer> reportsSeenByDefault = new ArrayList<Integer>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				// Records how many error reports the server already holds at the moment the
				// default handler is reached.
				reportsSeenByDefault.add(WaquServer.received("/m/err").size());
			}
		});
		// init runs again after the replacement; the assertion below expects the handler to hand
		// over to this recording one.
		ForceCloseHandler.getInstance().init(Application.getInstance());

		Thread crashing = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("boom");
			}
		});
		crashing.start();
		crashing.join(10000);

		// Exactly one hand-over, which already saw one report: posting finished before the default
		// handler ran.
		assertEquals("[1]", reportsSeenByDefault.toString());
		String content = WaquServer.received("/m/err").get(0).get("content");
		assertTrue(content, content.startsWith("version: 1.0(1)"));
		assertTrue(content, content.contains("java.lang.IllegalStateException: boom"));
		// The crashing Runnable is an inner class of this test, so its stack frame names the test
		// class.
		assertTrue(content, content.contains("ForceCloseHandlerTest"));
	}
}
