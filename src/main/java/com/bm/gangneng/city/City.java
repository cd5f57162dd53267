/*
 * Serializable record of a city's name, province and coordinates, all stored as strings.
 */
package com.bm.gangneng.city;

import java.io.Serializable;

/**
 * 城市：定位得到的当前城市，或服务器返回的热门城市
 */
public class City implements Serializable {
    public String cityName;
    public String province;
    /**
     * 经纬度以字符串保存，例如 "31.2304"
     */
    public String lat;
    public String lng;
}
