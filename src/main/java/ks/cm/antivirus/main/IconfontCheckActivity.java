/*
 * Lists each name from string array a beside the value of the string resource with that name, in a
 * ListView filled by SimpleAdapter.
 */
package ks.cm.antivirus.main;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ks.cm.antivirus.common.KsBaseActivity;

public class IconfontCheckActivity extends KsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at);
		// finish() is called before the list is built; the rest of onCreate still runs.
		finish();
		ListView lv = (ListView)findViewById(R.id.hd);
		ViewUtils.disableOverScroll(lv);
		String[] iconStrs = getResources().getStringArray(R.array.a);
		String[] from = new String[]{"icon", "text"};
		int[] to = new int[]{R.id.fj, R.id.fk};
		List<Map<String, String>> listItems = new ArrayList<Map<String,String>>();
		for (int i = 0; i < iconStrs.length; ++i) {
			Map<String, String> listItem = new ArrayMap<String, String>();
			String iconName = iconStrs[i];
			// The name is looked up as a string resource of this package. A missing name yields 0,
			// and getString(0) then throws Resources.NotFoundException.
			int iconId = getResources().getIdentifier(iconName, "string", getPackageName());
			String icon = getResources().getString(iconId);
			listItem.put("icon", icon);
			listItem.put("text", iconStrs[i]);
			listItems.add(listItem);
		}
		// The keys icon and text map in order to views fj and fk in each row of layout aa.
		SimpleAdapter adapter = new SimpleAdapter(this, listItems, 
				R.layout.aa, from, to);
		lv.setAdapter(adapter);
	}

	@Override
	public int[] getBackgroundViewId() {
		return new int[]{R.id.fm};
	}

}
