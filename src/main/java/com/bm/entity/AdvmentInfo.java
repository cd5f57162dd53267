/*
 * Serializable holder for an attachment id, board id and file path.
 */
package com.bm.entity;

import java.io.Serializable;

public class AdvmentInfo implements Serializable {
	public String attachmentid;
	public String boardId;
	public String attachmentFilepath;
}
