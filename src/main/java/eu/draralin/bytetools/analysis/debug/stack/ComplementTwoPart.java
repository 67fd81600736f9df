package eu.draralin.bytetools.analysis.debug.stack;

/**
 * The second slot of a long or double parameter.
 */
public class ComplementTwoPart extends LocalIndex {

	private LocalParameter param;

	public ComplementTwoPart(LocalParameter param) {
		this.param = param;
	}

	@Override
	public String toString() {
		return "second half of " + param;
	}
}
