/*
 * Eager singleton holding three fixed objects that shared UI code asks for: an application-context
 * source, two build switches and an overlay-window policy. The policy's permission check goes
 * through ContextProvider each time it is called and keeps no context of its own.
 */
package ks.cm.antivirus.common.env;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.alterel.AppDebug;

/** What the shared UI code needs to know about the running app. */
public class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private final ContextProvider contextProvider = new ContextProvider();

    private final AppSwitches switches = new AppSwitches() {
        @Override
        public boolean isDebug() {
            return AppDebug.DEBUG;
        }

        @Override
        public boolean preferToastWindow() {
            return false;
        }
    };

    private final DialogPolicy dialogPolicy = new DialogPolicy() {
        @Override
        public boolean supportsOverlayBySystem() {
            return true;
        }

        @Override
        public boolean supportsOverlayByVendor() {
            return false;
        }

        @Override
        public boolean supportsOverlayByVersion() {
            // True from Android 6.0 (API 23), where drawing overlay windows needs a runtime grant.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }

        @Override
        public boolean hasOverlayPermission() {
            // Below API 23 the grant comes with install, so the answer is true; from 23 on,
            // Settings.canDrawOverlays decides for the current application.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(contextProvider.getContext());
        }

        @Override
        public boolean supportsDefaultWindow() {
            return true;
        }
    };

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public ContextProvider getContextProvider() {
        return contextProvider;
    }

    public AppSwitches getSwitches() {
        return switches;
    }

    public DialogPolicy getDialogPolicy() {
        return dialogPolicy;
    }

    /** The application context of the running process. */
    public static class ContextProvider {
        public Context getContext() {
            try {
                // ActivityThread.currentApplication is a hidden framework method reached by
                // reflection, so no context has to be stored beforehand.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                return app;
            } catch (Exception e) {
                // Any reflection failure becomes one unchecked IllegalStateException.
                throw new IllegalStateException("no application", e);
            }
        }
    }
}
