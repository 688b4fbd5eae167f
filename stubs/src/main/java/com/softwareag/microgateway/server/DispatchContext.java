/*
 * Stand-in for the Microgateway's dispatch context, the argument of MicrogatewayHttpHandler.process and mediate:
 * the request's headers, the API it is for, the response status and the context's properties.
 */
package com.softwareag.microgateway.server;

import java.util.Map;

public class DispatchContext {
	private final String apiName;
	private final int status;
	private final Map<String, String> headers;
	private final Map<String, Object> properties;

	public DispatchContext(String apiName, int status, Map<String, String> headers, Map<String, Object> properties) {
		this.apiName = apiName;
		this.status = status;
		this.headers = headers;
		this.properties = properties;
	}

	public String get(String headerName) {
		return headers.get(headerName);
	}

	public String getApiName() {
		return apiName;
	}

	public int getStatus() {
		return status;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
