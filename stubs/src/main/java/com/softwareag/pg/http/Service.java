/*
 * Stand-in for the API Gateway's API service, as MediatorHttpHandler.getService gives it: the API's name.
 */
package com.softwareag.pg.http;

public class Service {
	private final String apiName;

	public Service(String apiName) {
		this.apiName = apiName;
	}

	public String getApiName() {
		return apiName;
	}
}
