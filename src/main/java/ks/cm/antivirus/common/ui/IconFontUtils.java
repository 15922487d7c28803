/*
 * Builds IconFontTextView views for font icons and renders them to Bitmaps. createIconView applies
 * only the positive size, color, background and icon arguments. drawViewToBitmap measures a view
 * at its natural size and draws it, and renderCroppedIcon trims the empty rows above and below the
 * glyph. renderIcon uses the static defaultRequest, which must be set beforehand or it returns
 * null.
 */
package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;

import com.cmsecurity.notimanager.R;

public class IconFontUtils {

	/**
	 * Shared view and target size used by renderIcon. A null value, or one with no iconView, makes
	 * renderIcon return null.
	 */
	public static IconRequest defaultRequest;

	private static boolean isUsable(IconRequest request) {
		if (request==null || request.iconView==null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null when context is null. Any argument of 0 or less leaves that property at the
	 * view's default, and width and height are applied only together.
	 */
	public static IconFontTextView createIconView(Context context, int width, int height, int textSize, int bgRes, int colorRes, int iconId) {
		IconFontTextView itv = null;
		if (context != null) {
			itv = new IconFontTextView(context);
			itv.setGravity(Gravity.CENTER);
			if (width > 0 && height > 0) {
				itv.setWidth(width);
				itv.setHeight(height);
			}
			if (textSize > 0) {
				itv.setTextSize(textSize);
			}
			if (bgRes > 0) {
				itv.setBackgroundResource(bgRes);
			}
			if (colorRes > 0) {
				itv.setTextColor(context.getResources().getColor(colorRes));
			}
			if (iconId > 0) {
				itv.setText(iconId);
			}
		}
		return itv;
	}
	
	public static IconFontTextView createDefaultIconView(Context context) {
		IconFontTextView itv = null;
		if (context != null) {
			itv = new IconFontTextView(context);
			itv.setBackgroundColor(context.getResources().getColor(R.color.p));
			itv.setTextColor(context.getResources().getColor(R.color.az));
			itv.setTextSize(350);
			itv.setText(R.string.a6b);
		}
		return itv;
	}

	public static String buildIconUri(int iconId) {
		return "iconfont://" + iconId;
	}
	
	/**
	 * The background goes to setIconBackground instead of setBackgroundResource, which is why
	 * createIconView receives 0 for it.
	 */
	public static Bitmap createIconBitmap(Context context, int width, int height, int textSize, int bgRes, int colorRes, int iconId) {
		IconFontTextView itv = createIconView(context, width, height, textSize, 0, colorRes, iconId);
		itv.setIconBackground(0, bgRes);
		return drawViewToBitmap(itv);
	}

	/***********************************************************************************
	 * render icon and build cache
	 ***********************************************************************************/
	
	public static Bitmap renderIcon(String uri) {
		return renderIconRequest(uri, defaultRequest);
	}

	/**
	 * Only the URI built for R.string.a6b sets the text and crops. Any other non-empty URI draws
	 * the request view as it stands and reads nothing more from the URI.
	 */
	public static Bitmap renderIconRequest(String uri, IconRequest request) {
		Bitmap b = null;
		if (!isUsable(request) || TextUtils.isEmpty(uri)) {
			return b;
		}
		if (uri.equals(buildIconUri(R.string.a6b))) {
			request.iconView.setText(R.string.a6b);
			b = renderCroppedIcon(request.iconView, request.requestWidth, request.requestHeight);
		} else {
			b = drawViewToBitmap(request.iconView);
		}
		return b;
	}

	public static Bitmap drawViewToBitmap(IconFontTextView itv) {
		Bitmap b = null;
		if (itv != null) {
			// measure(0, 0) passes UNSPECIFIED specs, so the view takes its own wanted size, and
			// layout at that size sets the bounds that get drawn.
			itv.measure(0, 0);
			itv.layout(0, 0, itv.getMeasuredWidth(), itv.getMeasuredHeight());

			itv.setDrawingCacheEnabled(true);
			itv.buildDrawingCache();
			b = itv.getDrawingCache();
			// When the drawing cache is null, the view is drawn into a new ARGB_8888 bitmap
			// instead. A cache bitmap returned here belongs to the view.
			if (b == null) {
				b = Bitmap.createBitmap(itv.getWidth(), itv.getHeight(), Bitmap.Config.ARGB_8888);
				itv.draw(new Canvas(b));
			}
		}
		return b;
	}

	/**
	 * Finds the rows holding pixels exactly equal to the current text color, so anti-aliased edge
	 * pixels do not count. Example: at width 100, a first match at index 1234 is row 12, giving
	 * top 7. A last match at 8050 is row 80, giving bottom 85 when the height exceeds 85, and the
	 * crop then covers rows 7 to 84.
	 */
	public static Bitmap renderCroppedIcon(IconFontTextView itv, int width, int height) {
		Bitmap out = null;
		Bitmap b = drawViewToBitmap(itv);
		if (b != null) {
			int color = itv.getCurrentTextColor();
			int[] pixels = new int[b.getWidth() * b.getHeight()];
			b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());

			int top = 0;
			for (int i = 0; i < pixels.length; i++) {
				if (pixels[i] != color) {
					continue;
				} else {
					top = i / b.getWidth();
					// When fewer than five rows lie above the glyph, no margin is added at all.
					top = top - 5 >= 0 ? top - 5 : top;
					break;
				}
			}

			int bottom = 0;
			for (int i = pixels.length - 1; i >= 0; i--) {
				if (pixels[i] != color) {
					continue;
				} else {
					bottom = i / b.getWidth();
					bottom = bottom + 5 >= b.getHeight() ? bottom : bottom + 5;
					break;
				}
			}

			// If no pixel matches, top and bottom both stay 0, so the uncropped bitmap is returned
			// and width and height are ignored.
			if (bottom - top > 0) {
				out = Bitmap.createBitmap(b, 0, top, b.getWidth(), bottom - top);
				Bitmap scaled = null;
				if (width > 0 && height > 0) {
					scaled = Bitmap.createScaledBitmap(out, width, height, true);
				}
				// The source is recycled after cropping unless it is the view's drawing cache; the
				// crop is recycled only when a scaled copy replaces it.
				if (b != itv.getDrawingCache()) {
					b.recycle();
				}
				if (scaled != null && scaled != out) {
					out.recycle();
					out = scaled;
				}
			} else {
				out = b;
			}
		}
		return out;
	}
	
}
