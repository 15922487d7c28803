/*
 * Lock screen shown over a locked app: it asks for the stored pattern or passcode and reports the
 * result. Three helpers own its parts: LockOptionsPanel runs the options and tips, GlowBackground
 * the background, and LockScreenController the input. activate prepares the input, sets the active
 * flag, starts LoadStateTask to fetch the app icon and posts a lock event. uiHandler then shows
 * that icon (message 0) and animates the calling dots (message 1). setMode switches between the
 * app view (mode 0) and a system lock view inflated on demand (modes 1 to 6), and a
 * LockScreenListener receives the unlock and dismiss callbacks.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.view.SafeImageView;
import com.alterel.thread.SharedAsyncThread;
import com.cmsecurity.notimanager.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.applock.event.ComponentInfo2;
import ks.cm.antivirus.applock.event.EventTypes;
import ks.cm.antivirus.applock.event.InstanceHolder;
import ks.cm.antivirus.applock.lockscreen.core.ActionListener;
import ks.cm.antivirus.applock.lockscreen.core.FeatureFlags;
import ks.cm.antivirus.applock.lockscreen.core.GlowBackground;
import ks.cm.antivirus.applock.lockscreen.core.LockOptionsPanel;
import ks.cm.antivirus.applock.lockscreen.core.LockScreenController;
import ks.cm.antivirus.applock.lockscreen.model.LockState;
import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.PatternListener;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.report.timing.TimingTracker;
import ks.cm.antivirus.applock.service.AppLockService;
import ks.cm.antivirus.applock.ui.PasswordListener;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.CallInfo;
import ks.cm.antivirus.applock.util.ReportScheduler;
import ks.cm.antivirus.applock.util.TriggerReason;

/**
 * Main lock screen view.
 *
 */
public class AppLockScreenView extends RelativeLayout {

  Context context;
  /**
   * Starts empty; the String setter ignores null or empty input, so an empty value is never stored
   * over a real one.
   */
  String lockPackageName = "";
  private HandlerThread handlerThread;
  private View rowTwo;
  private View rowThree;
  private View rowFour;
  private ComponentName lockComponent;
  private PackageManager packageManager;
  private Drawable icon;
  /**
   * Counts wrong attempts since the last right one; activate and a right password reset it to 0.
   */
  private int retryCount;
  /**
   * Null until the first mode from 1 to 6 inflates it from the ViewStub; several methods check for
   * null before they touch it.
   */
  private View systemLockView = null;
  private TextView titleView = null;
  private TextView subtitleView = null;
  TextView callingInfoView = null;
  private LockScreenListener lockScreenListener = null;

  /**
   * 0 shows the app's own lock view and 1 to 6 show the system lock view. Only setMode writes it,
   * and only with a value it handles.
   */
  int mode = 0;

  private boolean privateBrowsing = false;
  /**
   * Set when dispatchKeyEvent accepts a back press; the matching back release acts only while it
   * is set.
   */
  private boolean backPressed = false;
  private int pendingCount = 0;
  private boolean dismissed = false;

  private boolean lockReady = false;

  LockOptionsPanel lockManager = null;
  private GlowBackground lockListener = null;
  private LockScreenController menuManager = null;

  SafeImageView appIconView;

  private LockPackageTracker stateController = new LockPackageTracker(this);
  private boolean simpleUnlockFlow = false;
  /**
   * Atomic because LoadStateTask reads it on a background thread; it is true from activate until
   * reset.
   */
  AtomicBoolean active = new AtomicBoolean(false);
  /**
   * Read from the prefs when the view is built; activate and setFingerprintEnabled overwrite it
   * later.
   */
  private boolean highlightEnabled = AppLockPrefs.getInstance().hasPasscode();

  private LockState lockState = null;

  /**
   * Set by activate to the moment the lock is shown.
   */
  private long startTime = 0;

  /**
   * Read by LoadStateTask: while it is false, the task calls handleLockChange(false) once loading
   * ends.
   */
  boolean pendingUnlock = false;
  private LinearLayout mainLayout;
  private RelativeLayout topContainer;

  public AppLockScreenView(Context context) {
    super(context);
    initialize(context);
  }

