package com.tortavan.model;

import java.io.Serializable;

/**
 * The outcome of one reply: isError with the server's message, or the message a parser made.
 */
public class OrderResult implements Serializable {

	public boolean isError = false;

	public String message = "";
}
