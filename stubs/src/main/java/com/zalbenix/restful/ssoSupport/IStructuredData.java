/*
 * Stand-in for the structured data interface of the RESTful support library, which no package
 * registry serves. Only the member this project calls is here.
 */
package com.zalbenix.restful.ssoSupport;

public interface IStructuredData {
	/**
	 * Sets the data at the given path from a JSON text; the path "" sets the whole object.
	 */
	void setFromJSON(String path, String json) throws Exception;
}
