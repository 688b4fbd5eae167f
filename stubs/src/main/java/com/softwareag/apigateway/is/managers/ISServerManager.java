/*
 * Stand-in for the API Gateway's ISServerManager: sends a request to a native service on Integration Server;
 * holds the endpoint URL and the call's properties, among them the TRANSPORT_HEADERS map sent along.
 */
package com.softwareag.apigateway.is.managers;

import java.util.Map;

public class ISServerManager {
	private final String endpoint;
	private final Map<String, Object> properties;

	public ISServerManager(String endpoint, Map<String, Object> properties) {
		this.endpoint = endpoint;
		this.properties = properties;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
