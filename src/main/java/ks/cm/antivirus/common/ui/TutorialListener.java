/*
 * Callback that PermissionTutorialWindow calls after it removes its view.
 */
package ks.cm.antivirus.common.ui;

public interface TutorialListener {
    void onDismissed();
}
