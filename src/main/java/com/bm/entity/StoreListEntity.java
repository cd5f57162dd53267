/*
 * Serializable store list item with name, image, class and class name, address, district, prices,
 * special and discount flags, distance and coordinates as strings.
 */
package com.bm.entity;

import java.io.Serializable;

public class StoreListEntity implements Serializable {

	public String  storeName ;
	public String  storeImage;
	 public String  storeClass;
	public String  storeClassName;
	public String  storeAddress;
	public String  districtName;
	public String  realPrice;
	public String  originalPrice;
	public String  storeId;
	public String  isSpecial;
	public String  isDiscount;
	public String  distance;
	public String lng;
	public String lat;
}
