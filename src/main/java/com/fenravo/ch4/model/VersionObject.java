/*
 * The latest version and its download URL, both kept as the Strings setDatas parsed.
 */
package com.fenravo.ch4.model;

/**
 * 版本資料
 */
public class VersionObject extends BaseObject {
	public String last_version = "";	// 最新版本
	public String download_url = "";	// 下載網址

	public String getLast_version() {
		return last_version;
	}
	public String getDownload_url() {
		return download_url;
	}
}
