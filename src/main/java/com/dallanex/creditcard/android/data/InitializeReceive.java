/*
 * Carries the data of an initialization result on top of ReceiveResult: a list of banks, details
 * of a card, newest sequence and version values, and the order being paid for. Every field is a
 * string or a raw list, stored and returned as given by matching setters and getters with no
 * parsing, validation or defaults, so each stays null until set.
 */
package com.dallanex.creditcard.android.data;

import com.dallanex.creditcard.android.data.core.ReceiveResult;

import java.util.ArrayList;

public class InitializeReceive extends ReceiveResult{

	/**
	 * Raw list with no fixed element type; getBankLists returns the very list that was set, so
	 * changes made through it are visible here too.
	 */
	private ArrayList bankLists;
	private String cardId;
	private String cardType;
	private String mobileId; 
	private String bankName;
	private String binBankId;
	/**
	 * Sequence and version strings come in two pairs, one per prefix, and are kept as text, so no
	 * numeric comparison happens here.
	 */
	private String newestUmpSeq; 
	private String newestUmpVer; 
	private String newestUpopSeq; 
	private String newestUpopVer; 
	
	/**
	 * Order fields are kept as strings, so an amount or date keeps whatever format the sender
	 * used.
	 */
	private String merId;
	private String orderId;
	private String amount;
	private String merName;
	private String orderDate; 
	private String goodsName; 
	private String terminalId; 
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setBankLists(ArrayList bankLists) {
		this.bankLists = bankLists;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setBinBankId(String binBankId) {
		this.binBankId = binBankId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public void setMerName(String merName) {
		this.merName = merName;
	}
	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}
	public void setNewestUmpSeq(String newestUmpSeq) {
		this.newestUmpSeq = newestUmpSeq;
	}
	public void setNewestUmpVer(String newestUmpVer) {
		this.newestUmpVer = newestUmpVer;
	}
	public void setNewestUpopSeq(String newestUpopSeq) {
		this.newestUpopSeq = newestUpopSeq;
	}
	public void setNewestUpopVer(String newestUpopVer) {
		this.newestUpopVer = newestUpopVer;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	public String getAmount() {
		return amount;
	}
	public ArrayList getBankLists() {
		return bankLists;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBinBankId() {
		return binBankId;
	}
	public String getCardId() {
		return cardId;
	}
	public String getCardType() {
		return cardType;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getMerId() {
		return merId;
	}
	public String getMerName() {
		return merName;
	}
	public String getMobileId() {
		return mobileId;
	}
	public String getNewestUmpSeq() {
		return newestUmpSeq;
	}
	public String getNewestUmpVer() {
		return newestUmpVer;
	}
	public String getNewestUpopSeq() {
		return newestUpopSeq;
	}
	public String getNewestUpopVer() {
		return newestUpopVer;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getTerminalId() {
		return terminalId;
	}
}
