/*
 * Installs itself as the default uncaught-exception handler. On a crash it builds a report of app
 * version, device and stack trace, passes it to ForceCloseFeedBack and waits three seconds. It
 * then hands the exception to the handler that was installed before it. init must run first so the
 * report has a context.
 */
package com.belvilor.android.framework.log;

import android.content.Context;
import android.os.Build;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理: 收集崩溃信息并发送, 然后交给原来的处理器
 */
public class ForceCloseHandler implements Thread.UncaughtExceptionHandler {

	private static ForceCloseHandler instance = new ForceCloseHandler();

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private ForceCloseHandler() {
	}

	public static ForceCloseHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Without this check, a second init would store this handler as its own predecessor, and
		// uncaughtException would then call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) { // 再次初始化时不把自己当作原处理器
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			ForceCloseFeedBack.getInstance().feedBack(mContext, buildReport(ex));
			// 等待异步发送完成
			Thread.sleep(3000);
		} catch (Throwable e) {
			LogUtil.e(e);
		}
		// A failure while reporting is caught above, so this delegation still runs. With no
		// earlier handler, the exception goes no further.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildReport(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("version: " + Application.getInstance().getVersionName() + "(" + Application.getInstance().getVersionCode() + ")");
		printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
		ex.printStackTrace(printWriter);
		printWriter.close();
		return writer.toString();
	}
}
