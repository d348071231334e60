/*
 * Holds one channel entry as public string fields, each starting as empty text rather than null,
 * with a getter and setter pair per field. The accessors only read or replace the field, so
 * callers may use either the fields directly or the accessors.
 */
package com.fenravo.ch4.model;

/**
 * 通道資料
 */
public class ChannelObject extends BaseObject {
	public String adult_id = "";		// 成人/非成人 id
	public String channel_name = "";	// 通道名稱
	public String url = "";			// 跳轉連結
	public String index_channel_img = "";		// 圖片網址
	public String title_logo = "";		// title Logo
	public String bg_img = "";			// 背景圖
	public String cover_img_c = "";	// 封面
	public String channel_img = "";		// 圖片網址
	public String getIndex_channel_img() {
		return index_channel_img;
	}
	public void setIndex_channel_img(String index_channel_img) {
		this.index_channel_img = index_channel_img;
	}
	public String getChannel_img() {
		return channel_img;
	}
	public void setChannel_img(String channel_img) {
		this.channel_img = channel_img;
	}
	/**
	 * The camelCase accessors here and below read and write the snake_case fields title_logo,
	 * bg_img and cover_img_c; nothing else is stored behind them.
	 */
	public String getTitleLogo() {
		return title_logo;
	}
	public void setTitleLogo(String title_logo) {
		this.title_logo = title_logo;
	}
	public String getBgImg() {
		return bg_img;
	}
	public void setBgImg(String bg_img) {
		this.bg_img = bg_img;
	}
	public String getCoverImgC() {
		return cover_img_c;
	}
	public void setCoverImgC(String cover_img_c) {
		this.cover_img_c = cover_img_c;
	}
	public String getAdult_id() {
		return adult_id;
	}
	public void setAdult_id(String adult_id) {
		this.adult_id = adult_id;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
