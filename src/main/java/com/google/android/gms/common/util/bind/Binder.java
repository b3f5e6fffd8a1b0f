package com.google.android.gms.common.util.bind;

/**
 * Binds a subject's info object to a view.
 */
public class Binder {

    public interface ViewBinder<V, T> {
        void bind(V view, T object);
    }
}
