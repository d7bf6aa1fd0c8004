/*
 * Request queue that targets the NDK crash endpoint and starts with an empty pending list.
 */
package app.crashreport;

import java.util.Vector;

public final class NdkCrashQueue extends RequestQueue
{
	public NdkCrashQueue() {
		super();
		url = Endpoints.EndpointPaths.ndkCrashUrl;
		pending = new Vector();
	}
}
