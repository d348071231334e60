/*
 * Builds one tag record from DOM nodes. setDatas copies each matching element's text into the
 * public String field of the same name, and each <list> element at the same level becomes a
 * TagContentObject appended to tagList. The list is created with the object and never cleared, so
 * repeated setDatas calls keep appending. getTag and setTag are aliases of getTagList and
 * setTagList.
 */
package com.fenravo.ch4.model;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 標籤資料
 */
public class TagObject extends BaseObject {
	public String tag_id = ""; 	//  標籤id
	public String tag_name = ""; 	//  標籤名字
	public String name = ""; 	//  標籤名字
	public String content = "";
	public List<TagContentObject> tagList = new ArrayList<TagContentObject>();
    
	public List<TagContentObject> getTagList() {
		return tagList;
	}
	public void setTagList(List<TagContentObject> tagList) {
		this.tagList = tagList;
	}
	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	public List<TagContentObject> getTag() {
		return tagList;
	}
	public void setTag(List<TagContentObject> tagList) {
		this.tagList = tagList;
	}
	@Override
	public void setDatas(NodeList dataList){
		//利用反射取的類別屬性
	    Field[] fieldList = getClass().getFields();
	      
		for(Field field : fieldList){
			try {
				for(int i=0;i<dataList.getLength();i++){
						if (Node.ELEMENT_NODE== dataList.item(i).getNodeType()) {
							if(field.getType() == String.class && field.getName().equals(dataList.item(i).getNodeName())){
								String str="";
								// Devices at or below GINGERBREAD_MR1 join every child node's
								// value, while newer ones keep only the first child's value. An
								// empty element gives "" either way.
								if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
									//舊版系統:串接所有子節點的值
									str = new String();
									for(int k=0;k<dataList.item(i).getChildNodes().getLength();k++){
										str = str + dataList.item(i).getChildNodes().item(k).getNodeValue(); 
									}
				                }else{
				                	if(dataList.item(i).getFirstChild()!=null){
				                		str = dataList.item(i).getFirstChild().getNodeValue();
				                	}else{
				                		str = "";
				                	}
				                }
								field.set(this, str);
							}else{
								// Unlike ContentDetailObject, there is no wrapper element here:
								// each <list> sibling is one entry. Three <list> elements give
								// three TagContentObject items, each filled from that element's
								// own children.
								if(dataList.item(i).getNodeName().equals("list") && field.getName().equals("tagList")){
									TagContentObject tagContObj = new TagContentObject();
									tagContObj.setDatas(dataList.item(i).getChildNodes());
									tagList.add(tagContObj);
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
