/*
 * Robolectric tests of sharing photos and setting them as wallpaper, from both the pager and the
 * index. LegacyMediaStore takes MediaStore's authority and records every inserted file path.
 * WallpaperService replaces WallpaperManager.setStream, keeping the bytes or failing on demand.
 * The helpers compare served bytes with the asset, unwrap chooser intents, drive context menus and
 * the permission rationale dialog, and find the numbered copies. services resets shared state
 * before each test.
 */
package com.mivorio.dev623844.app688473;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareAndWallpaperTest.WallpaperService.class)
public class ShareAndWallpaperTest {
    /**
     * The storage permission the wallpaper flow asks for before writing its copy.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    final Application app = RuntimeEnvironment.getApplication();
    LegacyMediaStore mediaStore;

    /**
     * MediaStore as an app on legacy storage (targetSdk 28) sees it: a new row may name its file
     * in _data, which Robolectric's own media provider refuses.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Paths in insertion order; a row's id is its 1-based position.
         */
        final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            files.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The first insert returns id 1, which the wallpaper test expects in the attach-data
            // uri.
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void services() {
        // The shadow's fields are static and outlive a test, so they are reset; a fresh provider
        // also starts with no recorded paths.
        WallpaperService.unreadable = false;
        WallpaperService.wallpaper = null;
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    byte[] asset(String name) throws IOException {
        // The same folder the FileAssetProvider uri names, so served bytes compare directly.
        try (InputStream in = app.getAssets().open("Gallery109840/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    byte[] read(Uri uri) throws IOException {
        // The resolver goes to whichever provider owns the uri's authority.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** The intent inside the chooser the activity started last. */
    static Intent chosen(Activity activity) {
        // Consumes the recorded start; if nothing was started, this throws NullPointerException.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Long-presses the view and picks the context menu item titled with the string. */
    static void longPressAndChoose(View view, int title) {
        view.performLongClick();
        // Idling lets the menu dialog appear before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        String wanted = view.getContext().getString(title);
        // Items are matched by their text; every match is clicked, and no match clicks nothing.
        for (int i = 0; i < items.getCount(); i++)
            if (wanted.equals(items.getItemAtPosition(i).toString()))
                shadowOf(items).performItemClick(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File wallpaperCopy(String name) {
        // Copies land in a named folder under the public pictures directory.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Motorcycle Wallpapers"), name);
    }

    @Test
    public void shareFromPagerSendsAReadableCopy() throws Exception {
        Gallery109840_Content activity = PhotoPagerTest.content(1).get();
        // Page 1 shows photo_2.jpg, shared through a separate package.provider authority with read
        // permission granted.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(asset("photo_2.jpg"), read(uri));

        longPressAndChoose(PhotoPagerTest.page(activity, 1).findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertArrayEquals(asset("photo_2.jpg"), read(chosen(activity).getParcelableExtra(Intent.EXTRA_STREAM)));

        // where the copy can't be written, the share item starts nothing
        File files = activity.getFilesDir();
        // Emptying the files directory and putting a plain file in its place makes any copy
        // beneath it fail to write.
        for (File copy : files.listFiles())
            copy.delete();
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareFromIndexServesTheAssetThroughFileAssetProvider() throws Exception {
        Activity index = StartAppTest.startLauncher();
        // Index child 0 is photo_1.jpg, served straight from the assets by FileAssetProvider.
        longPressAndChoose(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0), R.string.photo_context_menu_share);
        Uri uri = chosen(index).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev623844.app688473.provider.FileAssetProvider/Gallery109840/gallery_0/photo_1.jpg",
                uri.toString());
        assertArrayEquals(asset("photo_1.jpg"), read(uri));
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        // A missing asset must surface as FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> read(Uri.parse(uri.toString().replace("photo_1", "missing"))));
    }

    /** Answers the rationale dialog's negative button, then its positive one. */
    static void answerRationale(Activity activity) {
        // The rationale shows because the test set shouldShowRequestPermissionRationale. A
        // negative answer requests nothing, while reshowing and answering positively requests with
        // code 2.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Cleared so that chosen later sees only the starts that follow the permission result.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void wallpaperFromPagerAsksThenOffersNumberedCopies() throws Exception {
        Gallery109840_Content activity = PhotoPagerTest.content(2).get();
        // Rationale is on, so the first tap goes through the dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        answerRationale(activity);
        // Robolectric records permission requests without answering them, so the results are
        // delivered by hand; a denial starts nothing.
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once granted, an attach-data chooser opens for the media row, whose file wallpaper.jpg
        // holds page 2's photo_3.jpg.
        Intent attach = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());
        assertEquals(wallpaperCopy("wallpaper.jpg").getAbsolutePath(), mediaStore.files.get(0));
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));

        // With the permission held no dialog appears, and since wallpaper.jpg exists, the new copy
        // is wallpaper1.jpg.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(activity).getAction());
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperFromIndexSetsThePressedPhotoAfterThePermissionDialog() throws Exception {
        Activity index = StartAppTest.startLauncher();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // Index child 1 is photo_2.jpg; this flow waits on the same rationale dialog and request
        // code 2 as the pager.
        longPressAndChoose(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1), R.string.photo_context_menu_wallpaper);
        answerRationale(index);

        shadowOf(app).grantPermissions(WRITE);
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(index).getAction());
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow needs an API 36 class that SDK 35 lacks;
     * this one keeps the photo it is given, or cannot read it.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * When set, setStream fails as it would for an unreadable photo.
         */
        static boolean unreadable;
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect crop, boolean backup, int which) throws IOException {
            if (unreadable)
                throw new IOException("unreadable");
            wallpaper = data.readAllBytes();
            // A nonzero id, as setStream returns on success.
            return 1;
        }
    }

    /** Sets the pager's photo where nothing handles the set-as chooser. */
    Gallery109840_Content setWithoutChooser() {
        // The permission is held, so no dialog appears. checkActivities makes startActivity throw
        // for intents nothing resolves, so the chooser cannot start.
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        Gallery109840_Content activity = PhotoPagerTest.content(0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        return activity;
    }

    void wallpaperChanged() {
        // The test sends the system's broadcast itself; idling delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void directSetToastsOncePerSetStartedHere() throws Exception {
        // A change before any set started here must not toast.
        wallpaperChanged();
        Gallery109840_Content activity = setWithoutChooser();
        // The change after the direct set toasts success, and page 0's photo_1.jpg has reached the
        // wallpaper. A further change adds no toast.
        wallpaperChanged();
        assertArrayEquals(asset("photo_1.jpg"), WallpaperService.wallpaper);
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        wallpaperChanged();
        assertEquals(1, shadowOf(app).getShownToasts().size());
    }

    @Test
    public void unreadablePhotoToastsFailure() {
        // A failing setStream toasts failure, and a later change adds no success toast.
        WallpaperService.unreadable = true;
        Gallery109840_Content activity = setWithoutChooser();
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        wallpaperChanged();
        assertEquals(1, shadowOf(app).getShownToasts().size());
    }
}
