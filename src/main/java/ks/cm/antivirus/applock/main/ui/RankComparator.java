/*
 * Orders items by getType(), then by AppCategoryMatcher category rank, then by position in its
 * ordered package list, then by collated title; lower values sort first.
 */
package ks.cm.antivirus.applock.main.ui;

import java.text.Collator;
import java.util.Comparator;

import ks.cm.antivirus.applock.util.AppCategoryMatcher;

class RankComparator implements Comparator {
	final AppLockListAdapter2 adapter;

	RankComparator(AppLockListAdapter2 adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((ListItem) lhs, (ListItem) rhs);
	}

	public int compareItems(ListItem lhs, ListItem rhs) {
		int ret;

		final boolean ct = lhs.getType() != rhs.getType();
		if (ct) {
			ret = lhs.getType() - rhs.getType();
		} else {
			final int r1 = AppCategoryMatcher.getCategoryRank(lhs
					.getPackageName());
			final int r2 = AppCategoryMatcher.getCategoryRank(rhs
					.getPackageName());
			if (r1 != r2) {
				ret = r1 - r2;
			} else {
				int o1 = AppCategoryMatcher.getOrderedPackages().indexOf(
								lhs.getPackageName());
				int o2 = AppCategoryMatcher.getOrderedPackages().indexOf(
								rhs.getPackageName());
				// Unlisted packages get 9999: positions 3 and -1 become 3 and 9999, so the listed
				// package sorts first.
				if (o1 == -1)
					o1 = 9999;
				if (o2 == -1)
					o2 = 9999;
				if (o1 != o2)
					ret = o1 - o2;
				else
					ret = Collator.getInstance().getCollationKey(lhs.getTitle())
							.compareTo(Collator.getInstance().getCollationKey(rhs.getTitle()));
			}
		}
		return ret;
	}
}
