/*
 * A WeakReference whose get() returns a strongly held field, so the value stays reachable until
 * clear() nulls it, whatever the collector does to the weak link; enqueueing is never reported or
 * done.
 */
package ks.cm.antivirus.common.utils;

import java.lang.ref.WeakReference;

/**
 * 混合引用：继承弱引用，但自身持有强引用
 * 
 */
final class HybridReference<T> extends WeakReference<T> {
    T referent;

    public HybridReference(T referent) {
        super(referent);
        this.referent = referent;
    }

    public T get() {
        return referent;
    }

    public boolean isEnqueued() {
        return false;
    }

    public boolean enqueue() {
        return false;
    }

    public void clear() {
        this.referent = null;
    }
}
