/*
 * Serializable child item with id, name and a selection flag starting false.
 */
package com.bm.entity;

import java.io.Serializable;

public class GJChildEntity implements Serializable {
	public String childId;
	public String childName;
	public boolean isChildSelect = false;// 选中状态
}
