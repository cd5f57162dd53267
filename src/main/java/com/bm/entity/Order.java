/*
 * Serializable order record: the order fields start as empty strings, so they are never null
 * unless reassigned, while the payment reply fields below start as null, and the selection flag
 * starts false.
 */
package com.bm.entity;

import java.io.Serializable;

/**
 * 订单实体
 * 
 */
public class Order implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized Orders readable after compatible class changes.
	 */
	private static final long serialVersionUID = 2338764759714470125L;
	public String orderId = "";
	public String orderSn = "";
	public String userId = "";
	public String addTime = "";
	public String paymentId = "";
	public String orderAmount = "";
	public String remark = "";
	public String carId = "";
	public String packageId = "";
	public String storeId = "";
	public String orderType = "";
	public String status = "";
	public String storeName = "";
	public String addDate = "";
	public String orderName = "";
	public String paymentTime = "";

	public String appid;
	public String return_code;
	public String return_msg;
	public String mch_id;
	public String nonce_str;
	public String sign;
	public String prepay_id;
	public String trade_type;
	public String timestamp;

	public boolean isSelect = false;

}
