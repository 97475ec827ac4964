/*
 * Gson model for one page of recommended videos, holding the page number and its list.
 */
package com.belvilor.android.general.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.ScanVideo;

import java.util.ArrayList;

/**
 * 广场页Content
 * 
 *
 */
public class RecomVideosContent {

	@Expose
	public int currentPage;
	@Expose
	public ArrayList<ScanVideo> videoList;
}
