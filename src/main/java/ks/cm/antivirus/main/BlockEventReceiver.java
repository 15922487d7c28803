package ks.cm.antivirus.main;

/**
 * Holds the one screen that hears block events.
 */
public class BlockEventReceiver {

    public interface BlockEventReceiverListner {
        void onBlockEvent();
        void onBlockEventChanged();
        void onBlockEventCleared();
    }

    private static BlockEventReceiverListner sListener;

    /** Null detaches the listener. */
    public static synchronized void setBlockEventReceiverListner(BlockEventReceiverListner listener) {
        sListener = listener;
    }
}
