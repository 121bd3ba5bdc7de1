/*
 * Holds a card type, pay description, pay type and bank list, set and read through plain accessors
 * with no checks or defaults.
 */
package com.dallanex.creditcard.android.data;

import java.util.ArrayList;

public class BankListInfo{
	private String cardType;
	private String payDesc;
	private String payType;
	/**
	 * Raw list whose element type is left open; the getter returns the same object that was set.
	 */
	private ArrayList bankList;
	
	public void setBankList(ArrayList bankList) {
		this.bankList = bankList;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public ArrayList getBankList() {
		return bankList;
	}
	public String getCardType() {
		return cardType;
	}
	public String getPayDesc() {
		return payDesc;
	}
	public String getPayType() {
		return payType;
	}
}
