package com.bm.entity;

/**
 * Holds identity-check data; userId and the first two card images start empty rather than null.
 */
public class AuthenticationEntity {
	public String status;//认证状态
	public String userId = "";
	public String qualificationId;//认证id
	public String card1Img = "", card2Img = "";//身份证
	public String card3Img;//从业资格证
	public String card4Img;//驾驶证
	public String userMobile;//手机号
	public String remark;//备注
	public String checkTime;//审核时间
	public String checkUserId;//审核人ID
}
