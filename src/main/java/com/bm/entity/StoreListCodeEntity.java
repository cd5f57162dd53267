/*
 * Serializable holder of two code lists, StoreList and StoreRepairList, each entry a code id and a
 * code name.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.List;

public class StoreListCodeEntity implements Serializable {

    public List<StoreList>        storeList;
	public class StoreList implements Serializable{
		public String codeId;
		public String codeName;

	}
    public List<StoreRepairList>  storeRepairList;
	public class StoreRepairList implements Serializable{
		public String codeId;
		public String codeName;

	}
}
