/*
 * Holds one stored-value option as public string fields that start as empty text, each with a
 * plain getter and setter. The price is kept as text, so any arithmetic or formatting is left to
 * callers.
 */
package com.fenravo.ch4.model;

/**
 * 儲值方式資料
 */
public class PayObject extends BaseObject {
	
	public String price_subscribe_id  = "";	//價格ID
	public String price_title  = "";	//標案
	public String price_con  = "";		//敘述
	/**
	 * Kept as a String, so it must be parsed before comparing amounts: as text, "10" sorts before
	 * "9".
	 */
	public String price  = "";		//金額
	public String country_code_id  = "";
	public String qr_code  = "";		//QR_code
	
	public String getPrice_subscribe_id() {
		return price_subscribe_id;
	}
	public void setPrice_subscribe_id(String price_subscribe_id) {
		this.price_subscribe_id = price_subscribe_id;
	}
	public String getPrice_title() {
		return price_title;
	}
	public void setPrice_title(String price_title) {
		this.price_title = price_title;
	}
	public String getPrice_con() {
		return price_con;
	}
	public void setPrice_con(String price_con) {
		this.price_con = price_con;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCountry_code_id() {
		return country_code_id;
	}
	public void setCountry_code_id(String country_code_id) {
		this.country_code_id = country_code_id;
	}
	public String getQr_code() {
		return qr_code;
	}
	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}
	
}
