/*
 * Stand-in for the AppDynamics agent's ReflectorException.
 */
package unnamed;

public class ReflectorException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReflectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
