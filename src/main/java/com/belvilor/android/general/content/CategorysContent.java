/*
 * Gson model for the category list, with the field marked @Expose for annotation-filtered parsing.
 */
package com.belvilor.android.general.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Category;

import java.util.ArrayList;

/**
 * 首页顶部Content
 * 
 *
 */
public class CategorysContent {

	@Expose
	public ArrayList<Category> categoryList;
}
