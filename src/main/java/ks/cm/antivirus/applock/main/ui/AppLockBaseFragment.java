package ks.cm.antivirus.applock.main.ui;

import android.view.KeyEvent;

/**
 * Base class of AppLock fragments
 *
 */
public class AppLockBaseFragment extends android.support.v4.app.Fragment {
	/** Internal cached title layout reference */
	protected AppLockTitleLayout titleLayout;

	/**
	 * Handle key down event in the fragment
	 * @param keyCode key code of the key down event
	 * @param event key event passed by the system
	 * @return true if the key down event is handled, otherwise return false
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// False by default, so the key event is passed on.
		return false;
	}

	/**
	 * Handle key up event in the fragment
	 * @param keyCode key code of the key up event
	 * @param event key event passed by the system
	 * @return true if the key up event is handled, otherwise return false
	 */
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Set the title layout instance
	 * @param titleLayout the title layout
	 */
	public void setTitleLayout(AppLockTitleLayout titleLayout) {
		// The title layout stays null until this is called.
		this.titleLayout = titleLayout;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
