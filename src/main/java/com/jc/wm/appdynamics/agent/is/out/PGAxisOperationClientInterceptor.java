package com.jc.wm.appdynamics.agent.is.out;

import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.List;
import java.util.Map;

import unnamed.IReflector;
import unnamed.Rule;

public class PGAxisOperationClientInterceptor extends WmInterceptor {
	private static final String INTERCEPT_CLASS = "com.softwareag.pg.axis2.PGAxisOperationClient";
	private static final String SEND_METHOD = "sendRequestToNative";

	private static final String GET_CONTEXT_ENDPOINT = "getTo";
	private static final String GET_ENDPOINT_ADDRESS = "getAddress";
	private static final String GET_CONTEXT_HEADERS = "getProperty";

	private String TRANSPORT_HEADERS;
	
	private IReflector _getEndPointFromContext;
	private IReflector _getUrlFromEndpointfReflector;
	private IReflector _getHeaderReflector;
	
	public PGAxisOperationClientInterceptor() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe hierarchy of the type PGAxisOperationClientInterceptor is inconsistent\n\tIReflector cannot be resolved to a type\n\tIReflector cannot be resolved to a type\n\tIReflector cannot be resolved to a type\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n\tIReflector cannot be resolved to a type\n\tThe method getNewReflectionBuilder() is undefined for the type PGAxisOperationClientInterceptor\n\tIReflector cannot be resolved to a type\n\tThe method getNewReflectionBuilder() is undefined for the type PGAxisOperationClientInterceptor\n\tIReflector cannot be resolved to a type\n\tThe method getNewReflectionBuilder() is undefined for the type PGAxisOperationClientInterceptor\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n\tExitCall cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved to a variable\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n\tIReflector cannot be resolved to a type\n\tIReflector cannot be resolved to a type\n\tReflectorException cannot be resolved to a type\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n\tIReflector cannot be resolved to a type\n\tReflectorException cannot be resolved to a type\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n");
	}

	@Override
	public List<Rule> initializeRules() {
		throw new Error("Unresolved compilation problems: \n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n");
	}

	@Override
	public Object onMethodBegin(Object object, String className,
			String methodName, Object[] params) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n\tExitCall cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved to a variable\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n");
	}

	@Override
	public void onMethodEnd(Object object, Object outvalue, String className,
			String methodName, Object[] params, Throwable exception,
			Object state) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tExitCall cannot be resolved to a type\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n");
	}
	
	public String getEndPointUrl(Object target){
		throw new Error("Unresolved compilation problems: \n\tIReflector cannot be resolved to a type\n\tIReflector cannot be resolved to a type\n\tReflectorException cannot be resolved to a type\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n");
	}
	
	public Map<String, String> getHeaders(Object target){
		throw new Error("Unresolved compilation problems: \n\tIReflector cannot be resolved to a type\n\tReflectorException cannot be resolved to a type\n\tThe method getLogger() is undefined for the type PGAxisOperationClientInterceptor\n");
	}


}
