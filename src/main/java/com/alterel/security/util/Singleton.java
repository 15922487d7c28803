/*
 * Double-checked locking: the volatile field and the second read under the lock make
 * createInstance run once per holder while it returns non-null; a null result is retried on the
 * next get.
 */
package com.alterel.security.util;

/**
 * Lazily created, thread-safe single instance; subclasses supply it through createInstance.
 */
public abstract class Singleton<T> {
    private volatile T instance;

    protected abstract T createInstance();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = createInstance();
                    instance = result;
                }
            }
        }
        return result;
    }
}
