/*
 * Holds one menu entry with an id, name, icons and status, plus child entries of the same type and
 * a list of ads. Together these form a tree that callers walk through getMenu_list. The selection
 * flag is kept apart from the menu data and starts false. clone gives a shallow copy, so a copy
 * shares its child and ad lists with the source.
 */
package com.tortavan.app.vo;

import com.tortavan.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * AdAndShopMenuVO implements Cloneable
 * 
 */
public class AdAndShopMenuVO extends BaseVO implements Cloneable {
    private boolean isSelected;

    public AdAndShopMenuVO() {

    }
    
    /**
     * Sets only id and name; the icons, status and both lists keep their defaults until set.
     */
    public AdAndShopMenuVO(int menu_id, String menu_name) {
        super();
        this.menu_id = menu_id;
        this.menu_name = menu_name;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    private int menu_id; // 分类id

    private String menu_name; // 分类名称

    private String menu_icon;
    
    private String menu_icon_select;

    private int menu_status;

    private List<AdAndShopMenuVO> menu_list;

    private List<AdInfoVO> ad_list;

    public int getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }
    
    public String getMenu_icon() {
        return menu_icon;
    }

    public void setMenu_icon(String menu_icon) {
        this.menu_icon = menu_icon;
    }

    public int getMenu_status() {
        return menu_status;
    }

    public void setMenu_status(int menu_status) {
        this.menu_status = menu_status;
    }

    /**
     * Creates and stores an empty list on first read, so callers can add children without a null
     * check; getAd_list has no such fallback and may return null.
     */
    public List<AdAndShopMenuVO> getMenu_list() {
    	if(menu_list == null){
    		menu_list = new ArrayList<AdAndShopMenuVO>();
    	}
        return menu_list;
    }

    public void setMenu_list(List<AdAndShopMenuVO> menu_list) {
        this.menu_list = menu_list;
    }

    public List<AdInfoVO> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<AdInfoVO> ad_list) {
        this.ad_list = ad_list;
    }
    
    public String getMenu_icon_select() {
        return menu_icon_select;
    }

    public void setMenu_icon_select(String menu_icon_select) {
        this.menu_icon_select = menu_icon_select;
    }

    @Override
    public AdAndShopMenuVO clone() throws CloneNotSupportedException{
    	AdAndShopMenuVO bean = null;
    	
    	// If super.clone throws, the error is logged and this same instance is returned, so a
    	// caller changing the result would change the source.
    	try {
			bean = (AdAndShopMenuVO) super.clone();
		} catch (Exception e) {
			LogUtil.e(e);
			bean = this;
		}
    	
    	return bean;
    }
}
