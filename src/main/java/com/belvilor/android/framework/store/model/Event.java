/*
 * Records a typed event with its time, network mode and string arguments, and persists it as one
 * encoded info string. Only id, time and info are columns, so type, args and netState exist only
 * on freshly built objects.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@DatabaseTable(tableName = "events")
public class Event{

	/**
	 * Strips these separators from the network mode so it cannot split the encoded fields;
	 * arguments are appended as given.
	 */
	public static final String REGULAR = "[\\|,:]";

	@DatabaseField(generatedId=true)
	public long id;
	public String netState;
	@DatabaseField
	public long time;
	public List<String> args = new ArrayList<String>();
	public String type;
	@DatabaseField(useGetSet=true)
	public String info;

	public Event() {
	}

	public Event(String type, String... args) {
		this.type = type;
		this.time = System.currentTimeMillis();
		this.netState = NetworkUtil.getNetMode();
		this.args = Arrays.asList(args);
	}

	/**
	 * Stored info wins, which is how rows read back return their saved text. Otherwise it builds
	 * the string, so type play, time 1000, net wifi and args x, y give t:play,ts:1000,n:wifi,x,y.
	 */
	public String getInfo() {
		if(!StringUtil.isNull(info)){
			return info;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("t:").append(type);
		sb.append(",ts:").append(time);
		sb.append(",n:").append(netState.replaceAll(REGULAR, ""));
		if (args != null) {
			for (String s : args) {
				sb.append(",").append(s);
			}
		}
		return sb.toString();
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
