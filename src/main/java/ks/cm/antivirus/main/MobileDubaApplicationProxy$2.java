package ks.cm.antivirus.main;

import com.alterel.callback.ProcessListener;

/**
 * Backs AppDebug's process events and queries with GlobalPref integer storage, keyed by the given
 * key.
 */
class MobileDubaApplicationProxy$2 implements ProcessListener {
    final MobileDubaApplicationProxy proxy;

    MobileDubaApplicationProxy$2(final MobileDubaApplicationProxy this$0) {
        super();
        proxy = this$0;
    }

    @Override
    public void onEvent(final String key, final int flag) {
        GlobalPref.getInstance().putInt(key, flag);
    }

    @Override
    public int query(final String key, final int defalut) {
        return GlobalPref.getInstance().getInt(key, defalut);
    }
}
