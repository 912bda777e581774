package com.ralrilor.app.applock.module.privacygallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.module.browser.download.DownloadPaths;
import com.ralrilor.app.applock.module.privacygallery.db.EncryptFileBean;
import com.ralrilor.app.applock.module.privacygallery.db.EncryptFileManager;
import com.ralrilor.app.applock.module.privacygallery.ui.PGImageCategoryActivity;
import com.ralrilor.app.applock.module.privacygallery.ui.PGMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Hide two photos of the media store through the gallery's screens, restore one. */
@RunWith(RobolectricTestRunner.class)
public class PrivateGalleryJobTest {
    /**
     * The provider is built by Robolectric and has no reference to the test, so the photos are
     * shared through this static list. Each test must leave it empty.
     */
    static final List<File> PHOTOS = new ArrayList<>();

    /** The media store as the phone's provider answers the image query: one row per photo. */
    public static class MediaRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // Values follow the order of the caller's projection: name, path, size, width, height,
            // mime type and date in seconds. addRow throws if the projection doesn't have exactly
            // seven columns.
            MatrixCursor c = new MatrixCursor(cols);
            for (File f : PHOTOS) {
                c.addRow(new Object[]{f.getName(), f.getAbsolutePath(), f.length(), 48, 48, "image/jpeg",
                        System.currentTimeMillis() / 1000});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper so posted results
     * land. It fails if the condition never holds.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    private static List<View> laidOut(RecyclerView rv) {
        // Children are only created once the list is measured and laid out. 1080 by 4000 px is
        // tall enough for every item.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<View> boxes = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View box = rv.getChildAt(i).findViewById(R.id.checkbox);
            // Only rows with a checkbox are kept, so title rows are skipped.
            if (box != null) boxes.add(box);
        }
        return boxes;
    }

    /** Opens the folder's category screen, selects every photo (gridItems counts the title row too) and hides them. */
    private static PGImageCategoryActivity hideAllIn(File camera, int gridItems) throws Exception {
        // Registered under MediaStore.AUTHORITY, so the gallery's image query reaches MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        Intent pick = new Intent().putExtra(PGImageCategoryActivity.EXTRA_PATH, camera.getAbsolutePath())
                .putExtra(PGImageCategoryActivity.EXTRA_TITLE, "Camera").putExtra("source_type", 0);
        PGImageCategoryActivity category = Robolectric.buildActivity(PGImageCategoryActivity.class, pick).setup().get();
        RecyclerView grid = category.findViewById(R.id.recycler_view);
        // Two photos plus the title row give 3 items; one photo gives 2.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == gridItems);
        category.findViewById(R.id.top_pre).performClick();
        category.findViewById(R.id.tv_encrypt).performClick();
        // The hide is done once the next screen has been started.
        waitFor(() -> shadowOf(category).peekNextStartedActivity() != null);
        return category;
    }

    @Test
    public void hideTwoPhotosThenRestoreOne() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(camera, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file gets its name as content, so no photo is empty.
                out.write(name.getBytes());
            }
            PHOTOS.add(f);
        }
        PGImageCategoryActivity category = hideAllIn(camera, 3);
        assertEquals(PGMainActivity.class.getName(),
                shadowOf(category).getNextStartedActivity().getComponent().getClassName());
        List<EncryptFileBean> rows = EncryptFileManager.getInstance().queryAll();
        assertEquals(2, rows.size());
        for (EncryptFileBean row : rows) {
            assertFalse(new File(row.getOriginalPath()).exists());
            assertTrue(new File(row.getStorePath()).exists());
            // A hidden photo leaves its folder and is kept only under the disk cache root.
            assertTrue(row.getStorePath().startsWith(FileUtils.getDiskCacheRootFile()));
        }

        // A picture the browser downloaded lies in the cache too, in a folder of its own: it is not a hidden photo.
        new FileOutputStream(new File(DownloadPaths.getDownloadDir("dl"), "shot.jpg")).close();
        PGMainActivity main = Robolectric.buildActivity(PGMainActivity.class).setup().get();
        Fragment pictures = main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView hidden = pictures.getView().findViewById(R.id.recyclerView);
        waitFor(() -> hidden.getAdapter() != null && hidden.getAdapter().getItemCount() == 3);
        main.findViewById(R.id.tv_edit).performClick();
        // It isn't known which photo comes first. The check below works out the restored one from
        // the row that is left.
        laidOut(hidden).get(0).performClick();
        main.findViewById(R.id.tv_decrypt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> EncryptFileManager.getInstance().queryAll().size() == 1);
        EncryptFileBean left = EncryptFileManager.getInstance().queryAll().get(0);
        for (EncryptFileBean row : rows) {
            // The restored row is the one whose store path differs from the remaining row.
            boolean restored = !row.getStorePath().equals(left.getStorePath());
            assertEquals(restored, new File(row.getOriginalPath()).exists());
            assertEquals(!restored, new File(row.getStorePath()).exists());
        }
        // The hidden list loses the restored photo, going from 3 items to 2.
        waitFor(() -> hidden.getAdapter().getItemCount() == 2);
    }

    @Test
    public void hidesAPhotoWhoseNameHasNoExtension() throws Exception {
        // The other test may have filled the static list.
        PHOTOS.clear();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File photo = new File(camera, "IMG_0001");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(1);
        }
        PHOTOS.add(photo);
        try {
            hideAllIn(camera, 2);
            assertFalse(photo.exists());
            assertTrue(EncryptFileManager.getInstance().queryAll().stream().anyMatch(row ->
                    photo.getAbsolutePath().equals(row.getOriginalPath()) && new File(row.getStorePath()).exists()));
        } finally {
            PHOTOS.clear();
            for (EncryptFileBean row : EncryptFileManager.getInstance().queryAll())
                if (photo.getAbsolutePath().equals(row.getOriginalPath()))
                    EncryptFileManager.getInstance().deleteByStorePath(row.getStorePath());
        }
    }
}
