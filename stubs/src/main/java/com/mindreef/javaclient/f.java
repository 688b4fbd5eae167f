/*
 * Stand-in for the Mindreef client's header container (class f): a(name, value) sets a header field of the
 * internal request, here into the map it is given.
 */
package com.mindreef.javaclient;

import java.util.Map;

public class f {
	private final Map<String, String> fields;

	public f(Map<String, String> fields) {
		this.fields = fields;
	}

	public void a(String name, String value) {
		fields.put(name, value);
	}
}
