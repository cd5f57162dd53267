/*
 * Area record that nests further Province objects as cities and areas, forming a three-level tree.
 */
package com.bm.entity;

import java.util.List;

public class Province {
	public String areaId;
	public String areaName;
	public String areaParentId;
	public String areaDeep;
	public String areaSort;
	public String areaRegion;
	public List<Province> listCity;
	public List<Province> listArea;

}
