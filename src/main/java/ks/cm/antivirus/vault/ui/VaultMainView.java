package ks.cm.antivirus.vault.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cmsecurity.notimanager.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.vault.model.VaultModelCallback;
import ks.cm.antivirus.vault.task.DeletePhotosTask;
import ks.cm.antivirus.vault.task.RestorePhotosFromVaultTask;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileFilter;
import ks.cm.antivirus.vault.util.VaultFileRecord;
import ks.cm.antivirus.vault.util.VaultFileUtil;

/**
 * The vault's content: a grid of the hidden photos' thumbnails (decrypted from the vault files).
 * In normal mode (0) a tap shows the photo decrypted; in edit mode (1) taps select photos, which
 * the title's two command buttons restore or delete. The add button opens the photo picker.
 */
public class VaultMainView {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    private final Activity activity;
    private final VaultMainFragment fragment;
    private final View root;
    private final GridView grid;
    private final View emptyView;
    private final RecordAdapter adapter = new RecordAdapter();

    private VaultTitleLayout titleLayout;
    private VaultModelCallback modelCallback;
    private int viewMode = 1;
    private int mode = MODE_NORMAL;

    private List<VaultFileRecord> records = new ArrayList<VaultFileRecord>();
    private final LinkedHashSet<Long> selected = new LinkedHashSet<Long>();
    private final HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
    private Dialog photoDialog;
    private CommonDialog confirmDialog;

    public VaultMainView(Activity activity, VaultMainFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        root = LayoutInflater.from(activity).inflate(R.layout.vault_main_view, null);
        grid = (GridView) root.findViewById(R.id.vault_grid);
        emptyView = root.findViewById(R.id.vault_empty);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemTapped(records.get(position));
            }
        });
        root.findViewById(R.id.vault_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        });
    }

    public View getView() {
        return root;
    }

    public void setTitleLayout(VaultTitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    public void setModelCallback(VaultModelCallback callback) {
        modelCallback = callback;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode != MODE_EDIT) {
            selected.clear();
        }
        refreshTitle();
        adapter.notifyDataSetChanged();
    }

    public void exitEditMode() {
        setMode(MODE_NORMAL);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Reloads the records. After an add of addedCount photos the grid goes to the top, where the
     * newest are; notifyLoaded tells the model callback the load is done.
     */
    public void updateList(boolean added, int addedCount) {
        updateList(added, addedCount, false);
    }

    public void updateList(boolean added, int addedCount, boolean notifyLoaded) {
        loadRecords();
        if (added && addedCount > 0) {
            grid.setSelection(0);
        }
        if (notifyLoaded && modelCallback != null) {
            modelCallback.onLoaded();
        }
    }

    public void refreshView() {
        loadRecords();
    }

    public void dispatchProgress(String taskName, int progress, int total, Object data) {
        loadRecords();
    }

    public void resume() {
        loadRecords();
    }

    public void pause() {
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
    }

    public void destroy() {
        pause();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        thumbnails.clear();
    }

    /**
     * Asks to restore the selected photos to where they were; the dialog's dismissal calls the
     * listener.
     */
    public void addDismissListener(DialogInterface.OnDismissListener listener) {
        showConfirm(R.string.vault_restore_confirm, listener, true);
    }

    /**
     * Asks to delete the selected photos for good; the dialog's dismissal calls the listener.
     */
    public void removeDismissListener(DialogInterface.OnDismissListener listener) {
        showConfirm(R.string.vault_delete_confirm, listener, false);
    }

    private void showConfirm(int messageId, DialogInterface.OnDismissListener listener, final boolean restore) {
        confirmDialog = new CommonDialog(activity);
        confirmDialog.setMessage(messageId);
        confirmDialog.setPositiveButton(R.string.bk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Long> ids = new ArrayList<Long>(selected);
                confirmDialog.dismiss();
                if (ids.isEmpty()) {
                    return;
                }
                if (restore) {
                    RestorePhotosFromVaultTask.scheduleRestore(ids);
                } else {
                    DeletePhotosTask.scheduleDelete(ids);
                }
                fragment.onPageChanged(1);
            }
        });
        confirmDialog.setNegativeButton(R.string.b7, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnDismissListener(listener);
        confirmDialog.show();
    }

    final void openPicker() {
        Intent intent = new Intent(activity, VaultSelectPhotoActivity.class);
        intent.putExtra("extra_vault_source", viewMode);
        if (activity instanceof SecuredActivity) {
            ((SecuredActivity) activity).startActivityForResultWithoutCheck(intent, VaultTabActivity.REQUEST_ADD_PHOTO);
        } else {
            activity.startActivityForResult(intent, VaultTabActivity.REQUEST_ADD_PHOTO);
        }
    }

    final void onItemTapped(VaultFileRecord record) {
        if (mode == MODE_EDIT) {
            if (!selected.remove(record.id)) {
                selected.add(record.id);
            }
            refreshTitle();
            adapter.notifyDataSetChanged();
        } else {
            showPhoto(record);
        }
    }

    /** Shows the photo decrypted, in memory only. */
    final void showPhoto(VaultFileRecord record) {
        File file = VaultFileUtil.getVaultFile(record.fileName);
        if (file == null) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (!VaultFile.decryptToStream(file, bos)) {
            return;
        }
        byte[] bytes = bos.toByteArray();
        ImageView image = new ImageView(activity);
        image.setId(R.id.vault_photo);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        photoDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        photoDialog.setContentView(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    private void loadRecords() {
        records = new VaultFileFilter().getVaultFiles();
        ArrayList<Long> gone = new ArrayList<Long>(selected);
        for (VaultFileRecord r : records) {
            gone.remove(r.id);
        }
        selected.removeAll(gone);
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        refreshTitle();
        adapter.notifyDataSetChanged();
    }

    private void refreshTitle() {
        if (titleLayout != null && mode == MODE_EDIT) {
            titleLayout.setBadgeCount(selected.size());
        }
    }

    private Bitmap getThumbnail(VaultFileRecord record) {
        Bitmap bitmap = thumbnails.get(record.fileName);
        if (bitmap == null) {
            File file = VaultFileUtil.getVaultFile(record.fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (file != null && VaultFile.decryptThumbnail(file, bos)) {
                byte[] bytes = bos.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    thumbnails.put(record.fileName, bitmap);
                }
            }
        }
        return bitmap;
    }

    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return records.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView;
            if (cell == null) {
                cell = LayoutInflater.from(activity).inflate(R.layout.vault_grid_item, parent, false);
            }
            VaultFileRecord record = records.get(position);
            ((ImageView) cell.findViewById(R.id.vault_item_image)).setImageBitmap(getThumbnail(record));
            cell.findViewById(R.id.vault_item_check).setVisibility(
                    mode == MODE_EDIT && selected.contains(record.id) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
