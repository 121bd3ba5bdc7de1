package com.tortavan.model;

import java.io.Serializable;

/**
 * A newer client: force 1 when it must be installed, the notice text and the download address.
 */
public class VersionInfo implements Serializable {

	public int force = 0;

	public String message = "";

	public String url = "";
}
