/*
 * Gives a view list-item layout params only when it has none, turning a width or height of -3 into
 * MATCH_PARENT and passing other values through; params that already exist must be
 * AbsListView.LayoutParams or the cast throws.
 */
package ks.cm.antivirus.utils;

import android.view.View;
import android.widget.AbsListView;

public class ViewLayoutUtils {
	
	public static void ensureLayoutParams(View view, int width, int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams)view.getLayoutParams();
		if (lp == null) {
			if (width == -3) {
				width = AbsListView.LayoutParams.MATCH_PARENT;
			}
			
			if (height == -3) {
				height = AbsListView.LayoutParams.MATCH_PARENT;
			}
			lp = new AbsListView.LayoutParams(width, height);
			view.setLayoutParams(lp);
		}
		
	}
}
