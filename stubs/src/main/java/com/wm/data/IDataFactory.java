/*
 * Stand-in for webMethods' IDataFactory: creates empty documents.
 */
package com.wm.data;

public class IDataFactory {
	public static IData create() {
		return new IData();
	}
}
