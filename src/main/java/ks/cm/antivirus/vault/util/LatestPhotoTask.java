/*
 * Finds the newest image in the external media store off the main thread. If its taken time is
 * later than the one GalleryVaultPrompt last recorded, it asks GalleryVaultPrompt to show the
 * vault prompt. The query sorts by date taken, newest first, and the sort argument carries LIMIT
 * 1, so only one row comes back.
 */
package ks.cm.antivirus.vault.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import ks.cm.antivirus.common.BaseAsyncTask;
import ks.cm.antivirus.main.MobileDubaApplication;

class LatestPhotoTask extends BaseAsyncTask<Void, Void, Boolean>{
    LatestPhotoTask() {
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        long originTime = GalleryVaultPrompt.latestPhotoTime;
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN };
        Cursor cur = null;
        try{
            ContentResolver cr = MobileDubaApplication.getInstance().getContentResolver();
            cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, // Which columns to return
                    MediaStore.Images.Media.MIME_TYPE + " like 'image/%'", // Which rows to
                    // return
                    null, // Selection arguments (none)
                    MediaStore.Images.Media.DATE_TAKEN + " DESC LIMIT 1"// Ordering
                    );
            if (cur != null && cur.moveToFirst()) {
                long takenTime = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                GalleryVaultPrompt.latestPhotoTime = takenTime;
                // Example: with a stored 1000 and a newest photo at 1500 the result is true;
                // scanning the same photo again gives 1500 < 1500, which is false. The stored time
                // is updated in both cases.
                return (originTime == 0 || originTime < takenTime); // max is newer
            }
        } catch(Exception e)
        {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        return false;

    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            GalleryVaultPrompt.showPrompt();
        }
    }
}
