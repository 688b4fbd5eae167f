/*
 * Starts an outgoing exit call when the reverse-invoke dispatch processes its special headers, and
 * tags the internal request it forwards with that call's correlation header. The URL comes from
 * the first parameter through the service data extractor, and the header goes onto the second
 * parameter through the dispatch extractor. The exit call is stashed under the dispatch object's
 * identity hash so that a separate interceptor can end it later. onMethodEnd does nothing, so the
 * exit call lives on after the intercepted method returns.
 */
package com.jc.wm.appdynamics.agent.is.out;

import com.jc.wm.appdynamics.agent.tools.ExitCallStasher;
import com.jc.wm.appdynamics.agent.tools.HTTPRevInvokeDispatchExtractor;
import com.jc.wm.appdynamics.agent.tools.ServiceDataExtractor;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppdynamicsAgent;
import unnamed.ExitCall;
import unnamed.Rule;

public class HTTPRevInvokeDispatchOutInterceptor extends WmInterceptor{

	/**
	 * The single rule built in initializeRules pairs this class name with CALL_METHOD.
	 */
	private static final String INTERCEPT_CLASS = "com.wm.app.b2b.server.HTTPRevInvokeDispatch";
	private static final String CALL_METHOD = "processSpecialHeaders";
	
	/**
	 * Both extractors are built once in the constructor and reused for every intercepted call.
	 */
	private ServiceDataExtractor defaultExtractor;
	private HTTPRevInvokeDispatchExtractor httpExtractor;
	

	@Override
	public List<Rule> initializeRules() {
		List<Rule> rules = new ArrayList<Rule>();
		rules.add(ruleForClassAndMethod(INTERCEPT_CLASS, CALL_METHOD));
		return rules;
	}
	
	public HTTPRevInvokeDispatchOutInterceptor() {
		super();
		getLogger().info("HTTPRevInvokeDispatchOutInterceptor.HTTPRevInvokeDispatchOutInterceptor building extractors");
		defaultExtractor = new ServiceDataExtractor(this);
		httpExtractor = new HTTPRevInvokeDispatchExtractor(this);
	}

	@Override
	public Object onMethodBegin(Object object, String className,
			String methodName, Object[] params) {
		// params: the request relayed, and the internal request that carries it on
		ExitCall exitCall = startExitCall(defaultExtractor.getRequestUrl(params[0]));
		// With no exit call, no header is injected and nothing is stashed, so the later end step
		// finds nothing to close.
		if (exitCall == null) {
			return null;
		}
		httpExtractor.addHeaderFieldToInternalHttpRequest(params[1], AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER, exitCall.getCorrelationHeader());
		// ended by HTTPRevInvokeDispatchInterceptor when the dispatch's handleRequest ends
		ExitCallStasher.defaultStasher.stash(exitCall, "" + System.identityHashCode(object));
		getLogger().info("HTTPRevInvokeDispatchOutInterceptor.onMethodBegin started exit call with corr header " + exitCall.getCorrelationHeader());
		return exitCall;
	}

	@Override
	public void onMethodEnd(Object state, Object object, String className,
			String methodName, Object[] params, Throwable exception, 
			Object outvalue) {
		// the exit call ends with the dispatch's handleRequest
	}
	
	
	
}
