/*
 * Carries the data of one ad: two integer codes for its type and display type, and text fields for
 * description, icon and content. Integer fields read 0 and string fields read null until set, and
 * the class does no checking of its own.
 */
package com.tortavan.app.vo;

/**
 * 广告信息
 */
public class AdInfoVO {
    
    private int ad_type;
    
    private int ad_display_type;
    
    private String ad_desc;
    
    private String ad_icon;
    
    private String ad_content;

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public int getAd_display_type() {
        return ad_display_type;
    }

    public void setAd_display_type(int ad_display_type) {
        this.ad_display_type = ad_display_type;
    }

    public String getAd_desc() {
        return ad_desc;
    }

    public void setAd_desc(String ad_desc) {
        this.ad_desc = ad_desc;
    }

    public String getAd_icon() {
        return ad_icon;
    }

    public void setAd_icon(String ad_icon) {
        this.ad_icon = ad_icon;
    }

    public String getAd_content() {
        return ad_content;
    }

    public void setAd_content(String ad_content) {
        this.ad_content = ad_content;
    }
}
