/*
 * Stand-in for webMethods' IDataCursor: walks the entries of an IData; created before the first entry.
 */
package com.wm.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IDataCursor {
	private final IData data;
	final List<Map.Entry<String, Object>> entries;
	private int position = -1;

	IDataCursor(IData data) {
		this.data = data;
		this.entries = new ArrayList<Map.Entry<String, Object>>(data.values.entrySet());
	}

	public Object get(String key) {
		return data.get(key);
	}

	public void first() {
		position = 0;
	}

	/** Moves to the next entry and returns its value, null past the last one. */
	public Object next() {
		position++;
		return getValue();
	}

	/** Whether the cursor stands on an entry. */
	public boolean hasMoreData() {
		return position >= 0 && position < entries.size();
	}

	public String getKey() {
		return hasMoreData() ? entries.get(position).getKey() : null;
	}

	public Object getValue() {
		return hasMoreData() ? entries.get(position).getValue() : null;
	}
}
