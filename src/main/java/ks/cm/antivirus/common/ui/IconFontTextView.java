package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import ks.cm.antivirus.common.utils.FontManager;

/**
 * Text view drawing glyphs of the app's icon font (assets/CMS_IconFonts.ttf); its text is the
 * glyph's string resource.
 */
public class IconFontTextView extends TextView {
    private static final String ICON_FONT = "CMS_IconFonts.ttf";

    public IconFontTextView(Context context) {
        super(context);
        init(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        Typeface typeface = FontManager.getTypeface(context, ICON_FONT);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    /** Background of the given GradientDrawable shape (rectangle 0, oval 1) in the given colour. */
    public void setIconBackground(int shape, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(shape);
        background.setColor(color);
        setBackground(background);
    }

    /** Draws the glyph outlined with a stroke of the given width in pixels. */
    public void setStrokeWidth(float width) {
        getPaint().setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(width);
        invalidate();
    }

    /** Colours the glyph, whose outline setStrokeWidth draws, in the given colour. */
    public void setStrokeColor(int color) {
        setTextColor(color);
    }
}
