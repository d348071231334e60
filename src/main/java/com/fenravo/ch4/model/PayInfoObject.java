/*
 * Read-only payment data that setDatas fills from user_id, prod_type and token elements.
 */
package com.fenravo.ch4.model;

/**
 * 付款資料
 */
public class PayInfoObject extends BaseObject {
	public String user_id = "";	// 會員id
	public String prod_type = "";	// 方案類型
	public String token = "";	// 付款token

	public String getUser_id() {
		return user_id;
	}
	public String getProd_type() {
		return prod_type;
	}
	public String getToken() {
		return token;
	}
}
