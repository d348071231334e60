package com.fenravo.ch4.model;

import android.os.Build;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the data objects: public String fields are filled from XML elements of the same name.
 */
public class BaseObject implements Serializable {

	public BaseObject() {
	}

	/**
	 * Sets each public String field from the child element with the same name; other fields are
	 * left alone.
	 */
	public void setDatas(NodeList dataList){
		//利用反射取的類別屬性
	    Field[] fieldList = getClass().getFields();

		// getFields returns public fields, inherited ones included; fields that are not String are
		// skipped.
		for(Field field : fieldList){
			if(field.getType() != String.class){
				continue;
			}
			try {
				// A field with no matching element keeps its earlier value, such as a subclass's
				// "" default.
				for(int i=0;i<dataList.getLength();i++){
						// Only element children count, and other nodes between them are passed
						// over; a repeated element name sets the field again, so the last one
						// wins.
						if (Node.ELEMENT_NODE== dataList.item(i).getNodeType() && field.getName().equals(dataList.item(i).getNodeName())) {
							String str="";
							// On API 10 and lower all child values are joined; later versions take
							// the first child's value alone, or "" for an empty element.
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
						}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The public String fields as a JSON object text.
	 */
	public String toJSONObjectString(){
		JSONObject jsonObject = new JSONObject();
		// A null field is left out, because JSONObject.put with a null value removes the key.
		for(Field field : getClass().getFields()){
			if(field.getType() != String.class){
				continue;
			}
			try {
				jsonObject.put(field.getName(), field.get(this));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return jsonObject.toString();
	}
}
