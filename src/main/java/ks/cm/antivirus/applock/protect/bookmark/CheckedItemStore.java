package ks.cm.antivirus.applock.protect.bookmark;

import android.database.ContentObserver;

/**
 * Watches the data of the handler's last query and queries it again when it changes, while auto
 * notify is on.
 */
class CheckedItemStore extends ContentObserver {
    private final BookmarkQueryHandler owner;

    CheckedItemStore(BookmarkQueryHandler owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (BookmarkQueryHandler.isAutoNotify()) {
            owner.requery();
        }
    }
}
