/*
 * Stand-in for the Microgateway's NativeServiceCaller: the endpoint it calls and the properties of the call,
 * among them the TRANSPORT_HEADERS map sent to the native service.
 */
package com.softwareag.microgateway.server.http;

import java.util.Map;

import com.softwareag.microgateway.reference.core.message.entity.EndpointReference;

public class NativeServiceCaller {
	private final EndpointReference to;
	private final Map<String, Object> properties;

	public NativeServiceCaller(EndpointReference to, Map<String, Object> properties) {
		this.to = to;
		this.properties = properties;
	}

	public EndpointReference getTo() {
		return to;
	}

	// the two flags of the lookup are not read here
	public Object getProperty(String name, boolean first, boolean second) {
		return properties.get(name);
	}
}
