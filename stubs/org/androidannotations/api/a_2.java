// Stand-in for the obfuscated AndroidAnnotations runtime (BackgroundExecutor): hands the work to
// org.androidannotations:androidannotations-api.
package org.androidannotations.api;

public class a_2 {
    /** Runs the task in the background. */
    public static void a(a_3 task) {
        BackgroundExecutor.execute(task);
    }

    public abstract static class a_3 extends BackgroundExecutor.Task {
        public a_3(String id, long delay, String serial) {
            super(id, delay, serial);
        }
    }
}
