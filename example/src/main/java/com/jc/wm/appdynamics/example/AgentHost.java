/*
 * Example host: does the AppDynamics agent's part for the plug-in (the agent does not run here). It creates
 * the interceptors, reads their rules and calls onMethodBegin/onMethodEnd around each method that a rule
 * names; main runs a short scenario on webMethods stand-ins, and the agent stand-in logs what it reports.
 */
package com.jc.wm.appdynamics.example;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.jc.wm.appdynamics.agent.is.in.ApiGatewayInterceptor;
import com.jc.wm.appdynamics.agent.is.in.HTTPRevInvokeDispatchInterceptor;
import com.jc.wm.appdynamics.agent.is.in.ServiceInterceptor;
import com.jc.wm.appdynamics.agent.is.out.HTTPRevInvokeDispatchOutInterceptor;
import com.jc.wm.appdynamics.agent.is.out.HttpContextInterceptor;
import com.jc.wm.appdynamics.agent.is.out.ISServerManagerInterceptor;
import com.jc.wm.appdynamics.agent.is.out.PGAxisOperationClientInterceptor;
import com.jc.wm.appdynamics.agent.mgw.MicrogatewayHttpHandlerInterceptor;
import com.jc.wm.appdynamics.agent.mgw.NativeServiceCallerInterceptor;
import com.jc.wm.appdynamics.agent.tools.IDataExtractor;
import com.jc.wm.appdynamics.agent.tools.TriggerTools;
import com.mindreef.javaclient.InternalRequest;
import com.mindreef.javaclient.f;
import com.softwareag.apigateway.is.managers.ISServerManager;
import com.softwareag.microgateway.reference.core.message.entity.EndpointReference;
import com.softwareag.microgateway.server.DispatchContext;
import com.softwareag.microgateway.server.http.NativeServiceCaller;
import com.softwareag.pg.axis2.PGAxisOperationClient;
import com.softwareag.pg.http.MediatorHttpHandler;
import com.softwareag.pg.http.Service;
import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.HTTPRevInvokeDispatch;
import com.wm.app.b2b.server.ServiceThread;
import com.wm.data.IData;
import com.wm.lang.http.HTTPRequest;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.jet.protocol.context.Jet10RestMessageContext;
import com.wm.net.HttpContext;

import unnamed.AGenericInterceptor;
import unnamed.AppdynamicsAgent;
import unnamed.Rule;

/**
 * Decides which interceptors wrap a call by matching its class and method names against the rules
 * each interceptor gave when it was registered. It then calls onMethodBegin and onMethodEnd around
 * the body in nested order.
 */
public class AgentHost {
	/**
	 * Fully qualified class names that callers pass as className; a rule applies only when its
	 * class name equals one of these strings exactly.
	 */
	public static final String MICROGATEWAY_HANDLER = "com.softwareag.microgateway.server.MicrogatewayHttpHandler";
	public static final String NATIVE_SERVICE_CALLER = "com.softwareag.microgateway.server.http.NativeServiceCaller";
	public static final String AUDIT_LOG_MANAGER = "com.wm.app.b2b.server.AuditLogManager";
	public static final String SERVICE_THREAD = "com.wm.app.b2b.server.ServiceThread";
	public static final String NATIVE_TRIGGER = "com.wm.app.b2b.server.dispatcher.trigger.Trigger";
	public static final String JMS_TRIGGER = "com.wm.app.b2b.server.jms.consumer.JMSTrigger";
	public static final String HTTP_DISPATCH = "com.wm.app.b2b.server.HTTPDispatch";
	public static final String REV_INVOKE_DISPATCH = "com.wm.app.b2b.server.HTTPRevInvokeDispatch";
	public static final String HTTP_CONTEXT = "com.wm.net.HttpContext";
	public static final String MEDIATOR_HANDLER = "com.softwareag.pg.http.MediatorHttpHandler";
	public static final String IS_SERVER_MANAGER = "com.softwareag.apigateway.is.managers.ISServerManager";
	public static final String PG_AXIS_CLIENT = "com.softwareag.pg.axis2.PGAxisOperationClient";

