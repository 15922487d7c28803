/*
 * Drives the advanced scan settings screen. Switching heuristic scan off takes effect at once and
 * hides the level row rv. Switching it back on only takes effect after the button vv in the dialog
 * that opens is clicked. The level row opens a picker whose choice is stored and shown. Both tests
 * turn the setting on before building the screen, because the screen takes its state from
 * GlobalPref when it is created.
 */
package ks.cm.antivirus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanAdvanceSettingActivityTest {

    @Test
    public void heuristicScanTurnsOffAndOnAgain() {
        GlobalPref.getInstance().setHeuristicScanEnabled(true);
        ScanAdvanceSettingActivity activity = Robolectric.buildActivity(ScanAdvanceSettingActivity.class).setup().get();
        View row = activity.findViewById(R.id.rq);

        // A click while the setting is on turns it off straight away, with no dialog, and clears
        // the toggle rr.
        row.performClick();
        assertFalse(GlobalPref.getInstance().isHeuristicScanEnabled());
        assertFalse(((ToggleButton) activity.findViewById(R.id.rr)).isChecked());
        // The level row rv only matters while heuristic scan is on, so it is hidden when the
        // setting is off.
        assertEquals(View.GONE, activity.findViewById(R.id.rv).getVisibility());

        // The second click does not change the setting by itself; it opens a dialog, and only the
        // click on vv in the newest dialog turns the setting back on and shows rv again.
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vv).performClick();
        assertTrue(GlobalPref.getInstance().isHeuristicScanEnabled());
        assertTrue(((ToggleButton) activity.findViewById(R.id.rr)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv).getVisibility());
    }

    @Test
    public void theLevelPickerStoresTheChosenLevel() {
        GlobalPref.getInstance().setHeuristicScanEnabled(true);
        ScanAdvanceSettingActivity activity = Robolectric.buildActivity(ScanAdvanceSettingActivity.class).setup().get();
        activity.findViewById(R.id.rv).performClick();
        // Picking rz in the level dialog must store level 1 and update the summary rx to the
        // string up.
        ShadowDialog.getLatestDialog().findViewById(R.id.rz).performClick();
        assertEquals(1, GlobalPref.getInstance().getHeuristicScanLevel());
        assertEquals(activity.getString(R.string.up), ((android.widget.TextView) activity.findViewById(R.id.rx)).getText().toString());
    }
}
