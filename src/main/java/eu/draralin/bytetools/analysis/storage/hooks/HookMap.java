package eu.draralin.bytetools.analysis.storage.hooks;

import java.util.HashMap;

/**
 * Maps a hook's name to what an analyser found for it. Several analysers may share one map.
 */
public class HookMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
