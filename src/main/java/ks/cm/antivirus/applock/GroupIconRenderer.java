/*
 * Composes one icon for AppImageDownloader from a list of bitmaps. generate paints a filled circle
 * centred in a new ARGB_8888 square, then scales each source bitmap whole onto the full square or
 * a 2x2 grid cell. getSlotRect maps a list index to a row and column, and getCellRect turns those
 * into pixel bounds with a gap of one twentieth of the size.
 */
package ks.cm.antivirus.applock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cmsecurity.notimanager.R;

import java.util.List;
import ks.cm.antivirus.imageloader.AppImageDownloader;

/**
 * Draws one square icon from up to four bitmaps over a filled circle. context must be set before
 * generate is called.
 */
public class GroupIconRenderer implements AppImageDownloader.IconGenerator {
	
	/**
	 * Package-private and never set by this class; generate reads colour and sizes from its
	 * resources.
	 */
	Context context;
	
	/*******************************************************************************************************************
	 * 
	 *                                      PUBLIC METHODS
	 * 
	 *******************************************************************************************************************/
	
	@Override
	public Bitmap generate(String imageUri, List<Bitmap> bitmaps) {
		Bitmap imageIcon = null;
		
		// An empty list returns null without allocating a bitmap.
		if (bitmaps.size() > 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(context.getResources().getColor(R.color.bo));
			int imageSize = (int) context.getResources().getDimension(R.dimen.e2);
			Bitmap bm = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			// Drawn first, so the icons paint over the circle.
			canvas.drawCircle(imageSize / 2, imageSize / 2, context.getResources().getDimension(R.dimen.bs), paint);
			
			// Special case for single item
			if (bitmaps.size() == 1) {
				// A lone icon is stretched over the whole square, covering the circle wherever the
				// icon is opaque.
				Bitmap icon = bitmaps.get(0);
				Rect bitmapBounds = getBitmapBounds(icon);
				RectF fullRect = getFullRect(imageSize);
			canvas.drawBitmap(icon, bitmapBounds, fullRect, null);
			}
			else {
			// Draw up to four icons in a 2x2 grid
				for (int i = 0; i < bitmaps.size(); i++) {
					// Bitmaps past the fourth are ignored; with three, the lower-right cell shows
					// only the circle.
					if (i >= 4) {
					    break;
					}
					 Bitmap icon = bitmaps.get(i);
					 Rect bitmapBounds = getBitmapBounds(icon);
					 RectF iconRect = getSlotRect(i, imageSize);
					 canvas.drawBitmap(icon, bitmapBounds, iconRect, null);
				}
			}
			imageIcon = bm;
		} else {
			imageIcon = null;
		}			
		return imageIcon;
	}
	
	/*******************************************************************************************************************
	 * 
	 *                                      PRIVATE METHODS
	 * 
	 *******************************************************************************************************************/
	
	private RectF getFullRect(int size) {
		return new RectF(0, 0, size, size);
	}


	private Rect getBitmapBounds(Bitmap icon) {
		return  new Rect(0, 0, icon.getWidth(), icon.getHeight());
	}

	private RectF getCellRect(float rowIndex, float cellIndex, int size) {
		// Example with size 100: gap 5 and cell 47. Column 0 spans 0 to 47 and column 1 spans 52
		// to 99, and rows likewise, so integer rounding leaves the last pixel row and column
		// uncovered.
		int leftBorder = size / 20;
		int cellSize = (size - leftBorder) / 2;
		RectF rect = new RectF(cellIndex * (cellSize + leftBorder), 
							   rowIndex * (cellSize + leftBorder), 
							   cellSize + cellIndex * (cellSize + leftBorder),
							   rowIndex * (leftBorder + cellSize) + cellSize);
		return rect;	
	}
	
	private RectF getSlotRect(int i, int size) {
		// Indexes 0 and 1 fill the top row and 2 and 3 the bottom; odd indexes take the right
		// column.
		float rowIndex = i > 1 ? 1 : 0;
		float cellIndex = ((i % 2) != 0) ? 1 : 0;
		return getCellRect(rowIndex, cellIndex, size);
	}
}
