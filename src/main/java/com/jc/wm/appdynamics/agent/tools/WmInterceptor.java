package com.jc.wm.appdynamics.agent.tools;

import java.net.URI;

import unnamed.AGenericInterceptor;
import unnamed.Rule;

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
}
