/*
 * Traces each call to the gateway handler's mediate method as an HTTP business transaction named
 * after the API being mediated. onMethodBegin reads the API name and the incoming correlation
 * header from the first argument, starts the transaction, attaches message and tenant IDs, and
 * returns it. onMethodEnd gets that value back as stack data, marks it as an error if the call
 * threw, and ends it. The APIContextExtractor built in the constructor is the only state both
 * paths share.
 */
package com.jc.wm.appdynamics.agent.is.in;

import com.jc.wm.appdynamics.agent.tools.APIContextExtractor;
import com.jc.wm.appdynamics.agent.tools.WmInterceptor;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppdynamicsAgent;
import unnamed.DataScope;
import unnamed.EntryTypes;
import unnamed.NoOpTransaction;
import unnamed.Rule;
import unnamed.Transaction;

public class ApiGatewayInterceptor extends WmInterceptor {

	private static final String API_INTERCEPT_CLASS = "com.softwareag.pg.http.MediatorHttpHandler";
	private static final String API_MEDIATE_METHOD = "mediate";

	private APIContextExtractor _apiContextExtractor;

	public ApiGatewayInterceptor() {
		getLogger().info("ApiGatewayInterceptor.ApiGatewayInterceptor building extractor");
		// The extractor is handed this interceptor and is built once per interceptor instance.
		_apiContextExtractor = new APIContextExtractor(this);
	}

	@Override
	public List<Rule> initializeRules() {
		List<Rule> rules = new ArrayList<Rule>();
		// One rule only, so every callback here comes from mediate.
		rules.add(ruleForClassAndMethod(API_INTERCEPT_CLASS, API_MEDIATE_METHOD));
		return rules;
	}

	@Override
	public Object onMethodBegin(Object object, String className, String methodName, Object[] params) {
		// params[0]: the request's message context
		String apiName = _apiContextExtractor.getApiName(BEFORE, object, params[0]);
		// Null when the request has no header map or lacks the correlation header.
		String callCode = fetchCorrelationId(params[0]);
		Transaction txn = AppdynamicsAgent.startTransaction(apiName, callCode, EntryTypes.HTTP, false);
		if (txn == null || txn instanceof NoOpTransaction) {
			getLogger().info("ApiGatewayInterceptor.onMethodBegin no BT started for API " + apiName + " with corr header " + callCode);
			// Returning null as stack data makes onMethodEnd skip ending anything.
			return null;
		}
		// Both values go to snapshots and analytics alike.
		Set<DataScope> scopes = EnumSet.of(DataScope.SNAPSHOTS, DataScope.ANALYTICS);
		txn.collectData("Message ID", _apiContextExtractor.getMessageId(params[0]), scopes);
		txn.collectData("Tenant ID", _apiContextExtractor.getTenantId(), scopes);
		getLogger().info("ApiGatewayInterceptor.onMethodBegin started new BT for API " + apiName + " with corr header " + callCode);
		return txn;
	}

	@Override
	public void onMethodEnd(Object stackData, Object object, String className, String methodName, Object[] params,
			Throwable throwable, Object returnValue) {
		Transaction txn = (Transaction) stackData;
		if (txn == null || txn instanceof NoOpTransaction) {
			getLogger().info("ApiGatewayInterceptor.onMethodEnd on target is not started");
			return;
		}
		// The transaction is ended whether or not an error was recorded.
		if (throwable != null) {
			txn.markAsError(throwable.getMessage());
		}
		txn.end();
	}

	private String fetchCorrelationId(Object object) {
		Map<String, String> headers = _apiContextExtractor.getRequestHeaders(object);
		return headers == null ? null : headers.get(AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER);
	}

}
