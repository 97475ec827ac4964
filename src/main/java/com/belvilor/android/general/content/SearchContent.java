/*
 * Gson model for a search response, holding the paging fields, the echoed query, a success value
 * kept as text, and the results.
 */
package com.belvilor.android.general.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.ScanVideo;

import java.util.ArrayList;

/**
 * 搜索返回内容
 *
 */
public class SearchContent{

	@Expose
	public int currentPage;
	@Expose
	public String query;
	@Expose
	public String success;
	@Expose
	public int totalPage;
	@Expose
	public ArrayList<ScanVideo> videoList;
}
