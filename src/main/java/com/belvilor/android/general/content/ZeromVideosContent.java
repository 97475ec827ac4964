/*
 * Gson model that wraps the zero-data video list returned by the server.
 */
package com.belvilor.android.general.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.ZeromVideo;

import java.util.ArrayList;

/**
 * 0流量视频列表Content
 * 
 *
 */
public class ZeromVideosContent {

	@Expose
	public ArrayList<ZeromVideo> videoList;
}
