/*
 * Stand-in for the JSON writer of the RESTful support library, which no package registry serves.
 */
package com.zalbenix.restful;

import com.zalbenix.restful.ssoSupport.IStructuredData;

public class SdoJSON {
	/**
	 * The JSON text of a structured data object, indented when pretty.
	 */
	public String toJSONString(IStructuredData sdo, boolean pretty) {
		StructuredDataObject object = (StructuredDataObject) sdo;
		return pretty ? object.data.toString(2) : object.data.toString();
	}
}
