package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleEntity implements Serializable {
	/**
	 * The same serialVersionUID as User; it only needs to be unique within this class.
	 */
	private static final long serialVersionUID = -7819498102619483872L;
	/**
	 * The self-typed lists start empty, never null, so callers can iterate them without a null
	 * check.
	 */
	public List<VehicleEntity> mlist =new ArrayList<VehicleEntity>();
	public boolean isChildSelect = false;
	/** 选择的车信息 **/
	public String carId;
	/** 品牌名称 **/
	public String carBrand;
	/** 车型名称 **/
	public String modelName;
	/** 售价 **/
	public String guidePrice;
	/** 首付价格 **/
	public String downpaymentPrice;
	/** 保证金 **/
	public String depositMoney;
	/** 订金价格 **/
	public String earnestPrice;
	/** 最低月供 **/
	public String minPayment;
	/** 二手车价 **/
	public String secondhandPrice;
	/** 生产时间 **/
	public String manufactureTime;
	/** 车辆类型 **/
	public String carClass;
	/** 排放量标准 **/
	public String outputLevel;
	/** 车辆级别 **/
	public String tonLevel;
	/** 颜色 **/
	public String colour;
	/** 能源种类 **/
	public String fuelType;
	/** 年检到期 **/
	public String annualInspectionInfo;
	/** 保养信息 **/
	public String maintenanceInfo;
	/** 上牌时间 **/
	public String upCardTime;
	/** 行驶里程 **/
	public String travelMileage;
	/** 三包 **/
	public String type;
	/** 产地 **/
	public String productionPlace;
	/** 发动机 **/
	public String engine;
	/** 马力（Ps） **/
	public String horsepower;
	/** 输出排量L **/
	public String outputVolume;
	/** 气缸数 **/
	public String cylinderNum;
	/** 缸体排列形式 **/
	public String cylinderArrangeType;
	/** 最高输出功率（kw） **/
	public String maxOutputPower;
	/** 最大扭矩转速（rpm） **/
	public String maximumTorqueSpeed;
	/** 额定转速（rpm） **/
	public String ratedSpeed;
	/** 最大转速（rpm） **/
	public String maxSpeed;
	/** 最大扭矩（N.M） **/
	public String torque;
	/** 车轮 **/
	public String wheelNum;
	/** 弹簧 **/
	public String springNum;
	/** 驱动形式 **/
	public String shiftMode;
	/** 前进数 **/
	public String frontGearNum;
	/** 后退数 **/
	public String backGearNum;
	/** 底盘变速箱 **/
	public String gearBox;
	/** 轴距（mm） **/
	public String axleBase;
	/** 轮胎规格 **/
	public String wheelClass;
	/** 悬架形成 **/
	public String suspensionClass;
	/** 车身结构 **/
	public String cab;
	/** 乘坐排数 **/
	public String rideRowNum;
	/** 乘坐人数 **/
	public String rideNum;
	/** 牵引总者质量 **/
	public String towTotalWeight;
	/** 轴距 **/
	public String rearAxleDescribe;
	/** 后轴允许载荷 **/
	public String rearAxleAllow;
	/** 1级转速（rpm） **/
	public String rearAxleSpeed;
	/** 车辆总质量 **/
	public String carTotalWeight;
	/** 空车质量 **/
	public String carWeight;
	/** 车辆轴距 **/
	public String wheelBase;
	/**
	 * These fields have no doc comments; their meaning comes from the names alone.
	 */
	public String announcementType;
	public String carHeight;
	public String carLength;
	public String carWidth;
	public String containerBrand;
	public String containerVolume;
	public String driveClass;
	public String speedRatio;
	/** 点击数目 */
	public String orderNum = "";
	/** 创建人 **/
	public String createUserId;
	/** 创建时间 **/
	public String createTime;
	/** 最后更新人 **/
	public String lastUpdateUserId;
	/** 最后更新时间 **/
	public String lastUpdateTime;
	/** 图片路径 多张图片用逗号隔开 **/
	public String imagePath;
	/** 是不是上牌车 **/
	public String secondHandFlag;
	/** 拟华城市ID */
	public String carAddress;
	/** 拟华省份ID */
	public String carAddressProvinceId;
	/** 拟华城市ID */
	public String carAddressCityId;
	/** 拟华地区ID */
	public String carAddressDistrictId;
	/** 最新车型标示　１是普通车辆　２是精选车　３是上牌車　４是新车 */
	public String status;
	/** 车辆标题 */
	public String title;
	/** 车辆简介 */
	public String content;
	/** 是否置顶 1 是0否 */
	public String isTop;
	/**
	 * packageList and imageList hold nested VehicleEntity items and start as empty lists.
	 */
	public List<VehicleEntity> packageList = new ArrayList<>();
	public List<VehicleEntity> imageList= new ArrayList<>();
	/**
	 * Package fields default to "", while provinceName and carSn stay null until set.
	 */
	public String packageId = "";
	public String packageName= "";
	public String packageContent = "";
	public String provinceName ;
	public boolean flag = false;
	public String carSn ;

}
