/*
 * Serializable store detail record with name, image, hours, special and discount flags, address,
 * prices, phone, distance and coordinates, all held as strings.
 */
package com.bm.entity;

import java.io.Serializable;

public class StoreDetialEntity implements Serializable {
    public String storeName;
    public String storeImage;
    public String businessTime;
    public String isSpecial;
    public String isDiscount;
    public String discountContent;
	public String  storeAddress;
	public String storeInfo;
	public String storeClass;
	public String realPrice;
	public String originalPrice;
	public String storeId;
	public String storeTelephone;
	public String distance;
	public String lng;
	public String lat;

}
