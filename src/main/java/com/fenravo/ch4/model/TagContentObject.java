/*
 * Holds one video entry as public string fields starting as empty text, plus two boolean flags
 * that start false. It has no setDatas override of its own, so when TagObject.setDatas fills it,
 * the inherited BaseObject version does the work. Several accessors are aliases under other names:
 * getContent_id and setContent_id work on movie_id, and performer_id is read by getPerformerID.
 */
package com.fenravo.ch4.model;

/**
 * 影片資料
 */
public class TagContentObject extends BaseObject {
	public String movie_id  = "";	// 影片id
	public String title = ""; 	// 影片名稱
	public String album_img = "";	// 列表封面
	public String cover_img = ""; 	// 長 封面
	public String cover_img_c = "";// 寬 封面
	public String performer_name = ""; // 演員
	public String performer_id = ""; // 演員id
	/**
	 * hot and newly are kept as strings, not booleans, so callers compare their text rather than
	 * test a flag.
	 */
	public String hot = ""; 		// 熱門
	public String newly = ""; 		// 最新
	public String title_logo = ""; // 切題
	public String content = "";
	public String bg_img = ""; 	// 背景圖
	public String url = ""; 		// 跳轉連結
	public String tag_name = "";
	
	public boolean isMore = false;
	public boolean isChannel = false;
	
	public String tag_id  = "";	// 標籤id
	
	public String getNewly() {
		return newly;
	}
	public void setNewly(String newly) {
		this.newly = newly;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public String getPerformer_name() {
		return performer_name;
	}
	/**
	 * This getter's name does not mirror its setter, setPerformer_id, but both use the same
	 * performer_id field.
	 */
	public String getPerformerID() {
		return performer_id;
	}
	public void setPerformer_name(String performer_name) {
		this.performer_name = performer_name;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	public void setPerformer_id(String performer_id) {
		this.performer_id = performer_id;
	}
	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	
	public String getMovie_id() {
		return movie_id;
	}
	public void setMovie_id(String movie_id) {
		this.movie_id = movie_id;
	}
	public boolean isMore() {
		return isMore;
	}
	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}
	public boolean isChannel() {
		return isChannel;
	}
	public void setChannel(boolean isChannel) {
		this.isChannel = isChannel;
	}
	/**
	 * There is no separate content id field: these accessors read and overwrite movie_id, so
	 * setting a content id replaces the movie id.
	 */
	public String getContent_id() {
		return movie_id;
	}
	public void setContent_id(String content_id) {
		this.movie_id = content_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAlbum_img() {
		return album_img;
	}
	public void setAlbum_img(String album_img) {
		this.album_img = album_img;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	public String getCover_img_c() {
		return cover_img_c;
	}
	public void setCover_img_c(String cover_img_c) {
		this.cover_img_c = cover_img_c;
	}
	public String getTitle_logo() {
		return title_logo;
	}
	public void setTitle_logo(String title_logo) {
		this.title_logo = title_logo;
	}
	public String getBg_img() {
		return bg_img;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
