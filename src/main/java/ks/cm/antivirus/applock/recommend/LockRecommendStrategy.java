/*
 * Fills the recommendation area of the lock setup screen for one package taken from the launching
 * intent. showRecommend picks a layout by verify method. For PATTERN it inflates a
 * TutorialLockScreenLayout, starts a RecommendIconTask on the parent view and shows the app name;
 * for any other method it shows guide and error texts. In both cases an AppLockTaskBuilder task
 * resolves the app name, and its callback writes the resolved component into the nested "intent"
 * extra. updateStatus acts only after the PATTERN branch, and onStageChanged only after the other
 * branch, because each needs the view that its branch sets.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import java.util.Locale;

import ks.cm.antivirus.applock.lockpattern.TutorialLockScreenLayout;
import ks.cm.antivirus.applock.password.PasswordStep;
import ks.cm.antivirus.applock.password.VerifyMethod;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.util.AppLockCallback;
import ks.cm.antivirus.applock.util.AppLockTaskBuilder;
import ks.cm.antivirus.main.MobileDubaApplication;

public class LockRecommendStrategy implements RecommendStrategy {
    /**
     * Stays null when the intent lacks the extra. It is then passed as is to both the icon task
     * and the task builder.
     */
    private String recommendedPkg;
    /**
     * Read only in the PATTERN branch. updateStatus uses it for progress text, while failures use
     * the caller's errorColor.
     */
    private int highlightColor;
    TextView appNameTextView;
    TextView guideTextView;
    /**
     * Set only in the non-pattern branch, so onStageChanged does nothing after a PATTERN
     * showRecommend.
     */
    private TextView errorTextView;
    /**
     * Set only in the PATTERN branch; onShow and onHide have no effect while it is null.
     */
    private TutorialLockScreenLayout lockLayout;

    @Override
    public void showRecommend(Context context, Intent intent,
            VerifyMethod verifyMethod, ViewStub stub, View parent) {
        if (intent.hasExtra("extra_recommended_pkg_name")) {
            recommendedPkg = intent.getStringExtra("extra_recommended_pkg_name");
        }
        // Pattern input gets the tutorial layout with app icons; every other verify method gets
        // the text-only layout.
        if (verifyMethod == VerifyMethod.PATTERN) {
            stub.setLayoutResource(R.layout.cn);
            lockLayout = (TutorialLockScreenLayout) stub.inflate();
            lockLayout.show();
            // The icon task fills icons into parent asynchronously, using full-screen placement
            // and the same recommended package as its lastComponent.
            RecommendIconTask recommendIconTask = new RecommendIconTask();
            recommendIconTask.targetView = parent;
            recommendIconTask.lastComponent = recommendedPkg;
            recommendIconTask.isFullScreen = true;
            recommendIconTask.execute();
            // The title resource is a format string that takes a second string resource as its
            // argument. onResult later replaces this text with the resolved app name.
            String sequence = String.format(context.getResources()
                    .getString(R.string.jk), context.getResources().getString(
                    R.string.jj));
            appNameTextView = (TextView) lockLayout.findViewById(R.id.l7);
            appNameTextView.setText(sequence);
            highlightColor = MobileDubaApplication.getInstance().getResources()
                    .getColor(R.color.a3);
            if (appNameTextView == null)
                return;
            AppLockCallback appLockCallback = new AppLockCallback() {

                @Override
                public void onResult(CharSequence appName, String packageName) {
                    // The name is kept so that updateStatus type 0 with addSteps 1 can put it back
                    // after other text has been shown.
                    mAppName = appName;
                    if (appNameTextView != null) {
                        TextPaint paint = appNameTextView.getPaint();
                        if (paint != null) {
                            Resources resources = MobileDubaApplication
                                    .getInstance().getResources();
                            // The available width is the screen width minus the dimension on both
                            // sides. Example: a 1080 px screen with a 40 px dimension leaves 1000
                            // px, so a name measuring 1100 px gets two minimum lines and
                            // top-centre gravity.
                            int width = resources.getDisplayMetrics().widthPixels
                                    - resources
                                            .getDimensionPixelOffset(R.dimen.dl) * 2;
                            Rect rect = new Rect();
                            paint.getTextBounds(appName.toString(), 0,
                                    appName.length(), rect);
                            if (rect.width() > width) {
                                appNameTextView.setMinLines(2);
                                appNameTextView.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP);
                            }
                        }
                        appNameTextView.setText(appName);
                    }
                    // setExtrasClassLoader comes before putExtra so that the nested intent's
                    // existing extras, which putExtra unparcels, are read with the class loader of
                    // AppLockNewUserReportItem.
                    if (intent.hasExtra("intent")) {
                        Intent targetIntent = intent
                                .getParcelableExtra("intent");
                        if (null != targetIntent) {
                            targetIntent
                                    .setExtrasClassLoader(AppLockNewUserReportItem.class
                                            .getClassLoader());
                            targetIntent.putExtra("extra_recommended_component_name", packageName);
                        }
                    }
                }

                @Override
                public boolean accept(String text) {
                    // This callback accepts no text, unlike the text-layout callback below, which
                    // accepts short English names.
                    return false;
                }

                @Override
                public void onDismiss() {
                }
            };
            // setCancelable(false) is set only for the pattern task; the text-layout task keeps
            // the builder's default.
            AppLockTaskBuilder builder = new AppLockTaskBuilder()
                    .setPackage(recommendedPkg)
                    .setTitle(R.string.jk)
                    .setCancelable(false)
                    .setCallback(appLockCallback);
            builder.build().execute();
        } else {
            stub.setLayoutResource(R.layout.cu);
            View findViewById = stub.inflate();
            String format = String.format(context.getResources().getString(
                    R.string.ji), context.getResources().getString(
                    R.string.jj));
            // The guide shows the formatted title until onResult replaces it with the app name.
            // The error text starts as the same string that onStageChanged shows for the Set step.
            guideTextView = (TextView) findViewById.findViewById(R.id.bq);
            guideTextView.setText(format);
            errorTextView = (TextView) findViewById.findViewById(R.id.u4);
            errorTextView.setText(R.string.jh);
            errorTextView = (TextView) findViewById
                    .findViewById(R.id.u4);
            if (guideTextView == null)
                return;

            AppLockCallback appLockCallback = new AppLockCallback() {

                @Override
                public void onResult(CharSequence appName, String packageName) {
                    if (guideTextView != null) {
                        guideTextView.setText(appName);
                    }
                    if (intent.hasExtra("intent")) {
                        Intent targetIntent = intent
                                .getParcelableExtra("intent");
                        if (null != targetIntent) {
                            targetIntent
                                    .setExtrasClassLoader(AppLockNewUserReportItem.class
                                            .getClassLoader());
                            targetIntent.putExtra(
                                    "extra_recommended_component_name", packageName);
                        }
                    }
                }

                @Override
                public boolean accept(String text) {
                    // Accepts only non-empty text of at most 8 characters, and only under an
                    // English locale. Example: "Settings" (8) is accepted and "Calculator" (10) is
                    // not; under any other language both are rejected.
                    if (TextUtils.isEmpty(text)) {
                        return false;
                    } else if (!isEnglishLocale(context)) {
                        return false;
                    } else {
                        return text.length() <= 8;
                    }
                }

                @Override
                public void onDismiss() {
                }
            };
            new AppLockTaskBuilder().setPackage(recommendedPkg)
                    .setTitle(R.string.ji).setCallback(appLockCallback)
                    .build().execute();
        }
        // The early null returns skip this step, so in those cases the view with id mb stays
        // visible.
        parent.findViewById(R.id.mb).setVisibility(View.GONE);
    }

    /**
     * Written only by the PATTERN callback; it stays null until that task reports a result.
     */
    CharSequence mAppName;

    /**
     * Type 0 reflects step progress: addSteps 1 restores the app name, 2 shows the string that
     * onStageChanged uses for Confirm, and any other value keeps the text and only recolours it.
     * Type 1 shows the given text in the highlight colour. Types 2 and 3 show it in errorColor.
     * Any other type changes nothing.
     */
    @Override
    public void updateStatus(int type, int addSteps, String text,
            int errorColor, View view) {
        // Only the PATTERN branch sets appNameTextView, so with the text layout every call returns
        // here.
        if (appNameTextView == null)
            return;
        switch (type) {
        case 0:
            if (addSteps == 1) {
                appNameTextView.setText(mAppName);
            } else if (addSteps == 2) {
                appNameTextView.setText(R.string.p7);
            }
            appNameTextView.setTextColor(highlightColor);
            break;
        case 1:
            appNameTextView.setText(text);
            appNameTextView.setTextColor(highlightColor);
            break;
        case 2:
        case 3:
            appNameTextView.setText(text);
            appNameTextView.setTextColor(errorColor);
            break;
        }

    }

    @Override
    public void onStageChanged(PasswordStep step, String tip, View parent) {
        if (errorTextView == null) {
            return;
        }
        // Only Confirm and Set change the error text; other steps leave it as it is, and the tip
        // and parent arguments are not used.
        if (step == PasswordStep.Confirm) {
            if (errorTextView != null)
                errorTextView.setText(R.string.p7);
        } else if (step == PasswordStep.Set) {
            if (errorTextView != null) {
                errorTextView.setText(R.string.jh);
            }
        }

    }

    @Override
    public void onPasswordTypeChanged(VerifyMethod verifyMethod) {
    }

    @Override
    public void onShow() {
        showLayout();
    }

    @Override
    public void onHide() {
        hideLayout();
    }

    @Override
    public void onDestroy() {
        // Dropping the view references makes later updateStatus and onStageChanged calls return
        // early; lockLayout and mAppName are kept.
        appNameTextView = null;
        guideTextView = null;
        errorTextView = null;
        reset();
    }

    public void reset() {
    }

    /**
     * Compares only the language code, so any English region counts. A null locale gives false.
     */
    private boolean isEnglishLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale currentLocale = configuration.locale;
        if (currentLocale != null) {
            String currentLanguage = currentLocale.getLanguage();
            return Locale.ENGLISH.getLanguage().equals(currentLanguage);
        }
        return false;
    }

    public void hideLayout() {
        if (lockLayout != null) {
            lockLayout.hide();
        }
    }

    private void showLayout() {
        if (lockLayout != null) {
            lockLayout.show();
        }
    }
}
