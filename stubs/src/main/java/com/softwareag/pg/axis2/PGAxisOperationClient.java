/*
 * Stand-in for the API Gateway's PGAxisOperationClient: sends a request to a native service through Axis2;
 * holds the Axis2 endpoint reference it sends to and the call's properties, among them the TRANSPORT_HEADERS map.
 */
package com.softwareag.pg.axis2;

import java.util.Map;

import org.apache.axis2.addressing.EndpointReference;

public class PGAxisOperationClient {
	private final EndpointReference to;
	private final Map<String, Object> properties;

	public PGAxisOperationClient(EndpointReference to, Map<String, Object> properties) {
		this.to = to;
		this.properties = properties;
	}

	public EndpointReference getTo() {
		return to;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
