/*
 * Stand-in for the API Gateway's MediatorHttpHandler: mediates the requests for one API service.
 */
package com.softwareag.pg.http;

public class MediatorHttpHandler {
	private final Service service;

	public MediatorHttpHandler(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}
}
