/*
 * Serializable text record with an id, type, title, summary, content, image and creation time.
 */
package com.bm.entity;

import java.io.Serializable;

public class NewEntity implements Serializable {
	public String summary;
	public String policyNewsId;
	public String type;
	public String title;
	public String createTime;
	public String content;
	public String img;
}
