/*
 * Stand-in for the AppDynamics agent's IReflector: calls a method (or reads a field) found by name.
 * execute and invoke are one behaviour; every failure is thrown as ReflectorException.
 */
package unnamed;

public interface IReflector {
	Object execute(Object target, Object... params) throws ReflectorException;

	default Object invoke(Object target, Object... params) throws ReflectorException {
		return execute(target, params);
	}
}
