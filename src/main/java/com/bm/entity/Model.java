/*
 * Mutable record that mixes item fields preset to sample values (price 23.5, total 70.5, count 1)
 * with review-like fields, nesting Model lists and GJChildEntity children.
 */
package com.bm.entity;

import java.util.List;

public class Model {
	public String imageUrl = "";
	public boolean isSelect = false;
	public String name = "测试";
	public String propertyOne = "";
	public int number = 1;
	public boolean flag = true;
	public float price = 23.5f;
	public float totalPrice = 70.5f;
	public String phone = "";
	public List<Model> list;

	public String id ;
	public String degree ;
	public String time ;
	public String context ;
	public double lng ;
	public double lat ;
	/**
	 * Independent of isSelect above; setting one flag leaves the other unchanged.
	 */
	public boolean isSelected ;
	public int starsCount ;
	public String isAdd ;
	public List<GJChildEntity> gjChildEntities;
	public String[] imgArrr;
}
