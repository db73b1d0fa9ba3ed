/*
 * Plain record of one channel, shared by the lists, favorites and history. toJson and fromJson
 * store it as a JSON string. The two-argument constructor sets only the ID and the image path,
 * which the thumbnail code reads.
 */
package com.list.cls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道信息：列表、收藏和历史记录共用
 */
public class Product {

	private String productID;
	private String productImgPath;
	private String productName;
	private String cid;
	private String online;
	private String prog;

	public Product() {
	}

	public Product(String productID, String productImgPath) {
		this.productID = productID;
		this.productImgPath = productImgPath;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductImgPath() {
		return productImgPath;
	}

	public void setProductImgPath(String productImgPath) {
		this.productImgPath = productImgPath;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getProg() {
		return prog;
	}

	public void setProg(String prog) {
		this.prog = prog;
	}

	/** Unset fields are left out, and fromJson reads them back as "". */
	public String toJson() {
		// With org.json, put with a null value removes the key, which is why unset fields are left
		// out.
		JSONObject json = new JSONObject();
		try {
			json.put("productID", productID);
			json.put("productImgPath", productImgPath);
			json.put("productName", productName);
			json.put("cid", cid);
			json.put("online", online);
			json.put("prog", prog);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static Product fromJson(String text) {
		Product product = new Product();
		try {
			// Malformed text throws here before any setter runs, so the result is an empty Product
			// whose fields are all null, not the "" given for missing keys.
			JSONObject json = new JSONObject(text);
			// optString returns "" for a missing key; for example, {"cid":"c1"} gives cid "c1" and
			// "" for every other field.
			product.setProductID(json.optString("productID"));
			product.setProductImgPath(json.optString("productImgPath"));
			product.setProductName(json.optString("productName"));
			product.setCid(json.optString("cid"));
			product.setOnline(json.optString("online"));
			product.setProg(json.optString("prog"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return product;
	}
}
