/*
 * Resolves media content URIs to filesystem paths by querying the image data column, either
 * through a content resolver or a cursor loader. It also recognizes URIs from one fixed provider
 * authority. Each lookup reads only the first row of its cursor, swallows IllegalArgumentException
 * and closes the cursor in a finally block. The methods share no state and can be called in any
 * order.
 */
package ks.cm.antivirus.vault.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class MediaUriUtil {
  private static final String logTag = MediaUriUtil.class.getSimpleName();

  /**
   * Returns false for a null URI instead of throwing. Otherwise the authority must equal the fixed
   * string exactly, case included.
   */
  public static boolean isGooglePhotosUri(Uri uri) {
    String packageName = "com.google.android.apps.photos.contentprovider";
    return uri != null ? TextUtils.equals(uri.getAuthority(), packageName) : false;
  }


  @SuppressLint("NewApi")
  public static String getMediaStorePath(final Context context, final Uri uri) {
    String mediaId = uri.getLastPathSegment();

    final String column = "_data";
    final String where = MediaStore.Images.ImageColumns._ID + "=?";
    final String[] proj = {column};
    Cursor cursor = null;
    String filePath = "";
    try {
      cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, where, new String[]{mediaId}, null);
      if (cursor != null) {
        int colIdx = cursor.getColumnIndex(column);
        if (colIdx != -1) {
          if (cursor.moveToFirst()) {
            filePath = cursor.getString(colIdx);
          }
        }
      }
      // Returning inside try still runs the finally block, so the cursor is closed on this path
      // too.
      return filePath;
    } catch (IllegalArgumentException illegal) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // Reached only after an IllegalArgumentException is caught, since the normal path returns
    // inside try.
    return "";
  }

  /**
   * Performs the same data-column lookup as getDataPath, but through a CursorLoader whose
   * loadInBackground is called directly on the calling thread. Returns null for a null or empty
   * cursor, or when getColumnIndexOrThrow throws because the column is absent.
   */
  @SuppressLint("NewApi")
  public static String getDataPathFromLoader(final Context context, final Uri image) {
    String dataPath = null;
    final String[] proj = {MediaStore.Images.Media.DATA};
    Cursor cursor = null;
    CursorLoader loader = new CursorLoader(context, image, proj, null, null, null);
    try {
      cursor = loader.loadInBackground();
      if (cursor != null) {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (column_index != -1) {
          if (cursor.moveToFirst()) {
            dataPath = cursor.getString(column_index);
          }
        }
      }
    } catch (IllegalArgumentException illegal) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return dataPath;
  }

  /**
   * Queries the given URI itself for the data column and returns the first row's value. Returns
   * null when the provider gives no cursor, no rows, or throws IllegalArgumentException.
   */
  public static String getDataPath(Context context, Uri path) {
    String ret = null;
    String[] proj = {MediaStore.Images.Media.DATA};
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(path, proj, null, null, null);
      if (cursor == null) {
        return ret;
      }
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      if (column_index != -1) {
        if (cursor.moveToFirst()) {
          ret = cursor.getString(column_index);
        }
      }
    } catch (IllegalArgumentException illegal) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return ret;
  }
}
