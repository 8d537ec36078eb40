/*
 * Shows a swipeable pager of photos that ship as assets, one PhotoViewerFragment per entry of
 * three parallel string arrays holding file names, titles and captions. A shared captionsVisible
 * flag is pushed into pages as they scroll, when one is selected, and when the captions menu item
 * toggles it. The flag survives recreation through the saved-state bundle. The wallpaper action
 * checks write-storage permission first, then either streams the asset to WallpaperManager or
 * copies it into the public Pictures folder, registers it with MediaStore and offers it through an
 * ACTION_ATTACH_DATA chooser. Sharing copies the asset to a timestamped internal file and sends it
 * through a FileProvider URI.
 */
package com.mivorio.dev623844.app688473;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager activity that is also its own page-change listener, so swipes keep the caption state of
 * visible pages in step with the shared flag.
 */
public class Gallery109840_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one helper is shared by every instance of this activity; only isActivityAllowed
     * uses it.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastIndex = -1;
    /**
     * Set to 2 in checkStoragePermission and read by the rationale dialog callback; it must stay
     * equal to the literal 2 used in the direct request and in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    private boolean applyIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entries and both
     * wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream and cleared on failure or by
     * WallpaperSetReceiver, so the success toast follows only that path and not a wallpaper set
     * through the chooser.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled, but onCreate overwrites it before any page is built.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageLoader imageLoader = null;

    private Uri exportPhoto(int position, boolean isWallPaper) {
        String path = getPhotoPath(position);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String filename;
                String filenameRoot;
                String filenameExt;

                // For "Gallery109840/gallery_0/a.jpg" the last segment is "a.jpg" and the
                // extension taken from the last dot is ".jpg".
                filename = uri.getLastPathSegment();

                filenameExt = filename.substring(filename.lastIndexOf("."));

                if (isWallPaper) {
                    filenameRoot = "wallpaper";
                    if (filename == null || "".equals(filename)) {
                        filenameExt = ".jpg";
                    } else {
                        filenameExt = filename.substring(filename.lastIndexOf("."));
                    }
                } else {
                    // the full asset name is used as the root
                    filenameRoot = filename;

                    if (filename == null || "".equals(filename)) {
                        filenameRoot = "image";
                        filenameExt = ".jpg";
                    }
                }

                File pictureDir = null;
                File destinationPath = null;

                // getExternalStoragePublicDirectory exists from API 8; older builds assemble the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Motorcycle Wallpapers");
                else
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motorcycle Wallpapers");

                // Creates the folder and any missing parents on the first export.
                if (!pictureDir.exists())
                    pictureDir.mkdirs();

                // Set the destination path for the saved image
                destinationPath = pictureDir;

                // Get a unique filename for the destination path
                String uniquePath = destinationPath.getAbsolutePath();
                if (uniquePath != null) {
                    uniquePath = uniqueFileUri(uniquePath, filenameRoot, filenameExt);
                }

                // Determine the full path for the exported image
                uri = null;
                if (uniquePath != null) {
                    uri = Uri.parse(uniquePath);
                }

                if (uri != null)
                    destinationPath = new File(uri.getPath());
                else
                    destinationPath = null;

                try {
                    if (destinationPath != null) {
                        // The asset is opened as a file descriptor; copyAssetToFile closes both
                        // streams and rethrows any IOException, which the catch below turns into a
                        // null result.
                        copyAssetToFile(getResources().getAssets().openFd(path), destinationPath);

                        // Asks the media scanner to index the new file so MediaStore and gallery
                        // apps can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

                return uri;
            }
        }

        return null;
    }

    /**
     * Resolves a file to a MediaStore content URI by looking for an image row whose DATA column
     * equals the absolute path, giving EXTERNAL_CONTENT_URI plus "/<id>". With no row and an
     * existing file it inserts a row holding only DATA and returns the inserted URI; with no row
     * and no file it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // The cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null)
                cursor.close();
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileUri(String directory, String filenameRoot, String filenameExt) {
        String filename = filenameRoot + filenameExt;
        File uniqueName = new File(directory, filename);
        int cnt = 0;
        while (uniqueName.exists()) {
            cnt++;
            filename = filenameRoot + cnt + filenameExt;
            uniqueName = new File(directory, filename);
        }

        return "file://" + directory + File.separator + filename;
    }

    /**
     * Positions outside the adapter are ignored, such as position + 1 on the last page during
     * onPageScrolled.
     */
    private void updateFragmentState(int position, boolean visible, boolean animate) {
        if (position < 0 || position >= pagerAdapter.getCount())
            return;

        // instantiateItem returns the fragment already attached at this position or creates one,
        // and also refreshes the adapter's weak cache entry.
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (fragment != null)
            fragment.setCaptionVisible(visible, animate);
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. An IOException is logged and
     * rethrown; both streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * OK and Cancel share one callback, so the callback must tell them apart by its which
     * argument.
     */
    private void showConfirmDialog(final String message, final DialogInterface.OnClickListener callback) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, callback)
                .setNegativeButton(android.R.string.cancel, callback);

        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns a send intent for the photo at position, or null when sharing is off, the position
     * has no asset path, or any step throws. The asset is copied to "<current millis><ext>" in
     * internal storage, e.g. "<millis>.jpg", then wrapped in a FileProvider URI. getUriForFile
     * throws when no provider with that authority covers the file, which also ends in null.
     */
    private Intent createShareIntent(int position) {

        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // write the resource to a temporary file
            // then share the file
            String path = getPhotoPath(position);
            if (path != "") {
                String extension = path.substring(path.lastIndexOf("."));
                String tempFilePath = System.currentTimeMillis() + extension;
                File tempFile = new File(getFilesDir(), tempFilePath);

                // try and open the resource as a stream and copy it to
                // a temporary directory and share from there
                try {
                    InputStream in = getAssets().open(path);
                    byte data[] = new byte[1024];
                    int count;

                    try {
                        FileOutputStream out = new FileOutputStream(tempFile);
                        try {
                            // Copies in 1 KB chunks; the loop stops when read returns 0 or -1.
                            while ((count = in.read(data, 0, 1024)) > 0) {
                                out.write(data, 0, count);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }

                    Uri shareUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempFile);

                    // Without the read grant the receiving app could not open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

                    return shareIntent;
                } catch (Exception ex) {
                    // failed
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in the system chooser; a null share intent gives a null result, which
     * callers check before startActivity.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page position to its asset path. Entry "a.jpg" at position 0 gives
     * "Gallery109840/gallery_0/a.jpg"; an out-of-range position or an empty entry gives "", which
     * the callers test for.
     */
    private String getPhotoPath(int position) {
        String filenames[] = getResources().getStringArray(R.array.Gallery109840_photo_files);
        if (position < 0 || position >= filenames.length)
            return "";

        String filename = filenames[position];

        if (filename != "")
            return "Gallery109840/gallery_0/" + filename;
        else
            return "";
    }

    /**
     * Does nothing when wallpaper is off. The direct branch runs only below API 9 when
     * WallpaperHelper.prefersChooser() is false; every other case goes through attachAsWallpaper.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled)
            return;

        // Below SDK 9 the image is set directly through the WallpaperManager,
        // otherwise the user picks an app to set it with
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            // An empty path leaves the wallpaper unchanged without a message.
            String path = getPhotoPath(position);
            if (path != "") {
                try {
                    // set the system wallpaper using the specified image
                    wallpaperPending = true;
                    // wallpaperPending is raised before the stream is opened, so the
                    // ACTION_WALLPAPER_CHANGED broadcast from setStream shows the success toast.
                    InputStream wallpaperStream = getResources().getAssets().open(path);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(wallpaperStream);
                    } finally {
                        wallpaperStream.close();
                    }
                } catch (IOException e) {
                    // Clearing the flag keeps a later wallpaper change from showing the success
                    // toast after this failure.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // get a copy of the image as a file
            // and start the intent to use the image as the wallpaper in the
            // system wallpaper manager
            attachAsWallpaper(position);
        }
    }

    /**
     * Exports the photo, resolves the file to a MediaStore content URI and starts an
     * ACTION_ATTACH_DATA chooser in a new task. A failed export shows the failure toast; a null
     * media URI ends silently.
     */
    private void attachAsWallpaper(int position) {
        if (!wallpaperEnabled)
            return;

        String path = getPhotoPath(position);
        if (path != "") {
            // wallpaperEnabled is true here because of the early return, so the export always uses
            // the "wallpaper" name.
            Uri fileUri = exportPhoto(position, wallpaperEnabled);
            if (fileUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }

            Uri imageUri = getMediaStoreUri(this, new File(fileUri.getPath()));

            if (imageUri != null) {
                // build the intent to attach the exported image
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(imageUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // Grants the chosen app read and write access to the content URI.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                // start the chooser in a new task
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    // When no activity can take the chooser, WallpaperHelper either handles it or
                    // the code falls back to the same direct setStream used by setAsWallpaper,
                    // including the wallpaperPending handling.
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException anfe) {
                    // nothing can handle the chooser
                    if (WallpaperHelper.shouldHandleMissingChooser()) {
                        WallpaperHelper.handleMissingChooser(this);
                    } else {
                        try {
                            if (path != "") {
                                try {
                                    // set the system wallpaper using the specified image
                                    wallpaperPending = true;
                                    InputStream wallpaperStream = getResources().getAssets().open(path);
                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                    try {
                                        manager.setStream(wallpaperStream);
                                    } finally {
                                        wallpaperStream.close();
                                    }
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // do nothing
                        }
                    }
                }
            }
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once.
     * Otherwise it requests the permission, after a rationale dialog when the system asks for one,
     * and the result comes back in onRequestPermissionsResult. Cancel in the dialog ends the flow.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery109840_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // permission already granted
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * While scrolling, the page at position and the next one can both be on screen, so both are
     * synced to captionsVisible.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageSelected(int position) {
        pager.pendingItem = null;
        // No animation, so a page already on screen snaps to the shared caption state.
        updateFragmentState(position, captionsVisible, false);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery109840_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other theme is
     * returned unchanged.
     */
    @Override
    public final int getThemeResId() {
        int theme = super.getThemeResId();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
            theme = R.style.DetailOverrides_PinnedNoImage;
        return theme;
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final boolean isActivityAllowed() {
        return activityHelper.isAllowed(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(this, layout, AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share. Group 2 is
     * consumed with no action, and any other group goes to the superclass. Handled groups return
     * true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position != -1) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                    if (wallpaperEnabled)
                        checkStoragePermission();
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareChooser = createShareChooser(position);
                        if (shareChooser != null)
                            startActivity(shareChooser);
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * captionsVisible is restored before the adapter exists because getItem passes it to each new
     * fragment. The wallpaper receiver registered here is unregistered in onDestroy. An
     * "index_position" extra opens that page without animation; a missing extra or -1 leaves the
     * pager on page 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        // A bundle without "CaptionState" counts as captions shown.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        imageLoader = ImageLoader.getInstance(this);

        // enable tracking set as wallpaper result
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        int position = -1;

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // 16 dp between pages converted to pixels, e.g. 32 px at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // applyIntentIndex is set true at construction and never changed here, so the intent's
        // start page always applies.
        if (applyIntentIndex) {
            Bundle activityParameters = getIntent().getExtras();
            if (activityParameters != null)
                position = activityParameters.getInt("index_position", -1);
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(this, layout, AdSettings.AdPlacement.CONTENT);
    }

    /**
     * Entries are added only for enabled features, using group 1 for wallpaper and 3 for share,
     * which onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    /**
     * Removes the captions and wallpaper items from the inflated menu when disabled, then adds
     * share programmatically as an always-visible action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The captions toggle animates the current page, then updates every other live page without
     * animation through the adapter's weak cache. Positions whose reference was cleared or
     * collected are skipped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentId = pager.getCurrentItem();
                updateFragmentState(currentId, captionsVisible, true);

                // update the other pages that are still alive without animation
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
                    if (reference != null)
                        cached = reference.get();
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    // The current page is skipped because it was already updated with animation
                    // above.
                    if (i != currentId && fragment != null)
                        fragment.setCaptionVisible(captionsVisible, false);
                }

                return true;

            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;

            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null)
                    startActivity(shareChooser);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * For request code 2 the wallpaper is set only if the first result is a grant; an empty result
     * array from a cancelled request does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Reads "CaptionState" again before the superclass restores state, using the same true default
     * as onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the caption flag under "CaptionState", which onCreate and onRestoreInstanceState read
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Inner receiver for ACTION_WALLPAPER_CHANGED that reads and clears the activity's
     * wallpaperPending flag, so each direct set shows the success toast at most once.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        private WallpaperSetReceiver() {
            super();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * One page per entry of the photo file array. fragmentCache keeps weak references by position
     * so the captions toggle can reach live pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the weak reference keeps a destroyed page from receiving caption updates.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragment = fragmentCache.get(position);
            if (fragment != null)
                fragment.clear();
        }

        @Override
        public final int getCount() {
            String filenames[] = getResources().getStringArray(R.array.Gallery109840_photo_files);
            return filenames.length;
        }

        /**
         * Builds the page from the entries at the same index of the file, title and caption
         * arrays, so the title and caption arrays must be at least as long as the file array. The
         * fragment starts with the current captionsVisible value.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();

            if (resources != null) {
                String filenames[] = resources.getStringArray(R.array.Gallery109840_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery109840_photo_titles);
                String captions[] = resources.getStringArray(R.array.Gallery109840_photo_captions);

                if (filenames != null && titles != null && captions != null)
                    return PhotoViewerFragment.newInstance("Gallery109840/gallery_0/" + filenames[position], titles[position], captions[position], captionsVisible, imageLoader);
            }

            return null;
        }

        /**
         * Each call replaces the cache entry for the position, clearing the previous weak
         * reference before storing the new one.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragmentObject = super.instantiateItem(container, position);

            if (fragmentObject != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) fragmentObject;

                WeakReference<Fragment> oldFragment = fragmentCache.get(position);
                if (oldFragment != null)
                    oldFragment.clear();

                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }

            return fragmentObject;
        }
    }
}
