package com.jc.wm.appdynamics.agent.tools;

public class BindingConstants {

	// class of the HTTP request context that HttpContextInterceptor hands to HttpContextExtractor
	public static final String MIRI_REQUEST_CLASS = "com.wm.net.HttpContext";
}
