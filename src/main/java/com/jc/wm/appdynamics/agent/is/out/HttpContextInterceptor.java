/*
 * Traces outbound HTTP calls made through HttpContext's get, post, put, delete and patch methods.
 * onMethodBegin picks a URL, starts an exit call for it and writes the call's correlation header
 * into the request before the real method runs. It returns the exit call as state. onMethodEnd
 * receives that state, marks the current transaction as failed if the method threw, and ends the
 * exit call.
 */
package com.jc.wm.appdynamics.agent.is.out;

import com.jc.wm.appdynamics.agent.tools.HttpContextExtractor;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppdynamicsAgent;
import unnamed.ExitCall;
import unnamed.NoOpExitCall;
import unnamed.Rule;
import unnamed.Transaction;

public class HttpContextInterceptor extends WmInterceptor{
	
	private static final String HTTP_INTERCEPT_CLASS = "com.wm.net.HttpContext" ;
	private static final String HTTP_GET_METHOD = "get";
	private static final String HTTP_POST_METHOD = "post";
	private static final String HTTP_PUT_METHOD = "put";
	private static final String HTTP_DELETE_METHOD = "delete";
	private static final String HTTP_PATCH_METHOD = "patch";
	
	/**
	 * There is one extractor, built in the constructor, which reads URLs from and sets headers on
	 * the intercepted HttpContext.
	 */
	private HttpContextExtractor _httpExtractor;

	
	public HttpContextInterceptor() {
		super();
		getLogger().info("HttpContextInterceptor.HttpContextInterceptor building extractor");
		_httpExtractor = new HttpContextExtractor(this);
	}

	@Override
	public List<Rule> initializeRules() {
		List<Rule> rules = new ArrayList<Rule>();
		// Each verb gets its own rule on the same class, so all five share the same begin and end
		// handling.
		rules.add(ruleForClassAndMethod(HTTP_INTERCEPT_CLASS, HTTP_GET_METHOD));
		rules.add(ruleForClassAndMethod(HTTP_INTERCEPT_CLASS, HTTP_POST_METHOD));
		rules.add(ruleForClassAndMethod(HTTP_INTERCEPT_CLASS, HTTP_PUT_METHOD));
		rules.add(ruleForClassAndMethod(HTTP_INTERCEPT_CLASS, HTTP_DELETE_METHOD));
		rules.add(ruleForClassAndMethod(HTTP_INTERCEPT_CLASS, HTTP_PATCH_METHOD));
		return rules;
	}

	@Override
	public Object onMethodBegin(Object object, String className,
			String methodName, Object[] params) {
		String url = _httpExtractor.getUrl(object);
		// When no full URL is available, the base URL is used instead, so the exit call still has
		// a destination.
		if (url == null) {
			url = _httpExtractor.getBaseUrl(object);
		}
		ExitCall exitCall = startExitCall(url);
		if (exitCall == null) {
			return null;
		}
		getLogger().info("HttpContextInterceptor.onMethodBegin " + methodName + " " + url + " with corr header " + exitCall.getCorrelationHeader());
		// The header is set before the intercepted method runs, so the request that actually goes
		// out carries it.
		_httpExtractor.setRequestHeader(object, AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER, exitCall.getCorrelationHeader());
		return exitCall;
	}

	@Override
	public void onMethodEnd(Object state, Object object, String className,
			String methodName, Object[] params, Throwable exception,
			Object outvalue) {
		ExitCall exitCall = (ExitCall) state;
		// A null or no-op state means no exit call was tracked, so nothing is ended or marked.
		if (exitCall == null || exitCall instanceof NoOpExitCall) {
			getLogger().info("HttpContextInterceptor.onMethodEnd on target is not started");
			return;
		}
		if (exception != null) {
			// The error is recorded on the current transaction using the exception's message, and
			// the exit call below is still ended.
			Transaction txn = AppdynamicsAgent.getTransaction();
			txn.markAsError(exception.getMessage());
		}
		exitCall.end();
	}

}
