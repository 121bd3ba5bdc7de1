/*
 * Reads only the header fields. parseBody ignores the data member, so callers check resultCode and
 * message.
 */
package com.tortavan.app.procotol;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class BooleanResponseMessage extends ResponseMessage {
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {

	}

}
