/*
 * Request queue that targets the app-loads endpoint and starts with an empty pending list.
 */
package app.crashreport;

import java.util.Vector;

public final class AppLoadQueue extends RequestQueue
{
	public AppLoadQueue() {
		super();
		url = Endpoints.EndpointPaths.appLoadsUrl;
		pending = new Vector();
	}
}
