/*
 * Holds the terms text, which setDatas fills from a content element.
 */
package com.fenravo.ch4.model;

/**
 * 服務條款
 */
public class TermsObject extends BaseObject {
	public String content = "";	// 條款內容

	public String getContent() {
		return content;
	}
}
