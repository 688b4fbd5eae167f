/*
 * Stand-in for the AppDynamics agent's ExitCall: a call out of a BT, whose correlation header names the BT
 * and the backend.
 */
package unnamed;

import java.util.Map;

public class ExitCall {
	private final Transaction transaction;
	private final String backend;
	private boolean started = true;

	ExitCall(Transaction transaction, String backend) {
		this.transaction = transaction;
		this.backend = backend;
	}

	public boolean isStarted() {
		return started;
	}

	public void end() {
		started = false;
		AppdynamicsAgent.LOG.info("Exit call ended: " + backend + " header=" + getCorrelationHeader());
	}

	public String getCorrelationHeader() {
		return transaction.getCorrelationHeader() + ";backend=" + backend;
	}

	public void addCorrelationHeaders(Map<String, String> headers) {
		headers.put(AppdynamicsAgent.TRANSACTION_CORRELATION_HEADER, getCorrelationHeader());
	}

	public String getBackend() {
		return backend;
	}
}
