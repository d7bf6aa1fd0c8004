package be.lorvonor.common.android;

import android.os.AsyncTask;
import android.os.Build;

import be.lorvonor.common.Log;

import java.util.concurrent.RejectedExecutionException;

/**
 * Helper class to start an AsyncTask in a safe way.
 * <p/>
 * On honeycomb and higher, the task is started with executeOnExecutor on THREAD_POOL_EXECUTOR.
 * On lower android SDKs, this method is not available, so {@link AsyncTask#execute(Object...)} is used.
 * Errors while starting the task are logged.
 */
public class AsyncTaskStarter {

	/**
	 * Failures to start are logged and swallowed. The caller cannot tell whether the task will
	 * run.
	 */
	public static <T> void start(AsyncTask<T, ?, ?> task, T... args) {
		try {
			// From HONEYCOMB on, plain execute() runs tasks one at a time. The thread pool lets
			// them run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
			} else {
				task.execute(args);
			}
		} catch (RejectedExecutionException e) {
			Log.e("AsyncTaskStarter", "Task was not accepted.", e);
		} catch (Exception e) {
			Log.e("AsyncTaskStarter", "Error while starting task.", e);
		}
	}

}
