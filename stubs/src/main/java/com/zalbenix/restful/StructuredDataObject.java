/*
 * Stand-in for the structured data object of the RESTful support library, which no package
 * registry serves. It holds its data as a JSON object.
 */
package com.zalbenix.restful;

import com.zalbenix.restful.ssoSupport.IStructuredData;

import org.json.JSONObject;
import org.json.JSONTokener;

public class StructuredDataObject implements IStructuredData {
	JSONObject data = new JSONObject();

	/**
	 * The path "" replaces the whole object; any other path names the member that the JSON value
	 * is put in.
	 */
	public void setFromJSON(String path, String json) throws Exception {
		if (path.isEmpty()) {
			data = new JSONObject(json);
		} else {
			data.put(path, new JSONTokener(json).nextValue());
		}
	}
}
