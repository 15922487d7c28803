package ks.cm.antivirus.ui;

import ks.cm.antivirus.common.utils.FontManager;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Prepares shared UI state at application start: loads the icon font once, so the first screen
 * with icon glyphs does not read it from the assets.
 */
public class UiInitializer {

    public void init() {
        FontManager.getTypeface(MobileDubaApplication.getInstance(), "CMS_IconFonts.ttf");
    }
}
