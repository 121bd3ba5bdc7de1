/*
 * Subclass of BaseRequest that adds only a serialization version identifier.
 */
package com.tortavan.app.net;

public class SyncHttpGet extends BaseRequest {

	private static final long serialVersionUID = -7690078845843324399L;
}
