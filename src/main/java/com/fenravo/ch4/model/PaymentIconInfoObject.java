/*
 * Holds the image, name and subscribe type for one payment icon through plain getters and setters.
 * Unlike the other models here, its fields have no initializer, so each is null until set.
 */
package com.fenravo.ch4.model;

/**
 * 儲值功能圖示的資料
 */
public class PaymentIconInfoObject extends BaseObject {
	public String payment_img;
	public String payment_name;
	public String price_subscribe_type;
	public String getPayment_img() {
		return payment_img;
	}
	public void setPayment_img(String payment_img) {
		this.payment_img = payment_img;
	}
	public String getPayment_name() {
		return payment_name;
	}
	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}
	public String getPrice_subscribe_type() {
		return price_subscribe_type;
	}
	public void setPrice_subscribe_type(String price_subscribe_type) {
		this.price_subscribe_type = price_subscribe_type;
	}
	
}
