// Stand-in for the obfuscated AndroidAnnotations runtime: the notifier that listeners register
// with while a component is created, and that tells them when its views have changed.
package org.androidannotations.api.b;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private static c_2 current;
    private final List<b_2> listeners = new ArrayList<>();

    /** Makes the notifier current and returns the one that was. */
    public static c_2 a(c_2 notifier) {
        c_2 previous = current;
        current = notifier;
        return previous;
    }

    /** Registers the listener on the current notifier. */
    public static void a(b_2 listener) {
        if (current != null) {
            current.listeners.add(listener);
        }
    }

    public void a(a_2 hasViews) {
        for (b_2 listener : listeners) {
            listener.onViewChanged(hasViews);
        }
    }
}
