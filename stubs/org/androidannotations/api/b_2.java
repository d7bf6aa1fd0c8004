// Stand-in for the obfuscated AndroidAnnotations runtime (UiThreadExecutor): hands the work to
// org.androidannotations:androidannotations-api.
package org.androidannotations.api;

public class b_2 {
    /** Runs the task on the UI thread after the delay. */
    public static void a(String id, Runnable task, long delay) {
        UiThreadExecutor.runTask(id, task, delay);
    }
}
