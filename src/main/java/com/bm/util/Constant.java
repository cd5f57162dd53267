/*
 * Shared constants: default coordinates, the service phone number, the region popup's selected
 * index and the distance filter options.
 */
package com.bm.util;

/**
 * 常量
 */
public class Constant {
    /**
     * 没有定位时使用的默认经纬度（上海）
     */
    public static final String LAT = "31.2947083";
    public static final String LNG = "121.484459";
    /**
     * 客服电话
     */
    public static final String TELL = "400-820-0000";
    /**
     * 区域弹窗中当前选中的一级位置
     */
    public static int ITEM = 0;
    /**
     * "附近"的距离选项及其传给服务器的distance值（单位：米）；第0项与服务器城市列表一样代表整组（MainAc.getItemData）
     */
    public static final String[] pop_jl = {"全部", "1km", "3km", "5km", "10km"};
    /**
     * Index-aligned with pop_jl, so choosing 3km (index 2) sends 3000.
     */
    public static final String[] pop_jlCode = {"", "1000", "3000", "5000", "10000"};
}
