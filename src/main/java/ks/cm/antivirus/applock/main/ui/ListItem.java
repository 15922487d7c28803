package ks.cm.antivirus.applock.main.ui;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Base for rows in the app lock main list. Subclasses must supply a package name and title;
 * everything else has defaults: type 11, count 0, no key, component or subtitle.
 */
public abstract class ListItem {	
	private boolean selected;
	private int count = 0;
	private int type = 11;
	/**
	 * Stays -1 until setPosition is called.
	 */
	private int position = -1;
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}	
	
	public int getCount() {
		return this.count;
	}
	
	/**
	 * Returns this so the create helpers can chain setters.
	 */
	public ListItem setCount(int count) {
		this.count = count;
		return this;
	}
	
	public int getType() {
		return this.type;
	}

	public ListItem setType(int type) {
		this.type = type;
		return this;
	}

	public String getSubtitle() {
		return null;
	}

	/**
	 * Does nothing here, so getSubtitle stays null unless a subclass overrides both methods.
	 */
	public void setSubtitle(String subtitle) {
	}

	public String getKey() {
		return null;
	}

	/**
	 * @return the intent component if there is a android activity that can be
	 *         launched.
	 */
	public ComponentName getComponent() {
		return null;
	}
	
	/**
	 * @return the package name of the item.
	 */
	public abstract String getPackageName();	

	public Drawable getIcon(final PackageManager pm) {
		// Default icon is the system's default application icon.
		return MobileDubaApplication.getInstance().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
	}
	
	/**
	 * @return the title of the item
	 */
	public abstract String getTitle();

	/**
	 * @return the priority of the item.
	 */
	public int getPriority() {
		return 0;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return this.position;
	}
}
