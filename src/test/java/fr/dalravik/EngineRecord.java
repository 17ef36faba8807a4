package fr.dalravik;

/** Reads back what the engine stand-in (stubs/engine) heard: its calls since the last take, one a line. */
final class EngineRecord {
	static {
		System.loadLibrary("RulesEngineAndroid");
	}

	static native String take();
}
