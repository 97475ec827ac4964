/*
 * getInstance casts the framework singleton, so it throws ClassCastException unless that singleton
 * is an instance of this class.
 */
package com.belvilor.android.general;

import com.belvilor.android.framework.Application;

/**
 * 挖趣应用
 */
public class WaquApplication extends Application {

	public static WaquApplication getInstance() {
		return (WaquApplication) Application.getInstance();
	}
}
