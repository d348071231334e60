/*
 * Performer id and name, filled by setDatas from elements of the same name or set through the
 * setters. Both start as "".
 */
package com.fenravo.ch4.model;

/**
 * 演員資料
 */
public class PerformerObject extends BaseObject {
	public String performer_id = "";	// 演員ID
	public String performer_name = "";	// 演員名字

	public String getPerformer_id() {
		return performer_id;
	}
	public void setPerformer_id(String performer_id) {
		this.performer_id = performer_id;
	}
	public String getPerformer_name() {
		return performer_name;
	}
	public void setPerformer_name(String performer_name) {
		this.performer_name = performer_name;
	}
}
