/*
 * Holds an app's package, activity name, label and icon for display; it has no table or Gson
 * annotations.
 */
package com.belvilor.android.framework.store.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	public String packageName;
	public String activityName;
	public CharSequence label;
	public Drawable icon;

	public AppInfo() {
		super();
	}

	public AppInfo(Drawable icon, String label) {
		super();
		this.icon = icon;
		this.label = label;
	}
}
