/*
 * Stand-in for the AppDynamics agent's AppdynamicsAgent: starts business transactions (BTs) on the calling
 * thread and logs what the agent would report.
 */
package unnamed;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppdynamicsAgent {
	public static final String TRANSACTION_CORRELATION_HEADER = "appdynamics-correlation";
	public static final String CORRELATION_ID_REFERENCE = "appdynamics-correlation-id";
	public static final String INHERITED_TRANSACTION_ID_REFERENCE = "appdynamics-inherited-transaction-id";

	public interface EntryTypes extends unnamed.EntryTypes {
	}

	static final Logger LOG = LoggerFactory.getLogger("AppDynamics");
	private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<Transaction>();
	static final Map<Object, Transaction> HANDOFFS = Collections.synchronizedMap(new IdentityHashMap<Object, Transaction>());

	/**
	 * Starts a BT on the calling thread, or returns null while that thread already runs one.
	 */
	public static Transaction startTransaction(String name, String correlationHeader, int entryType, boolean isAsync) {
		if (CURRENT.get() != null) {
			return null;
		}
		Transaction txn = new Transaction(name, correlationHeader);
		CURRENT.set(txn);
		LOG.info("BT started: " + name + " upstream=" + correlationHeader);
		return txn;
	}

	public static Transaction getTransaction() {
		Transaction txn = CURRENT.get();
		return txn != null ? txn : new NoOpTransaction();
	}

	/**
	 * Continues on the calling thread the BT that was handed off with this object, or returns null where none was.
	 */
	public static Transaction startSegment(Object handoffObject) {
		Transaction txn = HANDOFFS.remove(handoffObject);
		if (txn != null) {
			CURRENT.set(txn);
			LOG.info("BT continued: " + txn.getName() + " on thread " + Thread.currentThread().getName());
		}
		return txn;
	}

	static void ended(Transaction txn) {
		if (CURRENT.get() == txn) {
			CURRENT.remove();
		}
	}
}
