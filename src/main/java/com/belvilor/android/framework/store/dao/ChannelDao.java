/*
 * Singleton DAO for Channel rows. It turns a comma-separated list of wids into channels.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao extends AbstractDao<Channel> {

	private static final ChannelDao instance = new ChannelDao();

	private ChannelDao() {
		super(Channel.class);
	}

	public static ChannelDao getInstance() {
		return instance;
	}

	/**
	 * @param tags 逗号分隔的频道wid，按此顺序返回
	 */
	public List<Channel> getForWids(String tags) {
		List<Channel> channels = new ArrayList<Channel>();
		if (StringUtil.isNull(tags)) {
			return channels;
		}
		// Does one lookup per wid and keeps the list order, skipping wids that have no row. For
		// example, "3,9,5" with no channel 9 gives channels 3 then 5.
		for (String wid : tags.split(",")) {
			Channel channel = getForEq(Channel.class, "wid", wid);
			if (channel != null) {
				channels.add(channel);
			}
		}
		return channels;
	}
}
