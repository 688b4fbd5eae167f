/*
 * Stand-in for the Mindreef client's internal request, which reverse invoke sends on: holds its header container.
 */
package com.mindreef.javaclient;

public class InternalRequest {
	private final f headers;

	public InternalRequest(f headers) {
		this.headers = headers;
	}
}
