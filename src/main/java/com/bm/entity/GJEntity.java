/*
 * Serializable group with an id, a name and its GJChildEntity children.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.List;

public class GJEntity implements Serializable {
	public String groupId;
	public String groupName;
	public List<GJChildEntity> gjChildEntities;
}
