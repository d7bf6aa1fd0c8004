/*
 * Builds fixed endpoint URLs by appending paths to the host returned by ServerConfig.
 */
package app.crashreport;

public final class Endpoints
{
	private static String host = "";
	private static String language = "en";

	public final static class EndpointPaths {
		/**
		 * Evaluated once, when EndpointPaths is first initialized, so later host changes are not
		 * seen. It must stay declared before the URLs that use it, or they would be built from
		 * null.
		 */
		public final static String baseUrl = ServerConfig.getHost();

		public final static String appLoadsUrl = baseUrl + "/android_v2/handle_app_loads";

		public final static String exceptionsUrl = baseUrl + "/android_v2/handle_exceptions";

		public final static String crashesUrl = baseUrl + "/android_v2/handle_crashes";

		public final static String userMetadataUrl = baseUrl + "/android_v2/update_user_metadata";

		public final static String packageNameUrl = baseUrl + "/android_v2/update_package_name";

		public final static String ndkCrashUrl = baseUrl + "/android_v2/ndk_crash";

		public final static String springboardUrl = baseUrl + "/forum/springboard";
	}
}
