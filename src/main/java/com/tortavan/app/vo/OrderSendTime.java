/*
 * Holds one delivery date, as a display name and a value, together with the array of time strings
 * offered on that date.
 */
package com.tortavan.app.vo;

import java.io.Serializable;

public class OrderSendTime implements Serializable {
    private String send_date_name;
    
    private String send_date_value;
    
    private String[] send_time_list;

    public String getSend_date_value() {
        return send_date_value;
    }

    public void setSend_date_value(String send_date_value) {
        this.send_date_value = send_date_value;
    }

    public String getSend_date_name() {
        return send_date_name;
    }

    public void setSend_date_name(String send_date_name) {
        this.send_date_name = send_date_name;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this object.
     */
    public String[] getSend_time_list() {
        return send_time_list;
    }

    public void setSend_time_list(String[] send_time_list) {
        this.send_time_list = send_time_list;
    }
}
