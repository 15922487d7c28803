/*
 * Orders items by getType(), then by title. Titles starting with an ASCII letter or digit come
 * before other titles, ties go to the default-locale Collator, and an empty or null title counts
 * as alphanumeric.
 */
package ks.cm.antivirus.applock.main.ui;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;

class NameComparator implements Comparator {
	Collator collator;
	final AppLockListAdapter2 adapter;

	NameComparator(AppLockListAdapter2 adapter) {
		super();
		this.adapter = adapter;
		this.collator = Collator.getInstance();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((ListItem) lhs, (ListItem) rhs);
	}

	public int compareItems(ListItem lhs, ListItem rhs) {
		int ret = 1;
		if (lhs.getType() != rhs.getType()) {
			ret = lhs.getType() - rhs.getType();
		} else {
			String l = lhs.getTitle();
			String r = rhs.getTitle();
			
			boolean al = true, ar = true;
			
			if (!TextUtils.isEmpty(l)) {
			    al = isAlphanumeric(l.charAt(0));
			}
			
			if (!TextUtils.isEmpty(r)) {
			    ar = isAlphanumeric(r.charAt(0));
			}
			
			// When lhs starts with another character but rhs starts alphanumeric, this test fails
			// and ret stays 1, placing lhs after rhs.
			if (al || !ar) {
			    if (al && !ar)
			        ret = -1;
			    else 
			        ret = this.collator.getCollationKey(
	                    lhs.getTitle()).compareTo(
	                    this.collator
	                            .getCollationKey(rhs.getTitle()));
			}
		}
		return ret;
	}
	
	private boolean isAlphanumeric(char c) {
	    return ('0' <= c && c <= '9' || 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z');
	}

}
