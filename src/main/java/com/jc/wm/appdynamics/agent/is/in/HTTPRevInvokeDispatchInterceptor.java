/*
 * Traces reverse-invoke HTTP dispatches as HTTP business transactions and records what is replied
 * to the client. Two methods of the dispatch class are intercepted. The begin of handleRequest
 * starts a transaction named after the request URL without its query string, and its end closes an
 * exit call found in ExitCallStasher and then the transaction. The begin of replyToClient adds the
 * response code and status to the agent's current transaction. The ServiceDataExtractor built in
 * the constructor is shared by all of these paths.
 */
package com.jc.wm.appdynamics.agent.is.in;

import com.jc.wm.appdynamics.agent.tools.ExitCallStasher;
import com.jc.wm.appdynamics.agent.tools.ServiceDataExtractor;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import unnamed.AppdynamicsAgent;
import unnamed.DataScope;
import unnamed.EntryTypes;
import unnamed.ExitCall;
import unnamed.NoOpExitCall;
import unnamed.Rule;
import unnamed.Transaction;

public class HTTPRevInvokeDispatchInterceptor extends WmInterceptor {

	private static final String INTERCEPT_CLASS = "com.wm.app.b2b.server.HTTPRevInvokeDispatch";
	private static final String CALL_METHOD = "handleRequest";
	private static final String REPLY_METHOD = "replyToClient";

	private ServiceDataExtractor extractor;

	public HTTPRevInvokeDispatchInterceptor() {
		getLogger().info("HTTPRevInvokeDispatchInterceptor.HTTPRevInvokeDispatchInterceptor building extractor");
		extractor = new ServiceDataExtractor(this);
	}

	@Override
	public List<Rule> initializeRules() {
		List<Rule> rules = new ArrayList<Rule>();
		rules.add(ruleForClassAndMethod(INTERCEPT_CLASS, CALL_METHOD));
		rules.add(ruleForClassAndMethod(INTERCEPT_CLASS, REPLY_METHOD));
		return rules;
	}

	@Override
	public Object onMethodBegin(Object object, String className, String methodName, Object[] params) {
		// Only two rules exist, so any method other than handleRequest is replyToClient.
		if (CALL_METHOD.equals(methodName)) {
			return onBeginHandleRequest(params[0]);
		}
		return onBeginHandleReply(object);
	}

	private Object onBeginHandleRequest(Object reqObj) {
		String url = extractor.getRequestUrl(reqObj);
		String callCode = extractor.getRequestCorrelationHeader(reqObj);
		Transaction txn = AppdynamicsAgent.startTransaction(determineTransactionName(url), callCode, EntryTypes.HTTP, false);
		// Only null is checked here; a null return makes onHandleRequestEnd skip the transaction.
		if (txn == null) {
			getLogger().info("HTTPRevInvokeDispatchInterceptor.onBeginHandleRequest BT already started: " + callCode);
			return null;
		}
		Set<DataScope> scopes = EnumSet.of(DataScope.SNAPSHOTS, DataScope.ANALYTICS);
		txn.collectData("URL", url, scopes);
		getLogger().info("HTTPRevInvokeDispatchInterceptor.onBeginHandleRequest started new BT for " + url + " with corr header " + callCode);
		return txn;
	}

	private Object onBeginHandleReply(Object dispatch) {
		// Stack data is not used here because replyToClient's begin starts no transaction, so the
		// data goes to whatever transaction the agent reports as current.
		Transaction txn = AppdynamicsAgent.getTransaction();
		Set<DataScope> scopes = EnumSet.of(DataScope.SNAPSHOTS, DataScope.ANALYTICS);
		// Concatenating with an empty string turns the code into text, e.g. 200 becomes "200".
		txn.collectData("Response Code", "" + extractor.getResponseCodeFromHttpRevInvokeDispatch(dispatch), scopes);
		txn.collectData("Response Status", extractor.getResponseStatusFromHttpRevInvokeDispatch(dispatch), scopes);
		// No stack data, since onMethodEnd does nothing for replyToClient.
		return null;
	}

	@Override
	public void onMethodEnd(Object data, Object object, String className, String methodName, Object[] currentParams, Throwable t,
			Object result) {
		// Ends of replyToClient are ignored.
		if (CALL_METHOD.equals(methodName)) {
			onHandleRequestEnd(object, result, t, data);
		}
	}

	public void onHandleRequestEnd(Object dispatch, Object result, Throwable t, Object data) {
		// the exit call that HTTPRevInvokeDispatchOutInterceptor stashed for this dispatch
		ExitCall exitCall = ExitCallStasher.defaultStasher.fetch("" + System.identityHashCode(dispatch));
		// The lookup key is the dispatch's identity hash as a decimal string. The exit call is
		// ended first, and even when no transaction was started.
		if (exitCall != null && !(exitCall instanceof NoOpExitCall)) {
			getLogger().info("HTTPRevInvokeDispatchInterceptor.onHandleRequestEnd ending exit call with corr header " + exitCall.getCorrelationHeader());
			exitCall.end();
		}
		Transaction transaction = (Transaction) data;
		if (transaction == null) {
			getLogger().info("HTTPRevInvokeDispatchInterceptor.onHandleRequestEnd on target is not started");
			return;
		}
		// The transaction is ended with or without an error mark.
		if (t != null) {
			transaction.markAsError(t.getMessage());
		}
		getLogger().info("HTTPRevInvokeDispatchInterceptor.onHandleRequestEnd ending BT");
		transaction.end();
	}

	private String determineTransactionName(String serviceName) {
		// the request names the relayed service in its URL; the query string is not part of the name
		if (serviceName == null) {
			// With no URL, the intercepted class name becomes the transaction name.
			return INTERCEPT_CLASS;
		}
		// E.g. "/invoke/pkg/svc?a=1" has '?' at index 15 and gives "/invoke/pkg/svc"; a URL
		// without '?' is used whole.
		int query = serviceName.indexOf('?');
		return query < 0 ? serviceName : serviceName.substring(0, query);
	}

}
