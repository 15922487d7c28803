/*
 * Stand-in for Google Play in-app billing of the anti-theft service: no purchase can be made here,
 * so every result is taken as unpaid and only the pending order is kept.
 */
package ks.cm.antivirus.antitheft.ui;

import ks.cm.antivirus.antitheft.model.IapOrder;

public class IapManager {
    private static final IapManager sInstance = new IapManager();

    private IapOrder order;
    private boolean paid = false;

    public static IapManager getInstance() {
        return sInstance;
    }

    /** Any result counts as unpaid. */
    public void handleResult(String result) {
        paid = false;
    }

    public void setOrder(IapOrder order) {
        this.order = order;
    }
}
