/*
 * Stand-in for webMethods' IDataUtil: opens and releases cursors on documents.
 */
package com.wm.data;

public class IDataUtil {
	public static IDataCursor getCursor(IData data) {
		return new IDataCursor(data);
	}

	public static void destroy(IDataCursor cursor) {
		cursor.entries.clear();
	}
}
