/*
 * Predicate used to filter nodes; ACCEPT_ALL answers true for any object.
 */
package eu.draralin.bytetools.analysis.conditions;

public interface Condition<T> {

	Condition<Object> ACCEPT_ALL = new Condition<Object>() {

		@Override
		public boolean accept(Object t) {
			return true;
		}

	};

	boolean accept(T t);

}
