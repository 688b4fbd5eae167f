package com.jc.wm.appdynamics.agent.tools;

import java.net.URI;
import java.util.Map;

import unnamed.AGenericInterceptor;
import unnamed.AppdynamicsAgent;
import unnamed.ExitCall;
import unnamed.NoOpExitCall;
import unnamed.NoOpTransaction;
import unnamed.Rule;
import unnamed.Transaction;

/**
 * Base of the webMethods interceptors.
 */
public abstract class WmInterceptor extends AGenericInterceptor {

	public static final String API_STATUS_CODE = "API status code";
	public static final String API_STATUS_MSG = "API status message";

	public Rule ruleForClassAndMethod(String className, String methodName) {
		return new Rule(className, methodName);
	}

	public String getHostName(String url) {
		try {
			return new URI(url).getHost();
		} catch (Exception e) {
			this.getLogger().error("WmInterceptor.getHostName", e);
		}
		return url;
	}

	/**
	 * Starts an HTTP exit call to backendName from the BT running on this thread; null where none runs or none starts.
	 */
	protected ExitCall startExitCall(String backendName) {
		Transaction txn = AppdynamicsAgent.getTransaction();
		if (txn == null || txn instanceof NoOpTransaction) {
			getLogger().info(getClass().getSimpleName() + ".onMethodBegin Agent is not enable, stopping");
			return null;
		}
		ExitCall exitCall = txn.startExitCall(backendName, AppdynamicsAgent.EntryTypes.HTTP, false);
		// A NoOp exit call counts as none, so callers only ever get a real call or null.
		if (exitCall == null || exitCall instanceof NoOpExitCall) {
			getLogger().info(getClass().getSimpleName() + ".onMethodBegin exitCall cannot be resolve/started: " + backendName);
			return null;
		}
		return exitCall;
	}

	/**
	 * Starts the exit call as above and puts its correlation header into headers, which the call then sends.
	 */
	protected ExitCall startExitCall(String backendName, Map<String, String> headers) {
		ExitCall exitCall = startExitCall(backendName);
		// Headers get the correlation only when an exit call really started. Outside a BT the map
		// is left untouched, as the tests assert.
		if (exitCall != null) {
			exitCall.addCorrelationHeaders(headers);
		}
		return exitCall;
	}

	/**
	 * Ends the exit call that onMethodBegin started (state).
	 */
	protected void endExitCall(Object state) {
		// state is whatever onMethodBegin returned. The null from startExitCall only logs here.
		ExitCall exitCall = (ExitCall) state;
		// An exit call that has already ended is not ended twice.
		if (exitCall == null || !exitCall.isStarted()) {
			getLogger().info(getClass().getSimpleName() + ".onMethodEnd on target is not started");
			return;
		}
		exitCall.end();
	}
}
