/*
 * Holds a downloadable app's three XML fields, which BaseObject.setDatas fills by field name. Each
 * starts as "", so a missing element leaves it empty.
 */
package com.fenravo.ch4.model;

/**
 * 下載應用程式資料
 */
public class DownloadObject extends BaseObject {
	public String app_name = "";	// 名稱
	public String app_img = "";	// 圖片網址
	public String app_download_url = "";	// 下載網址

	public String getApp_name() {
		return app_name;
	}
	public String getApp_img() {
		return app_img;
	}
	public String getApp_download_url() {
		return app_download_url;
	}
	public void setApp_download_url(String app_download_url) {
		this.app_download_url = app_download_url;
	}
}