  public AppLockScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  public AppLockScreenView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context);
  }

  /**
   * Creates the helpers: the options panel, the glow background, and the pattern or passcode input
   * (passcode when one is set).
   */
  private void initialize(Context context) {
    this.context = context;
    // The listener fields are declared further down, but as field initializers they are already
    // set when the constructor calls this method.
    lockManager = new LockOptionsPanel(this, optionsClickListener);
    lockManager.setFeatures(new FeatureFlags());
    lockListener = new GlowBackground(context, this);
    menuManager = new LockScreenController(this, patternListener, passwordListener, 0);
    menuManager.setCustomMode(highlightEnabled);
  }

  private final View.OnClickListener optionsClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // A click on view jk toggles the options; a click on any other view that has this listener
      // hides them.
      if (v.getId() == R.id.jk) {
        lockManager.toggleOptions();
      } else {
        lockManager.hideOptions();
      }
    }
  };

  /**
   * The right password unlocks the locked package; a wrong one is counted.
   */
  final void onPasswordChecked(boolean right) {
    if (right) {
      retryCount = 0;
      if (lockScreenListener != null) {
        // The listener learns the unlocked package by name. With no listener, a right password
        // only resets the count.
        lockScreenListener.onPackageChanged(lockPackageName);
      }
    } else {
      // There is no cap on this count.
      retryCount++;
      // With intruder selfie on, each wrong attempt takes a photo of the intruder.
      if (AppLockPrefs.getInstance().isIntruderSelfie()) {
        AppLockPrefs.getInstance().setPicPackageName(lockPackageName);
        AppLockService.startTakePictureForAppLockIntruder(context, true, 1);
      }
    }
  }

  private final PatternListener patternListener = new PatternListener() {
    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
      boolean right = PatternUtils.checkPattern(pattern);
      // A wrong pattern shows feedback first. Both outcomes then go through onPasswordChecked, so
      // counting and notification live in one place.
      if (!right) {
        menuManager.showWrongPattern();
      }
      onPasswordChecked(right);
    }
  };

  /**
   * Only a match or a mismatch reaches onPasswordChecked; invalid input and edits are ignored.
   */
  private final PasswordListener passwordListener = new PasswordListener() {
    @Override
    public void onPasswordMatched() {
      onPasswordChecked(true);
    }

    @Override
    public void onInputInvalid() {
    }

    @Override
    public void onPasswordMismatch(String input, String name) {
      onPasswordChecked(false);
    }

    @Override
    public void onInputChanged(String value) {
    }
  };

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Any exception from the layout pass is caught and dropped, so none escapes this method.
    try {
      super.onLayout(changed, l, t, r, b);
    } catch (Exception e) {}
  }

  public void stopThread() {
    // Interrupts the thread if it is still running, tells its looper to quit and drops the
    // reference, so a second call does nothing.
    if (handlerThread != null) {
      if (handlerThread.isAlive()) {
        handlerThread.interrupt();
      }
      handlerThread.quit();
      handlerThread = null;
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

  }

  public void activate() {
    startTime = System.currentTimeMillis();

    if (lockState != null) {
      lockState.enable();
    }

    // The input follows the password kind stored now: passcode or pattern. initViews builds the
    // pattern grid only if none is built yet; command 53 may have switched the kind already.
    boolean passcode = AppLockPrefs.getInstance().hasPasscode();
    setFingerprintEnabled(passcode);
    menuManager.initViews();
    menuManager.clear();
    menuManager.showLockScreen();

    // This must be set before startLoadTask runs, because the task's background step loads the
    // icon only while the flag is true.
    this.active.set(true);
    lockManager.hideTip();
    startLoadTask();
    retryCount = 0;
    refresh();
    // Posts the lock event from the shared app-lock thread, not the caller's.
    requestLockForPackage(lockPackageName);

    if (lockState != null) {
      uiHandler.sendEmptyMessageDelayed(2, 100);
    }
  }

  private void startLoadTask() {
    new LoadStateTask(this).execute();
  }

  public void refresh() {
    lockManager.refresh();
  }

  public void adjustLayoutWeights() {
    // adjust weights for the top container and each row
    LinearLayout.LayoutParams layoutParams;

    // A height of 0 with a weight lets the parent LinearLayout share out its height by weight. For
    // example, with the resource at 2 the top gets 1 share of 7 and each row gets 2. The casts
    // require each view's parent to be a LinearLayout, and onFinishInflate must already have found
    // the views.
    layoutParams = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height = 0;
    layoutParams.weight = 1;

    layoutParams = (LinearLayout.LayoutParams) rowTwo.getLayoutParams();
    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height = 0;
    layoutParams.weight = context.getResources().getInteger(R.integer.d);

    layoutParams = (LinearLayout.LayoutParams) rowThree.getLayoutParams();
    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height = 0;
    layoutParams.weight = context.getResources().getInteger(R.integer.d);

    layoutParams = (LinearLayout.LayoutParams) rowFour.getLayoutParams();
    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height = 0;
    layoutParams.weight = context.getResources().getInteger(R.integer.d);
  }

  public void dismissMenu() {
    menuManager.onResume();
  }

  public void onHide() {}

  public void setMenuItems(FeatureFlags config) {
    lockManager.setFeatures(config);
  }

  public void setSimpleUnlockFlow(final boolean simpleFlow) {
    this.simpleUnlockFlow = simpleFlow;
  }

  public void setIcon(Drawable icon) {
    this.icon = icon;
  }

  public void setMenuActions(ActionListener listener) {
    lockManager.setListener(listener);
  }

  public void setMode(int mode) {
    // The glow background takes the current screen size first, for every mode, even one that then
    // returns early.
    lockListener.updateScreenSize();

    switch (mode) {
      case 0:
        // Mode 0 hides the system view only if it was ever inflated, then shows the panel content
        // again.
        if (systemLockView != null) {
          systemLockView.setVisibility(View.GONE);
        }

        lockManager.setContentVisible(true);
        break;

      case 1:
        showLockView();
        lockManager.setContentVisible(false);
        // showLockView has just hidden the calling line, so mode 1 must show it again here. Its
        // subtitle is filled in later by setCallingInfo.
        callingInfoView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.a4r);
        break;

      case 2:
        showLockView();
        lockManager.setContentVisible(false);
        titleView.setText(R.string.a8q);
        subtitleView.setText(R.string.l9);
        break;

      case 3:
        showLockView();
        lockManager.setContentVisible(false);
        titleView.setText(R.string.a34);
        subtitleView.setText(R.string.l6);
        break;

      case 4:
        showLockView();
        lockManager.setContentVisible(false);
        titleView.setText(R.string.a21);
        subtitleView.setText(R.string.l3);
        break;

      case 5:
        showLockView();
        lockManager.setContentVisible(false);
        titleView.setText(R.string.a6m);
        subtitleView.setText(R.string.j_);
        break;

      case 6:
        showLockView();
        lockManager.setContentVisible(false);
        titleView.setText(R.string.a81);
        subtitleView.setText(R.string.lq);
        break;

      // For an unknown mode the method returns early, so mode and layout weights keep their old
      // values.
      default:
        return;
    }

    // Mode 6, for example, shows the system view, sets its title and subtitle, stores 6 here and
    // reapplies the weights.
    this.mode = mode;
    adjustLayoutWeights();
  }

  public void setPrivateBrowsing(boolean privateBrowsing) {
    this.privateBrowsing = privateBrowsing;
    applyPrivateBrowsing(false, lockPackageName, lockComponent);
  }

  private void applyPrivateBrowsing(final boolean isSysMode, final String pkgName,
                                      final ComponentName componentName) {}

  private boolean getIsSysLockMode() {
    // This is true only when a system mode is set and the system view exists and is visible.
    return mode != 0 && systemLockView != null
            && systemLockView.getVisibility() == View.VISIBLE;
  }

  private void showLockView() {
    // Any pending icon message is dropped, so the app icon does not come back over the system
    // view.
    uiHandler.removeMessages(0);
    appIconView.setVisibility(View.GONE);

    // A ViewStub can be inflated only once, after which it leaves the view tree, so later calls
    // reuse the view kept here.
    if (null == systemLockView) {
      // Inflate the system lock view on first use.
      final ViewStub viewStub = (ViewStub) findViewById(R.id.jq);
      systemLockView = viewStub.inflate();
      systemLockView.setVisibility(View.VISIBLE);

      titleView = (TextView) systemLockView.findViewById(R.id.k3);
      subtitleView = (TextView) systemLockView.findViewById(R.id.k4);
      callingInfoView = (TextView) systemLockView.findViewById(R.id.k5);
    } else {
      systemLockView.setVisibility(View.VISIBLE);
    }

    // The calling line is hidden by default; only mode 1 shows it again after this returns.
    if (callingInfoView != null) {
      callingInfoView.setVisibility(View.GONE);
    }

    lockListener.refreshGradient();
  }

  public int getMode() {
    return mode;
  }

  public void setCallingInfo(final CallInfo callInfo) {
    // Returns early until the system view has been inflated, because subtitleView is set only
    // then.
    if (subtitleView == null || callInfo == null) {
      return;
    }

    final String callerInfo = callInfo.toString();
    // An empty caller text keeps the subtitle that the mode set.
    if (!TextUtils.isEmpty(callerInfo)) {
      subtitleView.setText(callerInfo);
    }

    // The four trailing spaces are the first frame of the dots cycle that message 1 runs.
    callingInfoView.setText(context.getString(R.string.hl) + "    ");

    // Removing any pending message first means a repeated call keeps a single dots loop running.
    uiHandler.removeMessages(1);
    scheduleDotsAnimation();
  }

  final void scheduleDotsAnimation() {
    uiHandler.sendEmptyMessageDelayed(1, 800);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // The helpers bind their views here, once the XML children exist; initialize ran earlier, in
    // the constructor, before any children existed.
    lockManager.bindViews();
    menuManager.initViews();

    mainLayout = (LinearLayout) findViewById(R.id.ia);
    topContainer = (RelativeLayout) findViewById(R.id.jp);
    rowTwo = findViewById(R.id.jr);
    rowThree = findViewById(R.id.js);
    rowFour = findViewById(R.id.jt);

    appIconView = (SafeImageView) findViewById(R.id.ib);
    packageManager = context.getPackageManager();

    setBackgroundColor(0xFF357CD5);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Each drawn frame ends the running timing measurement.
    TimingTracker.getInstance().endMeasure();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // A touch down anywhere on the view closes the options panel, and normal handling then goes
      // on.
      lockManager.hideOptions();
    }

    return super.onTouchEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Always reports the touch as handled, whatever the children did, so every touch counts as
    // consumed by this view.
    super.dispatchTouchEvent(event);
    return true;
  }

  public void animateWithState(Animation.AnimationListener listener, LockScreenMode mode) {
    // Returns at once: the listener gets onAnimationEnd(null) without any animation, and the mode
    // is never read.
    if (listener != null) {
      listener.onAnimationEnd(null);
    }
  }

  public void reset() {
    // Clearing active first makes any LoadStateTask still running skip posting the icon.
    active.set(false);

    appIconView.setImageDrawable(null);
    lockListener.release();
    menuManager.clear();
    lockManager.hideOptions();
    lockManager.hideTip();
  }

  public void clearPackage() {
    // Forgets a pending back press along with the tracked package.
    backPressed = false;
    stateController.clear();
  }

  public void postOverlayRemoval() {
    // The no-argument Handler binds to the calling thread's Looper, so the caller needs one. The
    // removal then runs on a later pass of that loop.
    final Handler h = new Handler();
    if (null != h) {
      h.post(new Runnable() {
        @Override
        public void run() {
          removeOverlay();
          lockManager.removeOptions();
        }
      });
    }
  }

  public void release() {
    lockListener.release();

    menuManager.reset();
    menuManager.dismiss();

    // Removing message 1 ends the dots loop, which would otherwise keep rescheduling itself.
    uiHandler.removeMessages(0);
    uiHandler.removeMessages(1);
    // Records the current package in the tracker once the lock is released.
    stateController.setPackage(lockPackageName);
  }

  public void onFrameChanged(int state) {}

  public void onPackageStateChanged(String pkgName, boolean visible) {}

  /**
   * Built with the no-argument constructor, so it handles messages on the Looper of the thread
   * that created the view.
   */
  final Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

      switch (msg.what) {
        case 0:
          // The icon is applied only in mode 0; in the system modes the message has no effect.
          if (mode == 0) {
            final Drawable iconDrawable = ((IconHolder) msg.obj).icon;
            appIconView.setImageDrawable(iconDrawable);
            appIconView.setVisibility(View.VISIBLE);
            // The panel's background theme comes from the package name and the same icon.
            lockManager.setBackgroundTheme(LockScreenBackgroundHelper.createTheme(lockPackageName,
                    iconDrawable));
          }
          break;

        case 1:
          if (callingInfoView != null) {
            final String prevDotsInfo = String.valueOf(callingInfoView.getText());
            String nextDotsInfo = context.getString(R.string.hl);

            // Each step moves the four-character suffix through "    ", " .  ", " .. ", " ..." and
            // back to "    ", one step per 800 ms. Text with none of these endings stays the same,
            // but the loop still reschedules.
            if (prevDotsInfo.endsWith("    ")) {
              callingInfoView.setText(nextDotsInfo + " .  ");
            } else if (prevDotsInfo.endsWith(" .  ")) {
              callingInfoView.setText(nextDotsInfo + " .. ");
            } else if (prevDotsInfo.endsWith(" .. ")) {
              callingInfoView.setText(nextDotsInfo + " ...");
            } else if (prevDotsInfo.endsWith(" ...")) {
              callingInfoView.setText(nextDotsInfo + "    ");
            }

            scheduleDotsAnimation();
          }
          break;

        default:
          break;
      }

    }
  };

  final void handleLockChange(boolean pendingUnlock) {}

  private void requestLockForPackage(final String pkgName) {
    // A null name posts nothing. Otherwise the ComponentName uses the package name as its class
    // name too, and a TYPE_SECOND event is posted for it.
    if (null != pkgName) {
      SharedAsyncThread.getAppLockAsync().post(new Runnable() {
        @Override
        public void run() {
          final ComponentName comp = new ComponentName(pkgName, pkgName);
          InstanceHolder.getInstance().post(
                  new ComponentInfo2(comp, comp, EventTypes.TYPE_SECOND));
        }
      });
    }
  }

  public String getLockPackageName() {
    return lockPackageName;
  }

  public void setLockPackageName(final String pkgName) {
    if (!TextUtils.isEmpty(pkgName)) {
      lockPackageName = pkgName;
    }
  }

  private int getFingerprintBottomHintColor() {
    return 0;
  }

  public void setHighlightAreaEnabled(final boolean enabled) {
    lockManager.setTipEnabled(enabled);
  }

  public void setFingerprintEnabled(boolean enabled) {
    this.highlightEnabled = enabled;
    menuManager.setCustomMode(enabled);
    lockManager.setFingerprintEnabled(enabled);
  }

  public void setLockPackageName(final ComponentName componentName) {
    if (null != componentName) {
      // The package installer forces mode 6 and the home launcher's package forces mode 5; any
      // other package leaves the mode as it was. When the home lookup returns null, the launcher
      // check is skipped.
      lockPackageName = componentName.getPackageName();
      lockComponent = componentName;

      if ("com.android.packageinstaller".equals(lockPackageName)) {
        setMode(6);
      } else if (AppLockHelper.getHomeResolveInfo(context) != null
              && AppLockHelper.getHomeResolveInfo(context).activityInfo.packageName
              .equals(lockPackageName)) {
        setMode(5);
      }
    }
  }

  public boolean isDismissable() {
    return false;
  }

  final void removeOverlay() {
    // Detaches the one overlay view, if there is one, and drops the view array in either case.
    if (null != overlayView) {
      removeView(overlayView);
      overlayView = null;
    }
    overlayViews = null;
  }

  private View overlayView = null;
  private View[] overlayViews = null;

  public void finishAnimation(Animation.AnimationListener listener) {
    // Shows the lock input again, and calls the listener at once only when no overlay view is
    // attached.
    menuManager.showLockScreen();
    if (null == overlayView && null != listener) {
      listener.onAnimationEnd(null);
    }
  }

  protected void onPrepareShow() {}

  /**
   * Send report that the lock screen is being shown.
   */
  protected void reportShowIfAllowed() {
    if (shouldReportShow()) {
      ReportScheduler.triggerReport(TriggerReason.LOCK_SCREEN_SHOW);
    }
  }

  private boolean shouldReportShow() {
    return true;
  }

  private View getAppIconViewForCurrentTheme() {
    return appIconView;
  }

  public void setLockScreenListener(LockScreenListener lockScreenListener) {
    this.lockScreenListener = lockScreenListener;
  }

  public boolean handleBackKey() {
    // Returns true only when the options panel was open and is now hidden, so otherwise the caller
    // handles back itself.
    if (lockManager.hideOptions()) {
      return true;
    } else {
      return false;
    }
  }

  public boolean handleMenuKey() {
    // Always takes the menu key and toggles the options.
    lockManager.toggleOptions();
    return true;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean handled = true;
    // A back press is consumed here and never passed on. On most devices the press is marked only
    // when the event time is within 100 ms of the down time: the first down has a gap of 0 and is
    // marked, while a repeat 500 ms later is not. On one device model every back press is marked.
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

      if (!Build.MODEL.equals("HTC C510e")) {
        if (Math.abs(event.getEventTime() - event.getDownTime()) < 100) {
          backPressed = true;
        }

      } else {
        backPressed = true;
      }

    } else {
      if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        // A back release with no marked press is refused with false, so it does nothing here.
        if (!backPressed) {
          return false;
        }

        backPressed = false;

        // An open options panel takes the back first. Otherwise the listener is asked to dismiss,
        // and the event then also goes to super below, whose result is returned.
        if (lockManager.hideOptions()) {
          return handled;
        } else {
          if (lockScreenListener != null) {
            lockScreenListener.onDismiss();
          }
        }
      }

      // A menu release toggles the options and returns true; every other key except a back press
      // goes to the default dispatch.
      if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
        handleMenuKey();
      } else {
        handled = super.dispatchKeyEvent(event);
      }
    }

    return handled;
  }
}
