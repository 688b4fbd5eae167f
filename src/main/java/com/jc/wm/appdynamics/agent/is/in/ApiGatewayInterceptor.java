package com.jc.wm.appdynamics.agent.is.in;

import com.jc.wm.appdynamics.agent.tools.APIContextExtractor;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.List;

import unnamed.Rule;

public class ApiGatewayInterceptor extends WmInterceptor {

	private static final String API_INTERCEPT_CLASS = "com.softwareag.pg.http.MediatorHttpHandler";
	private static final String API_MEDIATE_METHOD = "mediate";

	private APIContextExtractor _apiContextExtractor;

	public ApiGatewayInterceptor() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe import com.appdynamics cannot be resolved\n\tThe hierarchy of the type ApiGatewayInterceptor is inconsistent\n\tThe method getLogger() is undefined for the type ApiGatewayInterceptor\n\tThe constructor APIContextExtractor(AGenericInterceptor) refers to the missing type AGenericInterceptor\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tEntryTypes cannot be resolved to a variable\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ApiGatewayInterceptor\n\tThe method getLogger() is undefined for the type ApiGatewayInterceptor\n\tThe method getLogger() is undefined for the type ApiGatewayInterceptor\n\tTransaction cannot be resolved to a type\n\tTransaction cannot be resolved to a type\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ApiGatewayInterceptor\n\tAppdynamicsAgent cannot be resolved to a variable\n");
	}

	@Override
	public List<Rule> initializeRules() {
		throw new Error("Unresolved compilation problems: \n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tRule cannot be resolved to a type\n\tThe method ruleForClassAndMethod(String, String) from the type WmInterceptor refers to the missing type Rule\n");
	}

	@Override
	public Object onMethodBegin(Object object, String className, String methodName, Object[] params) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tNoOpTransaction cannot be resolved to a type\n\tAppdynamicsAgent cannot be resolved\n\tEntryTypes cannot be resolved to a variable\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tDataScope cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ApiGatewayInterceptor\n\tThe method getLogger() is undefined for the type ApiGatewayInterceptor\n\tThe method getLogger() is undefined for the type ApiGatewayInterceptor\n");
	}

	@Override
	public void onMethodEnd(Object object, Object returnValue, String className, String methodName, Object[] params,
			Throwable throwable, Object stackData) {
		throw new Error("Unresolved compilation problems: \n\tTransaction cannot be resolved to a type\n\tTransaction cannot be resolved to a type\n\tNoOpTransaction cannot be resolved to a type\n\tThe method getLogger() is undefined for the type ApiGatewayInterceptor\n");
	}

	private String fetchCorrelationId(Object object) {
		throw new Error("Unresolved compilation problem: \n\tAppdynamicsAgent cannot be resolved to a variable\n");
	}

}
