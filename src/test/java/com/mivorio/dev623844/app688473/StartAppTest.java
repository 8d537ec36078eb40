/*
 * Starts the app's MAIN/LAUNCHER activity under Robolectric, waits for its thumbnail grid to fill,
 * checks the title, grid shape, cell sizes and ad area, then saves a PNG of the screen. idleUntil
 * alternates short sleeps with main-looper idling, so work that finishes off the main thread can
 * post its results before the asserts run.
 */
package com.mivorio.dev623844.app688473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app from its launcher entry, as README's start command does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /** Resolves the manifest's MAIN/LAUNCHER activity and starts it. */
    static Activity startLauncher() throws Exception {
        // setPackage narrows the query to this app's own activities, so get(0) below picks its
        // launcher; an empty result throws IndexOutOfBoundsException.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // The same intent, now naming the component explicitly, is handed to the activity; setup()
        // takes it through create, start, resume and visible.
        return Robolectric.buildActivity(cls, launch.setClassName(launch.getPackage(), name)).setup().get();
    }

    /** Idles the main looper until the background work it waits on is done. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 500 rounds of about 10 ms, roughly five seconds, and leaves the
        // asserts that follow to report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The index counts attached child views, so it matches an adapter position only while every
     * item from the first is laid out; a missing child throws NullPointerException.
     */
    static ImageView thumbnail(RecyclerView recycler, int position) {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherShowsTitleAndThumbnailGrid() throws Exception {
        Activity activity = startLauncher();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waits on the third cell only; the loop below then requires every cell to have its
        // drawable as well.
        idleUntil(() -> thumbnail(recycler, 2).getDrawable() != null);

        assertEquals(Gallery109840.class, activity.getClass());
        assertEquals(activity.getString(R.string.Gallery109840_activity_title), activity.getTitle().toString());
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        String[] thumbs = activity.getResources().getStringArray(R.array.Gallery109840_photo_index_files);
        assertEquals(thumbs.length, recycler.getChildCount());
        for (int c = 0; c < recycler.getChildCount(); c++) {
            assertNotNull(thumbnail(recycler, c).getDrawable());
            assertEquals(thumbnail(recycler, c).getWidth(), thumbnail(recycler, c).getHeight());
        }
        Rect offsets = new Rect();
        recycler.getLayoutManager().calculateItemDecorationsForChild(recycler.getChildAt(0), offsets);
        // Offsets are summed over all item decorations, so this expects their total to be 2 on
        // every side.
        assertEquals(new Rect(2, 2, 2, 2), offsets);
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

        System.out.println("Screen: " + activity.getTitle() + ", " + recycler.getChildCount() + " thumbnails");
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
