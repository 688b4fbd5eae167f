/*
 * Stand-in for the Microgateway's EndpointReference: the address of a native service.
 */
package com.softwareag.microgateway.reference.core.message.entity;

public class EndpointReference {
	private final String address;

	public EndpointReference(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
