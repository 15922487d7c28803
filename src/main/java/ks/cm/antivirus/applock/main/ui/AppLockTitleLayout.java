/*
 * A title bar with two states kept in mode: 0 shows the title bar cw, and 1 shows the search bar
 * he with a focused search box and the soft keyboard. applyMode switches the views and the
 * keyboard whenever mode changes. It also clears leftover search text and tells the listener about
 * it on the way out of search. currentModule records the shown page: a nonzero module hides the
 * search button and forces mode 0. Pause and resume hooks hide the keyboard, leave search mode and
 * reselect the tab for the current module.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * Title bar of the app lock screen: the app lock (kz) and vault (l0) tabs, the settings menu (gt),
 * and a search box (hh) shown in mode 1, whose text goes to the title layout listener.
 */
public class AppLockTitleLayout extends LinearLayout {
    private PackageSelectionListener titleLayoutListener;
    private EditText searchBox;
    private int mode = 0;
    private int currentModule = 0;

    public AppLockTitleLayout(Context context) {
        super(context);
    }

    public AppLockTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The text watcher is attached only if the layout holds hh; the other methods also check
        // each view for null.
        searchBox = (EditText) findViewById(R.id.hh);
        if (searchBox != null) {
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text is forwarded only while searching, so clearing the box in mode 0 sends
                    // nothing through here.
                    if (titleLayoutListener != null && mode == 1) {
                        titleLayoutListener.onPackageSelected(s.toString());
                    }
                }
            });
        }
        // The initial mode is applied only after inflation, because applyMode needs the inflated
        // views and searchBox.
        applyMode();
    }

    private void setClick(int id, View.OnClickListener l) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(l);
        }
    }

    public void setTabClickListener(View.OnClickListener l) {
        // Both tabs share one listener, which has to tell them apart by view id.
        setClick(R.id.kz, l);
        setClick(R.id.l0, l);
    }

    public void setMenuClickListener(View.OnClickListener l) {
        // One listener serves all five views, ay, gt, hj, hf and hi, and has to tell them apart by
        // id.
        setClick(R.id.ay, l);
        setClick(R.id.gt, l);
        setClick(R.id.hj, l);
        setClick(R.id.hf, l);
        setClick(R.id.hi, l);
    }

    public void setTitleLayoutListener(PackageSelectionListener l) {
        titleLayoutListener = l;
    }

    public void setMenuVisibility(int visibility) {
        View menu = findViewById(R.id.gt);
        if (menu != null) {
            menu.setVisibility(visibility);
        }
    }

    public void setVaultTabStatus(boolean shown) {
        View tab = findViewById(R.id.l0);
        if (tab != null) {
            tab.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /**
     * Marks the tab of the given page (0 app lock, 1 vault) as selected.
     */
    public void setCursorPos(int page) {
        View appTab = findViewById(R.id.kz);
        View vaultTab = findViewById(R.id.l0);
        if (appTab != null) {
            appTab.setSelected(page == 0);
        }
        if (vaultTab != null) {
            // Any page other than 0 selects the l0 tab.
            vaultTab.setSelected(page != 0);
        }
    }

    public void setCurrentModule(int module) {
        currentModule = module;
        View search = findViewById(R.id.hj);
        if (search != null) {
            // The hj view shows only in module 0, and any other module also leaves search mode.
            search.setVisibility(module == 0 ? VISIBLE : GONE);
        }
        if (module != 0 && mode != 0) {
            setMode(0);
        }
    }

    public void onVaultTabClicked() {
        // Calls setVaultTabRedPointShown(true) on AppLockPrefs whenever the l0 tab is clicked.
        AppLockPrefs.getInstance().setVaultTabRedPointShown(true);
    }

    public boolean isSearching() {
        return mode == 1;
    }

    /**
     * 0 shows the title and tabs, 1 the search box.
     */
    public void setMode(int mode) {
        // The new mode is stored before applyMode runs, so clearing the text there is not
        // forwarded by the watcher.
        this.mode = mode;
        applyMode();
    }

    private void applyMode() {
        View searchBar = findViewById(R.id.he);
        boolean searching = mode == 1;
        if (searchBar != null) {
            searchBar.setVisibility(searching ? VISIBLE : GONE);
        }
        View titleBar = findViewById(R.id.cw);
        if (titleBar != null) {
            titleBar.setVisibility(searching ? GONE : VISIBLE);
        }
        if (searchBox == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (searching) {
            searchBox.requestFocus();
            if (imm != null) {
                imm.showSoftInput(searchBox, 0);
            }
        } else {
            // Because the watcher ignores text changes outside mode 1, the listener is told of the
            // empty query here, and only if there was text to clear.
            if (searchBox.length() > 0) {
                searchBox.setText("");
                if (titleLayoutListener != null) {
                    titleLayoutListener.onPackageSelected("");
                }
            }
            if (imm != null) {
                // The keyboard is hidden through the search box's window token whenever search is
                // not active.
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            }
        }
    }

    public void clearInput() {
        if (searchBox != null) {
            // Forwarded through the watcher only while in mode 1.
            searchBox.setText("");
        }
    }

    public void onActivityPause() {
        if (searchBox != null) {
            // Hides the keyboard but keeps the mode and the query; resetOnPause leaves search
            // mode.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            }
        }
    }

    public void resetOnPause() {
        if (mode != 0) {
            setMode(0);
        }
    }

    public void onActivityResume() {
        // Module 0 selects the first tab and any other module the second.
        setCursorPos(currentModule == 0 ? 0 : 1);
    }
}
