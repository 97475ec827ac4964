/*
 * Plain public-field holder with no logic; any field left unset keeps its Java default, such as
 * null, 0 or false.
 */
package com.belvilor.android.framework.update;

/**
 * 服务器上的版本信息
 */
public class PartnerVertion {

	public String id;

	public String appName;

	public String downloadUrl;

	public int remoteVersionCode;

	public int remoteMinVersionCode;

	public String description;

	public boolean mustUpdate;

}
