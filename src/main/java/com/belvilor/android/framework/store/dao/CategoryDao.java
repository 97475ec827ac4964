/*
 * Singleton DAO for Category rows. It adds nothing beyond AbstractDao's shared queries and writes.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.Category;

public class CategoryDao extends AbstractDao<Category> {

	private static final CategoryDao instance = new CategoryDao();

	private CategoryDao() {
		super(Category.class);
	}

	public static CategoryDao getInstance() {
		return instance;
	}
}
