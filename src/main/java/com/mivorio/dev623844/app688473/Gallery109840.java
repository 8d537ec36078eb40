/*
 * Shows the photos named in a resource array as a thumbnail grid, opens a detail activity when one
 * is tapped, and offers "set as wallpaper" and "share" from a long-press context menu. The
 * adapter's holders send taps back through IntCallback.accept and build the menu, and
 * onContextItemSelected works out the action from the item's group and the photo from its item id.
 * The wallpaper action first checks the storage permission. It then either streams the asset
 * straight into WallpaperManager or exports a copy, registers it with MediaStore and opens a "set
 * as" chooser. The wallpaperPending flag is shared with a broadcast receiver that exists from
 * onCreate to onDestroy and shows a success toast.
 */
package com.mivorio.dev623844.app688473;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index activity for Gallery109840.
 * <p>
 * Shows the image thumbnails and offers wallpaper and share actions for them.
 */
public class Gallery109840 extends MivorioActivity implements IntCallback {
	/**
	 * Computed once when the class loads and shared by every instance and by the static holder
	 * class, which uses it to decide whether a context menu is offered at all.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private static boolean shareEnabled = true;
	/**
	 * Static, so one helper serves every instance for the isActivityAllowed check.
	 */
	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

	/**
	 * Set to 2 just before a permission request, and passed by the rationale dialog's button;
	 * onRequestPermissionsResult only acts on 2.
	 */
	int permissionRequestCode;
	/**
	 * Remembers which thumbnail asked for the wallpaper, so the action can resume once the
	 * permission result arrives later.
	 */
	private int pendingPosition;

	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;

	/**
	 * -1 means not yet loaded; onCreate fills it from IndexHelper only in that case.
	 */
	int photoIndex = -1;
	private int savedIndex = -1;
	/**
	 * Raised just before WallpaperManager.setStream and lowered again on failure or once the
	 * receiver has shown its toast; the receiver uses it to tell changes made here from any other
	 * wallpaper change.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Square thumbnail edge in pixels, and the grid's column count, both set in onCreate from the
	 * display size.
	 */
	private int cellSize = 0;
	private int spanCount = 0;

	/**
	 * 1 gives a grid with spacing between cells; 0 or any other value gives a plain vertical list
	 * with no spacing.
	 */
	private int layoutType = 1;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
		// the activity.
		registerReceiver(wallpaperReceiver, filter);

		if (photoIndex == -1) {
			photoIndex = IndexHelper.getIndex(this);
		}
		initActivity();

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Set up a grid of photos; column count depends on screen size
			WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			spanCount = display.getWidth() / cellSize;
			// Rounds the column count up, so the recalculated cell is never wider than the first
			// estimate. Compared against the untruncated cell, so a width that is not a multiple of
			// 3 still gives 3 columns in portrait.
			if (spanCount < 3.0 * display.getWidth() / Math.min(display.getWidth(), display.getHeight())) spanCount += 1;
			// Landscape example: at 1920x1080 the first cell is min(640, 360) = 360, so 1920/360 =
			// 5 columns; 5 < 3*1920/1080 = 5.33 gives 6 columns and a 1920/6 = 320 pixel cell.
			// Portrait 1080x1920 stays at 3 columns of 360.
			cellSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity passes itself as the IntCallback, so thumbnail taps arrive in accept().
			adapter = new PhotoAdapter(this, cellSize, this);

