/*
 * Empties the owner's label and app-summary maps when the system locale changes, so labels are
 * loaded again in the new language on their next lookup.
 */
package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

class LocaleChangeReceiver extends CmsBaseReceiver {
    final PackageInfoCache owner;
    LocaleChangeReceiver(PackageInfoCache owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onAsyncReceive(Context c, Intent i) {
        if(Intent.ACTION_LOCALE_CHANGED.equals(i.getAction())) {
            owner.labelCache.clear();
            owner.appInfoCache.clear();
        }
    }
}
