package ks.cm.antivirus.applock.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.alterel.security.util.ViewUtils;

import ks.cm.antivirus.common.utils.FontManager;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Replacement span that draws part of the text in an icon font loaded from CMS_IconFonts.ttf,
 * using a fixed size and color. getSize and draw both switch the paint's typeface and size,
 * measure or draw, then put them back. The drawn characters are taken from the span's own start+1
 * to end+1, not from the range the framework passes. Both methods gate on isValidRange.
 */
public class IconFontSpan extends ReplacementSpan {

	private int color;
	private int start;
	private int end;
	private int textSize;
	/**
	 * Shifts the baseline down by 1 dp when drawing.
	 */
	private int topOffset = ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 1f);
	/**
	 * 2 dp is added to the measured width and to the draw x, leaving a gap before the glyph.
	 */
	private int extraWidth = ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 2f);
	
	private Context context;
	private String text;
	private String fontFileName;

	public IconFontSpan(Context context, int start, int end, String text, int color,int textSize) {

		this.start = start;
		this.end = end;

		this.color = color;
		this.textSize = textSize;

		this.fontFileName = "CMS_IconFonts.ttf";
		this.text = text;
		this.context = context;

	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
	        Paint.FontMetricsInt fm) {
		int retVal = 0;
		// The font metrics argument is left untouched, so line height comes from the surrounding
		// text.
		if (isValidRange(start, end, text.length()) && paint instanceof TextPaint) {
			TextPaint p = (TextPaint) paint;
			Typeface prev = applyFont(p);
			
			float size = p.getTextSize();
			p.setTextSize(textSize);
			// For example, with start 0 and end 2 this measures characters 1 and 2, plus the extra
			// width.
			retVal = Math.round(paint.measureText(text, this.start + 1, this.end + 1)) + extraWidth;
			restoreTypeface(p, prev);
			
			p.setTextSize(size);
		}
		return retVal;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
	        float x, int top, int y, int bottom, Paint paint) {
		if (isValidRange(start, end, text.length()) && paint instanceof TextPaint) {
			TextPaint p = (TextPaint) paint;
			Typeface prev = applyFont(p);
			
			float size =p.getTextSize();
			p.setColor(this.color);
			p.setTextSize(textSize);
			
			String draw = text.subSequence(this.start + 1, this.end + 1).toString();
			canvas.drawText(draw, x + extraWidth, y + topOffset, paint);
			
			restoreTypeface(p, prev);
			p.setTextSize(size);
		}
	}
	
	private Typeface applyFont(TextPaint p) {
		Typeface hold = p.getTypeface();
		if (!TextUtils.isEmpty(this.fontFileName)) {
			try {
				// restoreTypeface sets the icon font here; if loading fails, the paint keeps its
				// typeface.
				restoreTypeface(p, FontManager.getTypeface(this.context,this.fontFileName));
			} catch (Exception e) {
				
			}
		}
		return hold;
	}
	
	private void restoreTypeface(TextPaint p, Typeface typeface) {
		if (typeface==null) {
			return;
		}
		
		if (p.getTypeface() != typeface) {
			p.setTypeface(typeface);
		}
	}
	
	private boolean isValidRange(int start, int end, int length) {
		// Rejects one-character ranges and offsets past the text. For example, with start 0, end 2
		// and length 5, the framework range 0..3 passes, while 0..1 fails, so the width is 0 and
		// nothing is drawn.
		return (start <= length) && (end <= length) && (start <= end) && (this.start + 1 <= length) && (this.end + 1 <= length) && (start < this.end)
				&& (end - start != 1);
	}
}
