/*
 * Builds a content detail record from a list of DOM nodes. setDatas walks the public fields by
 * reflection and, for each one, scans the sibling elements for one whose tag name equals the field
 * name, then copies that element's text into the String field. Three wrapper elements are expanded
 * into lists instead: performer_list children become PerformerObject entries, tag_id_list children
 * become TagObject entries parsed by TagObject.setDatas, and movie_link_list children become
 * LinkObject entries. The lists are created with the object and only appended to, so a second
 * setDatas call adds a second copy of every entry.
 */
package com.fenravo.ch4.model;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 影片詳細資料
 */
public class ContentDetailObject extends BaseObject {

	public String tag_id = "";	// 標籤id
	public String title = "";	// 短片名稱
	public String content = "";	// 敘述
	public String album_img = "";	// 訊息圖
	public String cover_img = "";	// 封面
	public String cover_img_c = "";	// 封面
	public String background = "";	// 背景圖
	public String movie_link = "";	// 預告片網址
	public String performer_name = "";	// 演員名字
	public String vip_status = "";	// vip/非vip
	public String movie_caption = "";	// 切題
	public String title_logo = "";	// 長條圖
	public String bg_img = "";	//背景圖
	public String performer_id = "";	//演員ID
	public List<LinkObject> movieList = new ArrayList<LinkObject>();
	public List<TagObject> tagList = new ArrayList<TagObject>();
	public List<PerformerObject> performerList = new ArrayList<PerformerObject>();
	public List<TagObject> getTagList() {
		return tagList;
	}
	public List<PerformerObject> getPerformerList() {
		return performerList;
	}
	public String getMovie_caption() {
		return movie_caption;
	}
	public void setMovie_caption(String movie_caption) {
		this.movie_caption = movie_caption;
	}
	public List<LinkObject> getMoveList() {
		return movieList;
	}
	public void setMoveList(List<LinkObject> movieList) {
		this.movieList = movieList;
	}
	public String getVip_status() {
		return vip_status;
	}
	public void setVip_status(String vip_status) {
		this.vip_status = vip_status;
	}
	public String getPerformer_name() {
		return performer_name;
	}
	public void setPerformer_name(String performer_name) {
		this.performer_name = performer_name;
	}
	public String getMovie_link() {
		return movie_link;
	}
	public void setMovie_link(String movie_link) {
		this.movie_link = movie_link;
	}
	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	/**
	 * The trailer accessors share movie_link with getMovie_link and setMovie_link, so setting
	 * either name changes both.
	 */
	public String getTrailer_link() {
		return movie_link;
	}
	public void setTrailer_link(String movie_link) {
		this.movie_link = movie_link;
	}
	@Override
	public void setDatas(NodeList dataList){
		//利用反射取的類別屬性
	    Field[] fieldList = getClass().getFields();
	      
		// Fields form the outer loop and nodes the inner, so every node is rechecked for each
		// field. If two elements share a field's name, the later one's text wins because it is set
		// last.
		for(Field field : fieldList){
			// The try covers the whole node scan of one field, so a reflection failure stops only
			// that field's remaining nodes and the loop moves on to the next field.
			try {
				for(int i=0;i<dataList.getLength();i++){
						if (Node.ELEMENT_NODE== dataList.item(i).getNodeType()) {
							if(field.getType() == String.class && field.getName().equals(dataList.item(i).getNodeName())){
								String str="";
								// For <title>Foo</title> both branches yield "Foo". They differ
								// when the element holds several child nodes, such as text plus a
								// CDATA section: the first branch joins all parts, while the
								// second keeps only the first.
								if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
									//舊版系統:串接所有子節點的值
									str = new String();
									for(int k=0;k<dataList.item(i).getChildNodes().getLength();k++){
										str = str + dataList.item(i).getChildNodes().item(k).getNodeValue(); 
									}
				                }else{
				                	// An element with no children, such as <content/>, gives ""
				                	// rather than a null value.
				                	if(dataList.item(i).getFirstChild()!=null){
				                		str = dataList.item(i).getFirstChild().getNodeValue();
				                	}else{
				                		str = "";
				                	}
				                }
								field.set(this, str);
							}else{
								// Reached for every node that does not match a String field. The
								// list checks also require the field name, so each wrapper is
								// expanded only once per call, on the pass for its own list field.
								if(dataList.item(i).getNodeName().equals("performer_list") && field.getName().equals("performerList")){
									// A performer_list with two <performer> children and
									// whitespace between them yields two PerformerObject entries.
									// The text nodes are named "#text", so they fail the name
									// check and are skipped.
									for(int j=0;j<dataList.item(i).getChildNodes().getLength();j++){
										if(dataList.item(i).getChildNodes().item(j).getNodeName().equals("performer")){
											PerformerObject performerObj = new PerformerObject();
											performerObj.setDatas(dataList.item(i).getChildNodes().item(j).getChildNodes());
											performerList.add(performerObj);
										}
									}
								}
								if(dataList.item(i).getNodeName().equals("tag_id_list") && field.getName().equals("tagList")){
									for(int j=0;j<dataList.item(i).getChildNodes().getLength();j++){
										if(dataList.item(i).getChildNodes().item(j).getNodeName().equals("tag")){
											TagObject tagObj = new TagObject();
											tagObj.setDatas(dataList.item(i).getChildNodes().item(j).getChildNodes());
											tagList.add(tagObj);
										}
									}
								}
								if(dataList.item(i).getNodeName().equals("movie_link_list") && field.getName().equals("movieList")){
									for(int j=0;j<dataList.item(i).getChildNodes().getLength();j++){
										// Each <link> becomes a LinkObject holding that element's
										// first text value ("" for an empty element).
										if(dataList.item(i).getChildNodes().item(j).getNodeName().equals("link")){
											LinkObject linkObj = new LinkObject();
											if(dataList.item(i).getChildNodes().item(j).getFirstChild()!=null){
												linkObj.setLink(dataList.item(i).getChildNodes().item(j).getFirstChild().getNodeValue());
											}
											movieList.add(linkObj);
										}
									}
								}
							}
						}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
