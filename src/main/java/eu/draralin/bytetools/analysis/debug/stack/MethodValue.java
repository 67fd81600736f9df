package eu.draralin.bytetools.analysis.debug.stack;

/**
 * The value a non-void method call leaves on the stack.
 */
public class MethodValue {

	private MethodInvokation invoke;

	public MethodValue(MethodInvokation invoke) {
		this.invoke = invoke;
	}

	@Override
	public String toString() {
		return "result of " + invoke;
	}
}