			if (layoutType == 1) {
				// Spacing is added only to the grid layout, matching the layoutType switch above.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		AdHelper.showAds(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	protected final boolean isHomeActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		// Fixed label for this kind of screen, unlike the title, which comes from resources.
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery109840_activity_title);
	}

    @Override
    protected final boolean isActivityAllowed() {
        return activityHelper.isAllowed(this, "none");
    }

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public final void refreshAds() {
        super.refreshAds();
		AdHelper.showAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver); //stop receiving broadcasts
	}

	private Uri exportPhoto(int position, boolean asWallpaper) {
		String assetPath = assetPath(position);

		File copyDest = null;

		if (assetPath != "") {
			Uri selectedUri = Uri.parse(assetPath);

			if (selectedUri != null) {
				String srcPath = selectedUri.getLastPathSegment();
				String baseName = srcPath;
				// The extension is kept together with its dot, so "bike.png" gives ".png".
				String fileType = srcPath.substring(srcPath.lastIndexOf("."));

				// Wallpaper exports are renamed "wallpaper" plus the source extension, so repeated
				// exports become wallpaper.png, wallpaper1.png and so on.
				if (asWallpaper) {
					if (srcPath == null || "".equals(srcPath)) {
						baseName = "wallpaper";
						fileType = ".jpg";
					} else {
						fileType = srcPath.substring(srcPath.lastIndexOf("."));
						baseName = "wallpaper";
					}
				} else {
					if (srcPath == null || "".equals(srcPath)){
						baseName = "image";
						fileType = ".jpg";
					}
				}

				File baseDir;
				// getExternalStoragePublicDirectory exists only from FROYO onward; older releases
				// build the same Pictures path by hand.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					baseDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
							android.os.Environment.DIRECTORY_PICTURES), File.separator + "Motorcycle Wallpapers");
				} else {
					baseDir = new File(android.os.Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Motorcycle Wallpapers");
				}

				if (!baseDir.exists()) {
					baseDir.mkdirs();
				}

				String baseDirPath = baseDir.getAbsolutePath();
				if (baseDirPath != null) {
					baseDirPath = uniqueFileUri(baseDirPath, baseName, fileType);
				}

				Uri writeUri = null;
				if (baseDirPath != null) {
					writeUri = Uri.parse(baseDirPath);
					if(writeUri != null) copyDest = new File(writeUri.getPath());
				}

				if (copyDest != null) {
					try {
						AssetFileDescriptor photoAsset = getResources().getAssets().openFd(assetPath);
						copyAsset(photoAsset, copyDest);
						// The scan broadcast lets gallery apps and MediaStore see the new file.
						Intent msIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, writeUri);
						sendBroadcast(msIntent);
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
				return writeUri;
			}
		}
		return null;
	}

	/**
	 * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
	 * its content Uri built from the row id. When no row exists but the file does, a row is
	 * inserted and its Uri returned; otherwise null. The cursor is closed on every branch.
	 */
	private static Uri mediaUriForFile(Context context, File saveFile) {
		String absPath = saveFile.getAbsolutePath();

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] {absPath}, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			return Uri.withAppendedPath(baseUri, String.valueOf(id));
		} else {
			if (cursor != null) cursor.close();
			if (saveFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, absPath);
				return context
						.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private static String uniqueFileUri(String baseDir, String baseName, String fileType) {
		int i = 0;
		String fileName = baseName + fileType;
		File test = new File(baseDir, fileName);
		while (test.exists()) {
			i++;
			fileName = baseName + i + fileType;
			test = new File(baseDir, fileName);
		}
		return "file://" + baseDir + File.separator + fileName;
	}

	/**
	 * Streams the asset to dest in 8192-byte chunks. Errors are logged and rethrown so that
	 * exportPhoto can return null, and the finally block closes both streams whether or not the
	 * copy succeeded.
	 */
	private static void copyAsset(AssetFileDescriptor asset, File dest) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(asset.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dest));
			byte[] buffer = new byte[8192];
			int byteCount;
			while ((byteCount = is.read(buffer)) != -1) {
				os.write(buffer, 0, byteCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds the full-size asset path from the photo_files array, while the adapter draws
	 * thumbnails from photo_index_files with the same position, so the two arrays must list the
	 * photos in the same order. A position outside the array throws.
	 */
	private String assetPath(int position) {
		String path = getResources().getStringArray(R.array.Gallery109840_photo_files)[position];
		if (path != "") {
			path = "Gallery109840/gallery_0/" + path;
		} else {
			path = "";
		}
		return path;
	}

	/**
	 * Below GINGERBREAD, and only when WallpaperHelper does not prefer the chooser, the asset is
	 * fed straight to WallpaperManager; every other case goes through the exported copy and the
	 * chooser.
	 */
	private void applyWallpaper(int position) {
		if (!wallpaperEnabled) return;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
			String assetPath = assetPath(position);
			if (assetPath != "") {
				try {
					// Set before setStream so that the wallpaper-changed broadcast it triggers
					// produces the success toast.
					wallpaperPending = true;
					InputStream ims = getResources().getAssets().open(assetPath);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					try {
						wm.setStream(ims);
					} finally {
						// Closing in finally releases the asset stream even when setStream throws.
						ims.close();
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

		} else {
			openSetAsChooser(position);
		}
	}

	/**
	 * Exports the photo under a wallpaper name, turns the file into a MediaStore content Uri and
	 * offers it to any app handling ACTION_ATTACH_DATA. When no app can take it, either
	 * WallpaperHelper deals with that or the asset is streamed straight into WallpaperManager, as
	 * in applyWallpaper.
	 */
	private void openSetAsChooser(int position) {
		if (!wallpaperEnabled) return;

		String assetPath = assetPath(position);
		if (assetPath == "") return;
		Uri uri = exportPhoto(position, wallpaperEnabled);
		if (uri == null) {
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			return;
		}

		Uri contentUri = mediaUriForFile(this, new File(uri.getPath()));

		if (contentUri != null) {
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(contentUri, "image/*");
			intent.putExtra("mimeType", "image/*");
			// The read and write grants let the chosen app open the content Uri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(chooserIntent);
			} catch (ActivityNotFoundException e) {
				// Without any app to pick, the chooser start throws, and this branch takes over.
				if (WallpaperHelper.shouldHandleMissingChooser()) {
					WallpaperHelper.handleMissingChooser(this);
				} else {
					try {
						if (assetPath != "") {
							try {
								wallpaperPending = true;
								InputStream ims = getResources().getAssets().open(assetPath);
								WallpaperManager wm = WallpaperManager.getInstance(this);
								try {
									wm.setStream(ims);
								} finally {
									ims.close();
								}
							} catch (IOException ie) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException ne) {}
				}
			}
		}
	}

	/**
	 * Reached from ThumbnailHolder.onClick. It looks up the detail activity class by name and
	 * passes the tapped position as "index_position". CLEAR_TOP reuses an instance already in the
	 * task, and if the class cannot be found the tap does nothing.
	 */
	@Override
	public final void accept(int position) {
		try {
			Class cls = Class.forName("com.mivorio.dev623844.app688473.Gallery109840_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {}
	}

	/**
	 * Provides one thumbnail per entry of the photo_index_files array and hands the tap callback
	 * and square size to each holder.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		Resources resources;
		private int thumbSize;
		private IntCallback listener;

		int indexArrayRes = R.array.Gallery109840_photo_index_files;

		String[] photoPaths;

		public PhotoAdapter(Context context, int thumbSize, IntCallback listener) {
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoPaths = resources.getStringArray(indexArrayRes);

			this.thumbSize = thumbSize;
			this.listener = listener;
		}

		/**
		 * A static nested class, so it reads only the outer class's static flags, and it reports
		 * taps through the IntCallback instead of the activity itself.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			private IntCallback listener;
			ImageView thumbnail = null;

			public ThumbnailHolder(View view, int thumbSize, IntCallback listener) {
				super(view);
				this.listener = listener;

				view.setOnClickListener(this);
				// The context menu listener is attached only when at least one menu action is
				// enabled.
				if (wallpaperEnabled || shareEnabled) view.setOnCreateContextMenuListener(this);

				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Every thumbnail is forced to the same square size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// May be RecyclerView.NO_POSITION while a layout is pending; it is passed on
					// unchanged.
					int position = getAdapterPosition();
					listener.accept(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// The item id carries the adapter position and the group id carries the action (1
				// wallpaper, 3 share); onContextItemSelected works out both from these values.
				if (wallpaperEnabled) menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				if (shareEnabled) menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbSize, listener);
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder uncastHolder, int position) {
			ThumbnailHolder holder = (ThumbnailHolder)uncastHolder;
			if (holder == null) return;
			if (holder.thumbnail == null) return;

			// Thumbnails are loaded from the same asset folder as the full-size files, but with
			// names from the index array.
			String path = "Gallery109840/gallery_0/" + photoPaths[position];

			BitmapDrawable drawable;
			ThumbnailTask callback = new ThumbnailTask(holder.thumbnail, path);
			// The view is tagged with the path it should show before the load starts. A drawable
			// returned at once is displayed and the tag cleared; otherwise the tag remains and the
			// ThumbnailTask built for this view and path is left to fill it.
			holder.thumbnail.setTag(path);
			drawable = imageLoader.loadDrawable(path, callback);
			if (drawable != null) {
				holder.thumbnail.setImageDrawable(drawable);
				holder.thumbnail.setTag(null);
			}
		}

		@Override
		public final int getItemCount(){
			return photoPaths.length;
		}

		/**
		 * Field initializers run before the constructor body whatever their place in the class, so
		 * the loader assigned in the constructor is not reset by this null.
		 */
		private ImageLoader imageLoader = null;
	}

	/**
	 * Inner, not static, so that it can read and clear the activity's wallpaperPending flag.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so the toast appears only
			// after a change started here.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode){
			// 2 matches the code used by both storage-permission requests. The saved
			// pendingPosition is used only when the permission is granted; a denial ends the
			// action with no message.
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					applyWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int position = item.getItemId();
		// A thumbnail with no adapter position is left to the default handling.
		if (position == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					pendingPosition = position;

					// Without the storage permission, either a rationale dialog is shown first or
					// the request is made at once; with it, the wallpaper is applied straight
					// away.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									// Only the OK button goes on to request the permission; Cancel
									// just closes the dialog.
									if (which != DialogInterface.BUTTON_POSITIVE) {
										return;
									}
									ActivityCompat.requestPermissions(Gallery109840.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, clickListener)
									.setNegativeButton(android.R.string.cancel, clickListener)
									.create()
									.show();
						} else {
							ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						applyWallpaper(position);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent intent = null;
					if (shareEnabled) {
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");

						String assetPath = assetPath(position);
						if (assetPath != "") {
							// The share Uri names the app's asset provider, followed by the asset
							// path, so the receiving app reads the photo through that provider
							// rather than through a file copy.
							Uri uri = Uri.parse("content://com.mivorio.dev623844.app688473.provider.FileAssetProvider/" + assetPath);
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						} else {
							intent = null;
						}
					}
					// The intent stays null when the asset path is empty, so nothing is started.
					if (intent != null) startActivity(intent);
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}
}
