/*
 * One category row keyed by wid, with a parent and a name, all exposed to Gson.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="categories")
public class Category implements Serializable{
	
	private static final long serialVersionUID = -1227939717518142102L;
	
	@Expose
	@DatabaseField
	public String parent;
	@Expose
	@DatabaseField
	public String name;
	@Expose
	@DatabaseField(id=true)
	public String wid;

	/**
	 * The parent stays null with this constructor.
	 */
	public Category(String name, String wid) {
		super();
		this.name = name;
		this.wid = wid;
	}

	public Category() {
		super();
	}
}
