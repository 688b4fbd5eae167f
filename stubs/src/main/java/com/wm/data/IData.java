/*
 * Stand-in for webMethods' IData: a document of named values, in the order they were put.
 */
package com.wm.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class IData {
	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}
}
