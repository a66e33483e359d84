// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds controls, plug-ins and validators to the view (or run) they belong to, so that the host's
 * types carry only the members the project calls; what a control is told to show is kept on its view.
 */
public final class Ui {
    private static final Map<Object, Object[]> BOUND = Collections.synchronizedMap(new WeakHashMap<>());

    private Ui() {
    }

    public static void bind(Object item, FormView view, String key) {
        BOUND.put(item, new Object[]{view, key});
    }

    public static FormView view(Object item) {
        Object[] bound = BOUND.get(item);
        return bound == null ? null : (FormView) bound[0];
    }

    public static String key(Object item) {
        Object[] bound = BOUND.get(item);
        return bound == null ? null : (String) bound[1];
    }

    public static void put(Object control, String what, Object value) {
        view(control).show(key(control), what, value);
    }

    public static Object get(Object control, String what) {
        return view(control).shown(key(control), what);
    }

    public static void clear(Object control) {
        view(control).clearShown(key(control));
    }

    public static void listen(Object control, Object listener) {
        view(control).listen(key(control), listener);
    }
}
