/*
 * Robolectric tests of the photo pager, with native graphics so bitmaps really decode. They cover
 * opening from a thumbnail, the page's photo size, title and caption, caption toggling across
 * recreation, the pinned detail theme and capture of the texture limits. content starts the
 * content activity at an index_position, and page reaches a fragment's view through the adapter's
 * fragmentCache. The After hook restores the static limits that tests change.
 */
package com.mivorio.dev623844.app688473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerTest {

    static ActivityController<Gallery109840_Content> content(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery109840_Content.class)
                .putExtra("index_position", position);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(Gallery109840_Content.class, intent).setup();
    }

    static View page(Gallery109840_Content activity, int position) {
        // The page must already have been created; an absent cache entry throws
        // NullPointerException here.
        return activity.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    static int captionVisibility(Gallery109840_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility();
    }

    @After
    public void restoreTextureSize() {
        // The static limits outlive the test, so a lowered value would shrink the decodes in the
        // next one.
        MaxTextureSize.width = 2048;
        MaxTextureSize.height = 2048;
    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() throws Exception {
        Activity index = StartAppTest.startLauncher();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();

        // Robolectric records the start instead of launching it, so the test builds the activity
        // from that intent. Thumbnail 2 should open page 2, titled Blue.
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery109840_Content.class.getName(), started.getComponent().getClassName());
        Gallery109840_Content activity = Robolectric.buildActivity(Gallery109840_Content.class, started).setup().get();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Blue", ((TextView) page(activity, 2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void pagesShowEachPhotoWithinTheTextureSizeWithTitleAndCaption() throws Exception {
        // With 100 px limits every larger photo must be sampled; for example, a 400 px side needs
        // sample 4.
        MaxTextureSize.width = 100;
        MaxTextureSize.height = 100;
        Gallery109840_Content activity = content(1).get();
        String[] captions = activity.getResources().getStringArray(R.array.Gallery109840_photo_captions);
        // One page per photo file.
        assertEquals(activity.getResources().getStringArray(R.array.Gallery109840_photo_files).length,
                activity.pager.getAdapter().getCount());

        ImageView photo = page(activity, 1).findViewById(R.id.photo);
        // The decode runs on the loader's thread and is posted back, so the test waits for the
        // drawable.
        StartAppTest.idleUntil(() -> photo.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getWidth() <= 100 && bitmap.getHeight() <= 100);
        assertEquals("Green", ((TextView) page(activity, 1).findViewById(R.id.title)).getText().toString());
        assertEquals(captions[1], ((TextView) page(activity, 1).findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        ActivityController<Gallery109840_Content> controller = content(0);
        Gallery109840_Content activity = controller.get();
        // The toggle hides the caption with a fade on the shown page, and also on neighbour page
        // 1, which the pager already keeps built.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(activity, 0));
        assertNotNull(page(activity, 0).findViewById(R.id.caption_panel).getAnimation());
        assertEquals(View.GONE, captionVisibility(activity, 1));

        // After recreation the hidden state comes back from the fragment arguments, even on page
        // 2, which is built afterwards. A second toggle shows the captions again.
        activity = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(activity, 0));
        activity.pager.setCurrentItem(2, false);
        assertEquals(View.GONE, captionVisibility(activity, 2));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, 2));
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
    }

    @Test
    public void pinnedDetailThemeIsAppliedBeforeTheViews() {
        Gallery109840_Content activity = content(0).get();
        // The content activity's pinned style is in place before the window exists: no action bar
        // overlay and a black window background.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
        TypedValue overlay = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, overlay, true);
        assertEquals(0, overlay.data);
        assertEquals(0xFF000000, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void firstHardwareCanvasSetsMaxTextureSize() {
        Gallery109840_Content activity = content(0).get();
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) activity.findViewById(R.id.pager).getParent();
        // A canvas that claims hardware acceleration with unequal limits, 4096 by 8192, so a
        // swapped width and height would fail.
        root.onDraw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 8192;
            }
        });
        assertEquals(4096, MaxTextureSize.width);
        assertEquals(8192, MaxTextureSize.height);
        // Having read the limits, the layout is expected to stop drawing.
        assertTrue(root.willNotDraw());
    }
}
