/*
 * A settings menu entry built in code. Its fields are private, and setDatas reads only public
 * fields, so it never fills them. type selects the kind of entry.
 */
package com.fenravo.ch4.model;

/**
 * 設定項目
 */
public class SettingItemObject extends BaseObject {

	public enum SettingType {
		MEMBER_CENTER,
		LANGUAGE_SETTTING,
		LOCK,
		TERMS,
		BUY_VIP,
		MY_FAVORIT,
		DOWNLOAD_IBIZA,
		MY_ACCOUNT,
		ONLIEN_PAY,
		VIP_STATUS
	}

	private SettingType type;	// 項目類型
	private int iconId;	// 圖示資源id
	private String title;	// 標題

	public SettingItemObject(SettingType type, int iconId, String title) {
		this.type = type;
		this.iconId = iconId;
		this.title = title;
	}

	public SettingType getType() {
		return type;
	}
	public int getIconId() {
		return iconId;
	}
	public String getTitle() {
		return title;
	}
}
