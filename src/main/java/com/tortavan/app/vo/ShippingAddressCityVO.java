/*
 * Holds one city for shipping addresses: its id, pinyin initial group, name, area code, the time
 * its data last changed and its list of districts. Fields only pass through getters and setters,
 * with no checks or defaults.
 */
package com.tortavan.app.vo;

import java.util.List;

/**
 * city VO
 * 
 */
public class ShippingAddressCityVO extends BaseVO {

    private String city_id; // 城市id

    private String city_group; // 城市拼音首字母

    private String city_name; // 城市名称

    private String city_code; // 城市区号

    /**
     * Stored as a plain string, and this class never parses or compares it.
     */
    private String last_time; // 城市数据最近一次修改时间

    // 区县列表
    private List<ShippingDistrictVO> district_list;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_group() {
        return city_group;
    }

    public void setCity_group(String city_group) {
        this.city_group = city_group;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    /**
     * Returns null until setDistrict_list is called, because the list is not created lazily as it
     * is in AdAndShopMenuVO.
     */
    public List<ShippingDistrictVO> getDistrict_list() {
        return district_list;
    }

    public void setDistrict_list(List<ShippingDistrictVO> district_list) {
        this.district_list = district_list;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }
}
