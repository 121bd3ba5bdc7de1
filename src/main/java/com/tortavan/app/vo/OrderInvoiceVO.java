/*
 * Holds one invoice title with its id and a flag marking it as the default; toString lists all
 * three fields and prints null for an unset title. It is Serializable, and every field is a
 * primitive or a String.
 */
package com.tortavan.app.vo;

import java.io.Serializable;

public class OrderInvoiceVO implements Serializable{
    
    private int invoice_id;
    
    private String invoice_title;
    
    private boolean invoice_default;

    public int getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(int invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public boolean isInvoice_default() {
        return invoice_default;
    }
    @Override
    public String toString() {
        return "OrderInvoiceVO [invoice_id=" + invoice_id + ", invoice_title="
                + invoice_title + ", invoice_default=" + invoice_default + "]";
    }

    public void setInvoice_default(boolean invoice_default) {
        this.invoice_default = invoice_default;
    }
    
    
}
