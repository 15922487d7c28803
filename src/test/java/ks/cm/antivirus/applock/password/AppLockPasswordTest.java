/*
 * Walks the password screens under Robolectric: setting a pattern or passcode with a confirmation
 * step, and checking one in AppLockCheckPasswordHostActivity before it opens the intent it was
 * given. It also covers setting and answering the safety question, and the secured change entry
 * that routes through the check. The helpers drive real views: draw turns dot numbers into touches
 * on a LockPatternView, type clicks keypad buttons found by tag, and start builds an activity and
 * idles the main looper. setUp resets AppLockPrefs and saves an empty pattern before each test.
 */
package ks.cm.antivirus.applock.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import com.cmsecurity.notimanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.ui.AppLockChangePasswordSecuredActivity;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.SettingMainActivity;

/**
 * Setting, checking and resetting the app lock password through its screens: patterns are drawn
 * on the LockPatternView, passcodes typed on the keypad.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockPasswordTest {
    /**
     * Dots are numbered row * 3 + column. PATTERN is the top row left to right, then the middle of
     * the right column. OTHER_PATTERN is the left column top to bottom, then the bottom middle
     * dot.
     */
    private static final int[] PATTERN = {0, 1, 2, 5};
    private static final int[] OTHER_PATTERN = {0, 3, 6, 7};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The prefs object outlives a test; start each one with no password set.
        AppLockPrefs prefs = AppLockPrefs.getInstance();
        prefs.setUsePasscode(false);
        prefs.setPasscode("");
        prefs.setSafeQuestionSet(false);
        prefs.setAccount("");
        prefs.setActivated(false);
        // With no dots this saves and commits an empty cell list in place of whatever an earlier
        // test saved.
        savePattern();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the given dots (row * 3 + column) in one stroke. */
    public static void draw(LockPatternView view, int... dots) {
        // A view that was never laid out has zero width, which would make every touch land at 0,
        // 0. So it is measured and laid out at 300 x 300 first.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        float cw = view.getWidth() / 3f;
        float ch = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // Each dot is touched at its cell's center. At 300 px, cw = ch = 100, so dot 5 (row 1,
        // column 2) is hit at x = 250, y = 150. The first dot is a DOWN, the rest are MOVEs, an UP
        // at the last dot ends the stroke, and all events share one timestamp.
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (dots[i] % 3) * cw + cw / 2;
            float y = (dots[i] / 3) * ch + ch / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs whatever the view posted when the stroke ended.
        idle();
    }

    static List<LockPatternView.Cell> cells(int... dots) {
        List<LockPatternView.Cell> list = new ArrayList<LockPatternView.Cell>();
        for (int d : dots) {
            // Maps each dot number back to a cell the same way draw does, so 5 becomes Cell.of(1,
            // 2).
            list.add(LockPatternView.Cell.of(d / 3, d % 3));
        }
        return list;
    }

    /** Types digits on the keypad held by root. */
    static void type(View root, String digits) {
        // A digit with no tagged view makes findViewWithTag return null and the click throw
        // NullPointerException.
        for (char c : digits.toCharArray()) {
            root.findViewWithTag(String.valueOf(c)).performClick();
        }
        idle();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass points the caller's intent at cls, so callers can pass a bare intent holding
        // only extras. The intent object itself is changed.
        intent.setClass(app, cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** Opens the screen that sets a pattern, with the given intent under the given extra. */
    private AppLockChangePasswordActivity startSettingPattern(String extra, Intent target) {
        Intent intent = new Intent();
        intent.putExtra("extra_password_implementation", VerifyMethod.PATTERN.ordinal());
        intent.putExtra(extra, target);
        return start(AppLockChangePasswordActivity.class, intent);
    }

    private static void savePattern(int... dots) {
        PatternUtils.savePattern(cells(dots));
        PatternUtils.commitPattern();
    }

    @Test
    public void setPatternTwiceThenSafetyQuestionSavesIt() {
        Intent next = new Intent(app, SettingMainActivity.class);
        // The caller picks the extra key: "intent" holds where to go after the pattern is saved,
        // and "cancel_intent" where to go when backing out.
        AppLockChangePasswordActivity activity = startSettingPattern("intent", next);
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.op);

        // The screen takes a proposed stroke and then a confirming one. Nothing is saved until
        // both match and the safety question screen returns.
        draw(view, PATTERN);
        draw(view, OTHER_PATTERN);  // confirmation differs: refused
        assertFalse(PatternUtils.isPatternSet());

        draw(view, PATTERN);  // back at step 2 with the first pattern still expected
        // A matching confirmation only opens AppLockSafeQuestionActivity. The next asserts show
        // the pattern is saved only after that activity returns RESULT_OK.
        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockSafeQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertFalse(PatternUtils.isPatternSet());

        shadowOf(activity).receiveResult(question, Activity.RESULT_OK, null);
        idle();
        assertTrue(PatternUtils.checkPattern(cells(PATTERN)));
        assertFalse(PatternUtils.checkPattern(cells(OTHER_PATTERN)));

        // Clicking this view after saving starts the intent passed under "intent".
        activity.findViewById(R.id.ay).performClick();
        assertEquals(next.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void backOnTheSetScreenOpensTheCancelIntent() {
        Intent cancel = new Intent(app, SettingMainActivity.class);
        AppLockChangePasswordActivity activity = startSettingPattern("cancel_intent", cancel);

        activity.findViewById(R.id.ay).performClick();  // the title's back, nothing drawn yet
        assertTrue(activity.isFinishing());
        assertEquals(cancel.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void setPasscodeTwice() {
        AppLockPrefs.getInstance().setAccount("user@example.com");
        Intent intent = new Intent();
        intent.putExtra("extra_password_implementation", VerifyMethod.PASSCODE.ordinal());
        AppLockChangePasswordActivity activity = start(AppLockChangePasswordActivity.class, intent);
        View keypad = activity.findViewById(R.id.lk);

        // After the first four digits, the click in between moves on to confirmation. After the
        // refused 1235, typing 1234 alone is accepted, so the screen still expects the first code.
        type(keypad, "1234");
        activity.findViewById(R.id.md).performClick();
        type(keypad, "1235");  // mismatch: nothing is kept
        assertFalse(AppLockPrefs.getInstance().hasPasscode());

        type(keypad, "1234");
        assertTrue(AppLockPrefs.getInstance().hasPasscode());
        assertEquals("1234", AppLockPrefs.getInstance().getPasscode());
    }

    @Test
    public void checkPatternOpensTheIntentOnlyWhenRight() {
        savePattern(PATTERN);
        Intent next = new Intent(app, SettingMainActivity.class);
        Intent intent = new Intent();
        intent.putExtra("extra_intent", next);
        // The check host is given VerifyMode's ordinal here, while the set screens use
        // VerifyMethod's.
        intent.putExtra("extra_password_implementation", VerifyMode.PATTERN.ordinal());
        AppLockCheckPasswordHostActivity activity = start(AppLockCheckPasswordHostActivity.class, intent);
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.op);

        draw(view, OTHER_PATTERN);
        // A wrong stroke starts nothing and keeps the check screen open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Advancing the main looper's clock two seconds runs work delayed after the wrong stroke
        // before the right one is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        draw(view, PATTERN);
        // The right stroke starts the extra_intent target and finishes the check screen.
        assertEquals(next.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkPasscodeOpensTheIntentAndBackKeepsItOpen() {
        AppLockPrefs.getInstance().setUsePasscode(true);
        AppLockPrefs.getInstance().setPasscode("1357");
        Intent next = new Intent(app, SettingMainActivity.class);
        Intent intent = new Intent();
        intent.putExtra("extra_intent", next);
        intent.putExtra("extra_password_implementation", VerifyMode.PASSCODE.ordinal());
        AppLockCheckPasswordHostActivity activity = start(AppLockCheckPasswordHostActivity.class, intent);
        View keypad = activity.findViewById(R.id.lk);

        type(keypad, "1111");
        assertNull(shadowOf(activity).getNextStartedActivity());
        type(keypad, "1357");
        assertEquals(next.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());

        // A second check screen opened with the same intent shows that back, handled in onKeyUp,
        // neither finishes it nor starts anything.
        AppLockCheckPasswordHostActivity second = start(AppLockCheckPasswordHostActivity.class, intent);
        second.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void safetyQuestionSetThenAnsweredForReset() {
        // With page_from_setting the screen sets a question. The pickers are set to 3 and 9, and
        // saving finishes the screen.
        AppLockSafeQuestionActivity setup = start(AppLockSafeQuestionActivity.class,
                new Intent().putExtra("page_from_setting", true));
        ((NumberPicker) setup.findViewById(R.id.u8)).setValue(3);
        ((NumberPicker) setup.findViewById(R.id.u9)).setValue(9);
        setup.findViewById(R.id.md).performClick();
        assertTrue(AppLockPrefs.getInstance().isSafeQuestionSet());
        assertTrue(setup.isFinishing());

        // With password_reset and start_for_result the screen checks an answer and reports the
        // outcome to its caller.
        Intent reset = new Intent().putExtra("password_reset", true).putExtra("start_for_result", true);
        AppLockSafeQuestionActivity verify = start(AppLockSafeQuestionActivity.class, reset);
        ((NumberPicker) verify.findViewById(R.id.u8)).setValue(4);
        ((NumberPicker) verify.findViewById(R.id.u9)).setValue(9);
        // Answering 4 and 9 against the stored 3 and 9 is refused and the screen stays open.
        // Changing only the first picker back to 3 is then accepted with RESULT_OK.
        verify.findViewById(R.id.md).performClick();
        assertFalse(verify.isFinishing());

        ((NumberPicker) verify.findViewById(R.id.u8)).setValue(3);
        verify.findViewById(R.id.md).performClick();
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void changePasswordEntryRoutesThroughTheCheck() {
        AppLockPrefs.getInstance().setActivated(true);
        AppLockPrefs.getInstance().setUsePasscode(true);
        AppLockPrefs.getInstance().setPasscode("2468");
        // With the lock activated and passcode 2468, the secured entry does not open the change
        // screen itself. It starts the check host and carries the change screen's intent in
        // extra_intent.
        Activity entry = start(AppLockChangePasswordSecuredActivity.class, new Intent());
        Intent check = shadowOf(entry).getNextStartedActivity();
        assertEquals(AppLockCheckPasswordHostActivity.class.getName(), check.getComponent().getClassName());
        Intent change = check.getParcelableExtra("extra_intent");
        assertNotNull(change);

        // Feeding that check intent to a new host and typing 2468 then starts
        // AppLockChangePasswordActivity.
        AppLockCheckPasswordHostActivity host = start(AppLockCheckPasswordHostActivity.class, check);
        type(host.findViewById(R.id.lk), "2468");
        assertEquals(AppLockChangePasswordActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
