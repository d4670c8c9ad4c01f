package drasanex.play;

public final class BuildConfig {
	  public static final boolean DEBUG = false;
	}
