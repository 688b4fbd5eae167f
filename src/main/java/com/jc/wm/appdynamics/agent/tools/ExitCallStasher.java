/*
 * Holds exit calls by key between calls; fetch removes the entry, so each stashed call is returned
 * once, and both methods synchronize on the stasher.
 */
package com.jc.wm.appdynamics.agent.tools;

import java.util.HashMap;

import unnamed.ExitCall;

public class ExitCallStasher {
	public static ExitCallStasher defaultStasher = new ExitCallStasher();
	private HashMap<String,ExitCall> stash;

	public ExitCallStasher() {
		stash = new HashMap<String, ExitCall>();
	}
	
	/**
	 * A later stash under the same key replaces the earlier call.
	 */
	public synchronized void stash(ExitCall exitCall, String key) {
		stash.put(key, exitCall);
	} 

	public synchronized ExitCall fetch(String key) {
		return stash.remove(key);
	}
	

}
