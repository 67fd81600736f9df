/*
 * Declares a one-method predicate over T, plus a shared accept-everything instance.
 */
package eu.draralin.bytetools.util.conditions;

public interface Condition<T> {
	public static Condition<Object> ACCEPT_ALL = new Condition<Object>() {

		@Override
		public boolean accept(Object o) {
			return true;
		}
	};

	/**
	 * The filtered lookups in ClassNode keep exactly the members for which this returns true.
	 */
	boolean accept(T t);
}
