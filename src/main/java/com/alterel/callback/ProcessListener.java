/*
 * Callback interface that receives events and answers queries, both keyed by a location string and
 * an integer type.
 */
package com.alterel.callback;

public interface ProcessListener {
	void onEvent(String location, int type);
	int query(String location, int type);
}
