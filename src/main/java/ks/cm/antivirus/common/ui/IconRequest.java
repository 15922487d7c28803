/*
 * Holds the view and target size that IconFontUtils renders. toString requires iconView to be
 * non-null.
 */
package ks.cm.antivirus.common.ui;

public class IconRequest {
    public int requestWidth;
    public int requestHeight;
    public IconFontTextView iconView;
    
    @Override
    public String toString() {
        String ret = " requestWidth=" + requestWidth;
        ret += " requestHeight=" + requestHeight;
        ret += " IconFontTextView=" + iconView.toString();
        return ret;
    }
}
