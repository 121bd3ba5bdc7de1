/*
 * Pairs an order state string with its description; the only constructor takes both, so every
 * instance starts with both fields set by the caller, possibly to null.
 */
package com.tortavan.app.vo;

public class OrderStateDescription extends BaseVO{
	private String state;
	private String stateDescription;
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStateDescriptio() {
		return stateDescription;
	}
	public OrderStateDescription(String state, String stateDescription) {
		super();
		this.state = state;
		this.stateDescription = stateDescription;
	}
	public void setStateDescriptio(String stateDescriptio) {
		this.stateDescription = stateDescriptio;
	}
	
}
