/*
 * Stand-in for the AppDynamics Java agent's AGenericInterceptor (the agent does not run here): the base
 * class of the interceptors that the agent loads, with the reflective helpers and the logging they call.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AGenericInterceptor {
	public static final int BEFORE = 0;
	public static final int AFTER = 1;

	public abstract List<Rule> initializeRules();

	public abstract Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] paramValues);

	public abstract void onMethodEnd(Object state, Object invokedObject, String className, String methodName,
			Object[] paramValues, Throwable thrownException, Object returnValue);

	public Logger getLogger() {
		return LoggerFactory.getLogger(getClass());
	}

	public ReflectionBuilder getNewReflectionBuilder() {
		return new ReflectionBuilder();
	}

	public ReflectionProvider getReflectionProvider() {
		return new ReflectionProvider();
	}

	public IReflector getReflector(String className, String methodName) {
		return new Reflector(className, methodName, null, false);
	}

	public Object getFieldValue(Object target, String fieldName) throws ReflectorException {
		return new Reflector(null, fieldName, null, true).execute(target);
	}

	public void logAgentError(String message, Exception e) {
		getLogger().error(message, e);
	}

	public void logAgentDebug(String message, Exception e) {
		getLogger().debug(message, e);
	}

	public static class ReflectionBuilder {
		private IReflector reflector;

		/**
		 * searchSuperClass and returnType are ignored in this stub, so the built reflector walks
		 * superclasses and matches on parameter types or argument count only. The agent's builder
		 * takes these two arguments into account.
		 */
		public ReflectionBuilder invokeInstanceMethod(String methodName, boolean searchSuperClass, String[] paramTypes, String returnType) {
			reflector = new Reflector(null, methodName, paramTypes, false);
			return this;
		}

		public IReflector build() {
			return reflector;
		}
	}

	public static class ReflectionProvider {
		public IReflector getReflector(String className, String methodName, String[] paramTypes) throws ReflectorException {
			return new Reflector(className, methodName, paramTypes, false);
		}

		public IReflector getField(String className, String fieldName) throws ReflectorException {
			return new Reflector(className, fieldName, null, true);
		}
	}

	/**
	 * Looks the member up on the target's class and its superclasses (private ones too); with no target,
	 * on the named class (a static member).
	 */
	private static class Reflector implements IReflector {
		private final String className;
		private final String name;
		private final String[] paramTypes;
		private final boolean field;

		Reflector(String className, String name, String[] paramTypes, boolean field) {
			this.className = className;
			this.name = name;
			this.paramTypes = paramTypes;
			this.field = field;
		}

		@Override
		public Object execute(Object target, Object... params) throws ReflectorException {
			Object[] args = params == null ? new Object[0] : params;
			try {
				Class<?> type = target != null ? target.getClass() : Class.forName(className);
				for (Class<?> c = type; c != null; c = c.getSuperclass()) {
					if (field) {
						for (Field f : c.getDeclaredFields()) {
							if (f.getName().equals(name)) {
								f.setAccessible(true);
								return f.get(target);
							}
						}
						continue;
					}
					for (Method m : c.getDeclaredMethods()) {
						if (m.getName().equals(name) && takes(m.getParameterTypes(), args.length)) {
							m.setAccessible(true);
							return m.invoke(target, args);
						}
					}
				}
			} catch (InvocationTargetException e) {
				throw new ReflectorException(name + " threw " + e.getCause(), e.getCause());
			} catch (Exception e) {
				throw new ReflectorException("Cannot reach " + name + " on " + (target != null ? target.getClass() : className), e);
			}
			throw new ReflectorException("No " + name + " on " + (target != null ? target.getClass() : className), null);
		}

		private boolean takes(Class<?>[] types, int argCount) {
			if (paramTypes == null) {
				return types.length == argCount;
			}
			String[] names = new String[types.length];
			for (int i = 0; i < types.length; i++) {
				names[i] = types[i].getName();
			}
			return Arrays.equals(names, paramTypes);
		}
	}
}
