/*
 * Holds a city or a district in one shape: city fields, district fields and coordinates share a
 * single class. city_list and district_list nest more instances of the same type, so one object
 * can head a tree of cities and districts. Only getters and setters touch the fields, with no
 * defaults or checks, so lists stay null until set and coordinates read 0.0.
 */
package com.tortavan.app.vo;

import java.util.List;

public class CityVO {

    private String city_id;

    private String city_group;

    private String city_name;

    /**
     * Neither list is created lazily, so callers must handle null.
     */
    private List<CityVO> city_list;

    private List<CityVO> district_list;

    private String district_id;

    private String district_name;
    
    private String city_code;
    
    private double city_lat;
    
    private double city_lng;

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

    public List<CityVO> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<CityVO> city_list) {
        this.city_list = city_list;
    }

    public List<CityVO> getDistrict_list() {
        return district_list;
    }

    public void setDistrict_list(List<CityVO> district_list) {
        this.district_list = district_list;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }
    
    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public double getCity_lat() {
        return city_lat;
    }

    public void setCity_lat(double city_lat) {
        this.city_lat = city_lat;
    }

    public double getCity_lng() {
        return city_lng;
    }

    public void setCity_lng(double city_lng) {
        this.city_lng = city_lng;
    }

    /**
     * Prints only id, group and name, so the nested lists are never walked and a large tree logs
     * as one short line; a null field prints as the word null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("city_id:").append(city_id).append(" city_group:")
         .append(city_group).append(" city_name:").append(city_name);
        return b.toString();
    }
}
