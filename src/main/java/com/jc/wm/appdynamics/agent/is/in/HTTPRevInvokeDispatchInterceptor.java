package com.jc.wm.appdynamics.agent.is.in;

import com.jc.wm.appdynamics.agent.tools.ServiceDataExtractor;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.List;

import unnamed.Rule;

public class HTTPRevInvokeDispatchInterceptor extends WmInterceptor {

	private static final String INTERCEPT_CLASS = "com.wm.app.b2b.server.HTTPRevInvokeDispatch";
	private static final String CALL_METHOD = "handleRequest";
	private static final String REPLY_METHOD = "replyToClient";

	private ServiceDataExtractor extractor;

	public HTTPRevInvokeDispatchInterceptor() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe hierarchy of the type HTTPRevInvokeDispatchInterceptor is inconsistent\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tThe constructor ServiceDataExtractor(AGenericInterceptor) refers to the missing type AGenericInterceptor\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tAppdynamicsAgent cannot be resolved to a variable\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tEntryTypes cannot be resolved to a variable\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tTransaction cannot be resolved to a type\n\tTransaction cannot be resolved to a type\n\tExitCall cannot be resolved to a type\n\tNoOpExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n");
	}

	@Override
	public List<Rule> initializeRules() {
		throw new Error("Unresolved compilation problems: \n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n");
	}

	@Override
	public Object onMethodBegin(Object object, String className, String methodName, Object[] params) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private Object onBeginHandleRequest(Object reqObj) {
		throw new Error("Unresolved compilation problems: \n\tAppdynamicsAgent cannot be resolved to a variable\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tEntryTypes cannot be resolved to a variable\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n");
	}

	private Object onBeginHandleReply(Object reqObj) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n");
	}

	@Override
	public void onMethodEnd(Object object, Object result, String className, String methodName, Object[] currentParams, Throwable t,
			Object data) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void onHandleRequestEnd(Object reqObj, Object result, Throwable t, Object data) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tTransaction cannot be resolved to a type\n\tExitCall cannot be resolved to a type\n\tNoOpExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n\tThe method getLogger() is undefined for the type HTTPRevInvokeDispatchInterceptor\n");
	}

	private String determineTransactionName(String serviceName) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
