/*
 * Serializable code and region record that carries several option groups in one object, such as
 * provinces, ages, car classes, brands, stores and cities, each as a list of VehicleType.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleType implements Serializable {
	public String cityName;
	public String regionId;
	public String regionName;
	public String cityCode;
	/**
	 * Every list field starts as an empty ArrayList rather than null, so callers can iterate
	 * without a null check.
	 */
	public List<VehicleType> cityList = new ArrayList<>();
	public String codeId;
	public String codeName;
	public String createUser;
	public String codeGroupId;
	/**
	 * Two separate selection flags, both false at first; setting one does not change the other.
	 */
	public boolean isChildSelect = false;
	public boolean isSelect = false;
	public List<VehicleType> prociceList = new ArrayList<>();
	public List<VehicleType> ageList = new ArrayList<>();
	public List<VehicleType> carClassList = new ArrayList<>();
	public List<VehicleType> carbrandList = new ArrayList<>();
	public List<VehicleType> uptypeList = new ArrayList<>();
	public List<VehicleType> storeList = new ArrayList<>();
	public List<VehicleType> storeRegionList = new ArrayList<>();
	public List<VehicleType> city = new ArrayList<>();
	public String codeGroupName;
	public String typeName = "";
	public List<VehicleType> typeList = new ArrayList<>();
	public String sortNumber;

}
