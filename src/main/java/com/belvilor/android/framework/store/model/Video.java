/*
 * Base for the stored video records. Each subclass supplies a table name and gets the same
 * columns, with wid as the primary key. The channels list travels only through Gson and is never a
 * column. Tags are read through a getter, so a missing tags string is derived from the channels.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public abstract class Video implements Serializable,Comparable<Object>{

	private static final long serialVersionUID = -1227939717518142102L;

	@DatabaseField(id = true, canBeNull = false)
	@Expose
	public String wid;
	@DatabaseField
	@Expose
	public long id;
	@DatabaseField
	@Expose
	public String channelWid;
	@DatabaseField
	@Expose
	public String channelName;
	@DatabaseField
	@Expose
	public String title;
	@DatabaseField
	@Expose
	public String flashUrl;
	@DatabaseField
	@Expose
	public String imgUrl;
	@DatabaseField
	@Expose
	public String bigImgUrl;
	@DatabaseField
	@Expose
	public int watchCount;
	@DatabaseField
	@Expose
	public int favCount;
	@DatabaseField
	@Expose
	public String createTime;
	@DatabaseField
	@Expose
	public String uploadTime;
	@DatabaseField
	@Expose
	public long fileSize;
	@DatabaseField
	@Expose
	public String url;
	@DatabaseField
	@Expose
	public long duration;
	@DatabaseField(useGetSet = true)
	@Expose
	public String tags;
	@DatabaseField
	@Expose
	public float imdbScore;
	@Expose
	public List<Channel> channels;

	/**
	 * The tags column uses get/set, so ORMLite calls this when writing and a stored string wins.
	 * Otherwise the channel wids are joined with commas: wids a and b give a,b, and no channels
	 * give null.
	 */
	public String getTags() {
		if(!StringUtil.isNull(tags)){
			return tags;
		}
		if(CommonUtil.isEmpty(channels)){
			return null;
		}
		if(channels.size() == 1){
			return channels.get(0).wid;
		}else{
			StringBuilder tags =  new StringBuilder(channels.get(0).wid);
			for (int i = 1; i < channels.size(); i++) {
				tags.append(",").append(channels.get(i).wid);
			}
			return tags.toString();
		}
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Orders by id, highest first: ids 5 and 3 give -1, so 5 sorts before 3. A non-Video argument
	 * throws ClassCastException at the cast.
	 */
	@Override
	public int compareTo(Object o) {
		Video v = (Video) o;
		return id < v.id ? 1 : (id == v.id ? 0 : -1);
	}
}
