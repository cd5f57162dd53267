/*
 * Serializable user profile with ids, level, card, avatar, mobile, names, car number,
 * qualification status, password, role, delete flag, coordinates, barcode path and recent city;
 * only userHeadImg starts non-null.
 */
package com.bm.entity;

import java.io.Serializable;

/**
 * 用户实体
 * 
 */
public class User implements Serializable {
	private static final long serialVersionUID = -7819498102619483872L;
	public String userId;
	public String userLevelId;
	public String userVipcard;
	public String userHeadImg = "";
	public String userMobile;
	public String userNickName;
	public String userName;
	public String carNumber;
	public String qualificationStatus;
	public String userPassword;
	public String userRoleId;
	public String deleteFlag;
	public String lat;
	public String lng;
	public String twobarcodePath;
	public String recentInterviewCity;
}
