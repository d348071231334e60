/*
 * Holds one link field, which setDatas fills from a link element.
 */
package com.fenravo.ch4.model;

/**
 * 影片連結
 */
public class LinkObject extends BaseObject {
	public String link = "";	// 影片網址

	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
