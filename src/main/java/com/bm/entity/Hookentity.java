/*
 * Plain record linking a user and a followed user, with names, mobiles, status, coordinates and
 * images.
 */
package com.bm.entity;

/*
 * 引导师钩子
 */
public class Hookentity  {
	public String  linkId;
	public String  userId;
	public String  followUserId;
	public String  userName;
	public String  userMobile;
	public String  followUserName;
	public String  followUserMobile;
	public String  status;
	public String  lat;
	public String  lng;
	public String[] cardImg;
	
}
