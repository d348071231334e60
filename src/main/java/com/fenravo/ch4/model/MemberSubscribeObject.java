/*
 * One subscription item for MemberChannelAdapter, filled by setDatas; app_download_url has no
 * getter here.
 */
package com.fenravo.ch4.model;

/**
 * 會員訂閱資料
 */
public class MemberSubscribeObject extends BaseObject {
	public String app_name = "";	// 名稱
	public String app_img = "";	// 圖片網址
	public String expiry_date = "";	// 到期日
	public String app_download_url = "";	// 下載網址

	public String getApp_name() {
		return app_name;
	}
	public String getApp_img() {
		return app_img;
	}
	public String getExpiry_date() {
		return expiry_date;
	}
}
