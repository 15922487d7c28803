/*
 * Builds the icon-font check screen and compares its list with the string array R.array.a. The
 * list must have one row per array entry. The first row must show the entry's name in fk and, in
 * fj, the text of the string resource that has that name.
 */
package ks.cm.antivirus.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconfontCheckActivityTest {

    @Test
    public void listsEachGlyphOfTheArray() {
        // Only create() is run; the list's adapter must already be set by then.
        IconfontCheckActivity activity = Robolectric.buildActivity(IconfontCheckActivity.class).create().get();
        ListView list = (ListView) activity.findViewById(R.id.hd);
        String[] names = activity.getResources().getStringArray(R.array.a);
        assertEquals(names.length, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(names[0], ((TextView) row.findViewById(R.id.fk)).getText().toString());
        // Each array entry names a string resource, so getIdentifier turns the first name into its
        // id and the row must show that string's text.
        int glyph = activity.getResources().getIdentifier(names[0], "string", activity.getPackageName());
        assertEquals(activity.getString(glyph), ((TextView) row.findViewById(R.id.fj)).getText().toString());
    }
}
