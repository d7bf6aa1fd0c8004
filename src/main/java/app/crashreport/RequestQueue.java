/*
 * Base for upload queues; each subclass sets the target URL and the vector of pending items.
 */
package app.crashreport;

import java.util.Vector;

public abstract class RequestQueue
{
	protected String url;
	protected Vector pending;
}
