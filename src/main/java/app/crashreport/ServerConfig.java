package app.crashreport;

/**
 * Where the crash reports go: the system property crashreport.host, empty when it is not set.
 */
public final class ServerConfig {
	private ServerConfig() {
	}

	public static String getHost() {
		return System.getProperty("crashreport.host", "");
	}
}
