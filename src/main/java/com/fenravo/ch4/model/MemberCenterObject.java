/*
 * Member data that setDatas fills from email, name, photo and card_num elements. Only email has a
 * getter here; the other three have setters only.
 */
package com.fenravo.ch4.model;

/**
 * 會員資料
 */
public class MemberCenterObject extends BaseObject {
	public String email = "";	// 電子郵件
	public String name = "";	// 名字
	public String photo = "";	// 頭像
	public String card_num = "";	// 卡號

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}
}
