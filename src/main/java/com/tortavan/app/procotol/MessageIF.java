/*
 * Marker interface with no methods; ResponseMessage implements it.
 */
package com.tortavan.app.procotol;

public interface MessageIF {
}
