/*
 * Passes each color step from the gradient helper on to the about screen's root view as its
 * background gradient.
 */
package ks.cm.antivirus.main;

import ks.cm.antivirus.common.utils.ProgressCallback;

class ColorGradualListenerImpl implements ProgressCallback {
    final AboutSoftwareActivity activity;

    ColorGradualListenerImpl(AboutSoftwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int from, int to) {
        activity.mParentLayout.setBackgroundGradient(from, to);
    }
}
