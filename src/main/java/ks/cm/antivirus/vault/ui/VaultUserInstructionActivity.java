/*
 * Shows the two-step vault instructions, rendering each step's string resource as HTML and filling
 * the second with the vault folder name. Every view lookup is null-checked, and the back button
 * just finishes the screen.
 */
package ks.cm.antivirus.vault.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.view.ScanScreenView;

public class VaultUserInstructionActivity extends SecuredActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fo);
		ScanScreenView applockUpView = (ScanScreenView) findViewById(R.id.gs);
		if (null != applockUpView) {
		    applockUpView.init();
		    applockUpView.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));
		}

		TextView step1 = (TextView) findViewById(R.id.a6p);
		if (null != step1) {
		    // Parsed as HTML so markup inside the string resource is rendered.
		    step1.setText(Html.fromHtml(getString(R.string.xo)));
		}

		TextView step2 = (TextView) findViewById(R.id.a6q);
		if (null != step2) {
		    // The folder name is substituted into the format string before HTML parsing.
		    step2.setText(Html.fromHtml(String.format(getString(R.string.xn),".CMSVault (Do not delete!)")));
		}

        View vBackBtn = findViewById(R.id.ay);
        if (null != vBackBtn) {
            vBackBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    VaultUserInstructionActivity.this.finish();
                }
            });
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.m3);
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return true;
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[] {R.id.gs};
    }
}
