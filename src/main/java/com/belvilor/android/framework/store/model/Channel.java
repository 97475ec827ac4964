/*
 * One channel row keyed by wid, exchanged through Gson. Gson sees the exposed fields when it is
 * limited to them, and ORMLite sees the fields that are columns.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="channels")
public class Channel implements Serializable{

	private static final long serialVersionUID = -1227939717518142102L;

	/**
	 * A plain column, not the key; rows are matched by wid.
	 */
	@Expose
	@DatabaseField
	public long id;
	@Expose
	@DatabaseField(id=true)
	public String wid;
	@Expose
	@DatabaseField
	public String name;
	@Expose
	@DatabaseField
	public String clsWid;
	@Expose
	@DatabaseField
	public String subClsWid;
	/**
	 * Neither a column nor exposed, so imgUrl lives only in memory.
	 */
	public String imgUrl;
	@Expose
	@DatabaseField
	public String lastUpdateTime;
	@Expose
	@DatabaseField
	public int videoCount;
	@Expose
	@DatabaseField
	public int watchCount;
	@Expose
	@DatabaseField
	public int likeCount;
	/**
	 * Reaches Gson but is never stored, unlike newVideoCount.
	 */
	@Expose
	public String newVideoList;
	@Expose
	@DatabaseField
	public int newVideoCount;

	public Channel(String name, String wid, String imgUrl) {
		super();
		this.name = name;
		this.wid = wid;
		this.imgUrl = imgUrl;
	}

	public Channel() {
		super();
	}
}
