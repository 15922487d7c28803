/*
 * Abstract View.OnClickListener that adds no members, so concrete subclasses must supply onClick.
 */
package ks.cm.antivirus.scan;

import android.view.View;

abstract public class BaseScanClickListener implements View.OnClickListener {
}
