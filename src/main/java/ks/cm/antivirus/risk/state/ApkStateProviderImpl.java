/*
 * Wraps one scan key and builds its ApkResultStateAdapter at most once. getState is synchronized,
 * so concurrent first calls share a single adapter, and later calls return the cached one.
 */
package ks.cm.antivirus.risk.state;

import ks.cm.antivirus.engine.scan.wrapper.adapter.ApkResultStateAdapter;

/**
 * Parses the scan key once, on the first getState.
 */
public class ApkStateProviderImpl implements ApkStateProvider {

    private final String scanKey;
    private ApkResultState state;

    public ApkStateProviderImpl(String scanKey) {
        this.scanKey = scanKey;
    }

    @Override
    public synchronized ApkResultState getState() {
        if (state == null) {
            state = new ApkResultStateAdapter(scanKey);
        }
        return state;
    }
}