	/**
	 * The LinkedHashMap keeps registration order, which is the order of onMethodBegin calls;
	 * onMethodEnd runs in the reverse order.
	 */
	private final Map<AGenericInterceptor, List<Rule>> rules = new LinkedHashMap<AGenericInterceptor, List<Rule>>();

	/**
	 * Registers nine interceptors. Their order here becomes the nesting order whenever more than
	 * one of them matches the same method.
	 */
	public AgentHost() {
		add(new MicrogatewayHttpHandlerInterceptor());
		add(new NativeServiceCallerInterceptor());
		add(new ServiceInterceptor());
		add(new HTTPRevInvokeDispatchInterceptor());
		add(new HTTPRevInvokeDispatchOutInterceptor());
		add(new HttpContextInterceptor());
		add(new ApiGatewayInterceptor());
		add(new ISServerManagerInterceptor());
		add(new PGAxisOperationClientInterceptor());
	}

	private void add(AGenericInterceptor interceptor) {
		// initializeRules is called once per interceptor, here; call only reads the stored lists
		// afterwards.
		rules.put(interceptor, interceptor.initializeRules());
	}

	/**
	 * Runs body as the method className.methodName of target, wrapped by every interceptor whose rule names it.
	 */
	public Object call(Object target, String className, String methodName, Object[] args, Callable<?> body) throws Exception {
		// The break below stops at an interceptor's first matching rule, so an interceptor is
		// added at most once even if two of its rules name the same method.
		List<AGenericInterceptor> wrapping = new ArrayList<AGenericInterceptor>();
		for (Map.Entry<AGenericInterceptor, List<Rule>> entry : rules.entrySet()) {
			for (Rule rule : entry.getValue()) {
				if (rule.getClassName().equals(className) && rule.getMethodName().equals(methodName)) {
					wrapping.add(entry.getKey());
					break;
				}
			}
		}
		// states[i] holds what the i-th wrapping interceptor returned from onMethodBegin, and it
		// goes back to that same interceptor's onMethodEnd.
		Object[] states = new Object[wrapping.size()];
		for (int i = 0; i < states.length; i++) {
			// If onMethodBegin throws, call leaves at once: body does not run and no onMethodEnd
			// is called.
			states[i] = wrapping.get(i).onMethodBegin(target, className, methodName, args);
		}
		Object returnValue = null;
		Exception thrown = null;
		// Only Exception is caught, so every onMethodEnd sees it before it is rethrown; an Error
		// bypasses onMethodEnd.
		try {
			returnValue = body.call();
		} catch (Exception e) {
			thrown = e;
		}
		// Ends run in reverse: with A and B both wrapping, the order is A.begin, B.begin, body,
		// B.end, A.end, like nested try blocks.
		for (int i = states.length - 1; i >= 0; i--) {
			wrapping.get(i).onMethodEnd(states[i], target, className, methodName, args, thrown, returnValue);
		}
		// The same exception object the body threw is rethrown, after every onMethodEnd has seen
		// it.
		if (thrown != null) {
			throw thrown;
		}
		return returnValue;
	}

	/**
	 * Runs each scenario in turn on one host. A host.call nested inside another's body stands for
	 * a method invoked from within the outer one.
	 */
	public static void main(String[] args) throws Exception {
		final AgentHost host = new AgentHost();

		// Microgateway: a request for the API "petstore" whose handling invokes a native service
		// (the handler object itself is not read by the interceptors)
		Object[] request = { new DispatchContext("petstore", 200,
				Collections.singletonMap(AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER, "bt=mobile-app;backend=petstore"),
				Collections.<String, Object>singletonMap("http.status.message", "OK")) };
		// This map is shared with nativeCaller, so the print below shows what was put into it
		// before the body ran.
		Map<String, String> transportHeaders = new HashMap<String, String>();
		final NativeServiceCaller nativeCaller = new NativeServiceCaller(new EndpointReference("http://petstore.example:8080/v2/pet/1"),
				Collections.<String, Object>singletonMap("TRANSPORT_HEADERS", transportHeaders));
		// The same request array goes to both process and mediate; the handler's target is null.
		host.call(null, MICROGATEWAY_HANDLER, "process", request,
				() -> host.call(null, MICROGATEWAY_HANDLER, "mediate", request,
						() -> host.call(nativeCaller, NATIVE_SERVICE_CALLER, "invoke", new Object[0], () -> {
							// The body runs after onMethodBegin and before onMethodEnd, so the
							// print shows the headers as they are at send time.
							System.out.println("Native service call sends TRANSPORT_HEADERS " + transportHeaders);
							return null;
						})));

		// Integration Server: a top-level service that calls a child service, once succeeding and once failing
		for (Exception failure : new Exception[] { null, new Exception("order rejected") }) {
			// The true flag marks submit as the top-level service; validate below passes false and
			// runs nested inside it.
			Object[] topLevel = { new NSService("demo.orders:submit", new BaseService(true, failure)) };
			final Object[] child = { new NSService("demo.orders:validate", new BaseService(false, failure)) };
			host.call(null, AUDIT_LOG_MANAGER, "process", topLevel, () -> host.call(null, AUDIT_LOG_MANAGER, "process", child, () -> null));
		}

		// Integration Server: a top-level service starts a ServiceThread, whose run() executes a child service on a second thread
		final Object[] notifyService = { new NSService("demo.orders:notify", new BaseService(false, null)) };
		// Runnable cannot throw checked exceptions, so any exception from host.call is printed
		// inside the thread instead.
		final ServiceThread serviceThread = new ServiceThread(() -> {
			try {
				host.call(Thread.currentThread(), SERVICE_THREAD, "run", new Object[0],
						() -> host.call(null, AUDIT_LOG_MANAGER, "process", notifyService, () -> null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// This array is reused by the HTTP dispatch and outbound post scenarios below.
		Object[] submitService = { new NSService("demo.orders:submit", new BaseService(true, null)) };
		// init runs on the main thread inside submit's process and before start, so it is called
		// while submit's call is in progress.
		host.call(null, AUDIT_LOG_MANAGER, "process", submitService,
				() -> host.call(serviceThread, SERVICE_THREAD, "init", new Object[0], () -> null));
		serviceThread.start();
		// join keeps the later scenarios from running while the second thread is still busy.
		serviceThread.join();

		// Integration Server triggers: a published document and a JMS message, each stamped with its publisher's correlation
		IDataExtractor documents = new IDataExtractor(new ServiceInterceptor());
		IData document = new IData();
		// The document is stamped before it goes into the pipeline under "order"; the JMS message
		// below goes under "JMSMessage".
		TriggerTools.updatePublishDocWithCorrelationId(documents, document, "bt=demo.orders:publish");
		IData pipeline = new IData();
		pipeline.put("order", document);
		// The args are the service, with no BaseService, followed by the pipeline.
		host.call(null, NATIVE_TRIGGER, "invokeService", new Object[] { new NSService("demo.orders:ship", null), pipeline }, () -> null);
		IData message = new IData();
		TriggerTools.updateJMSPublishDocWithCorrelationId(documents, message, "bt=demo.orders:publishJMS");
		IData jmsPipeline = new IData();
		jmsPipeline.put("JMSMessage", message);
		host.call(null, JMS_TRIGGER, "invokeService", new Object[] { new NSService("demo.orders:bill", null), jmsPipeline }, () -> null);

		// Integration Server HTTP: a request for a service, carrying its caller's correlation header
		Object[] httpRequest = { new HTTPRequest("/invoke/demo.orders/submit",
				Collections.singletonMap(AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER, "bt=web-shop;backend=is.example")) };
		// The submit service is processed inside the request, on the same thread.
		host.call(null, HTTP_DISPATCH, "handleRequest", httpRequest,
				() -> host.call(null, AUDIT_LOG_MANAGER, "process", submitService, () -> null));

		// Reverse invoke: a request relayed through HTTPRevInvokeDispatch to the internal server, and the reply
		final HTTPRevInvokeDispatch dispatch = new HTTPRevInvokeDispatch("OK");
		Object[] relayed = { new HTTPRequest("/invoke/demo.orders/submit?id=42",
				Collections.singletonMap(AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER, "bt=partner;backend=gateway")) };
		Map<String, String> internalHeaders = new HashMap<String, String>();
		// The InternalRequest wraps internalHeaders, so the print after the call shows what was
		// added during processSpecialHeaders.
		final Object[] specialHeaders = { relayed[0], new InternalRequest(new f(internalHeaders)) };
		// Inside handleRequest, processSpecialHeaders runs first and replyToClient second; the
		// body returns replyToClient's result.
		host.call(dispatch, REV_INVOKE_DISPATCH, "handleRequest", relayed, () -> {
			host.call(dispatch, REV_INVOKE_DISPATCH, "processSpecialHeaders", specialHeaders, () -> null);
			return host.call(dispatch, REV_INVOKE_DISPATCH, "replyToClient", new Object[0], () -> null);
		});
		System.out.println("Internal request headers " + internalHeaders);

		// Integration Server outbound HTTP: a running service posts to an http URL
		Map<String, Object> postHeaders = new HashMap<String, Object>();
		// postHeaders is handed to the context, and the print below shows what the post added to
		// it.
		final HttpContext httpContext = new HttpContext("http://billing.example/api/invoices", "http://billing.example", postHeaders);
		// post runs inside submit's process; HttpContextInterceptorTest shows that a post outside
		// any BT starts nothing.
		host.call(null, AUDIT_LOG_MANAGER, "process", submitService,
				() -> host.call(httpContext, HTTP_CONTEXT, "post", new Object[0], () -> null));
		System.out.println("HTTP post request headers " + postHeaders);

		// API Gateway: a mediated request for the API "OrdersAPI", carrying its client's correlation header, that calls
		// its native service both ways: through ISServerManager.send and through PGAxisOperationClient.sendRequestToNative
		MediatorHttpHandler mediator = new MediatorHttpHandler(new Service("OrdersAPI"));
		Object[] apiRequest = { new Jet10RestMessageContext("msg-0001",
				Collections.singletonMap(AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER, "bt=mobile-app;backend=api-gateway")) };
		// Each native call has its own header map, so each print shows only the header of its own
		// call.
		Map<String, String> isHeaders = new HashMap<String, String>();
		final ISServerManager isServerManager = new ISServerManager("http://orders.example:5555/rest/orders",
				Collections.<String, Object>singletonMap("TRANSPORT_HEADERS", isHeaders));
		Map<String, String> axisHeaders = new HashMap<String, String>();
		final PGAxisOperationClient axisClient = new PGAxisOperationClient(new org.apache.axis2.addressing.EndpointReference("http://legacy.example:8080/ws/orders"),
				Collections.<String, Object>singletonMap("TRANSPORT_HEADERS", axisHeaders));
		// Both native calls run inside mediate: send first, then sendRequestToNative, whose result
		// becomes the body's return value.
		host.call(mediator, MEDIATOR_HANDLER, "mediate", apiRequest, () -> {
			host.call(isServerManager, IS_SERVER_MANAGER, "send", new Object[0], () -> {
				System.out.println("ISServerManager.send sends TRANSPORT_HEADERS " + isHeaders);
				return null;
			});
			return host.call(axisClient, PG_AXIS_CLIENT, "sendRequestToNative", new Object[0], () -> {
				System.out.println("PGAxisOperationClient.sendRequestToNative sends TRANSPORT_HEADERS " + axisHeaders);
				return null;
			});
		});
	}
}
