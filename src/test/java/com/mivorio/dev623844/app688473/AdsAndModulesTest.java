/*
 * Robolectric tests of the activity gate, banner hiding, showThen timing, the audio pause receiver
 * and Glide's app module. LoadedInterstitial stands in for the base helper with a settable state
 * and loaded flag, so the test calls onPaused and onResumed itself. pause sends a Paused broadcast
 * synchronously.
 */
package com.mivorio.dev623844.app688473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsAndModulesTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** An interstitial whose ad has loaded, in the state the test sets. */
    static class LoadedInterstitial extends InterstitialHelperBase {
        int state;
        /**
         * Starts true; once set false, showThen must report that no ad is loaded.
         */
        boolean loaded = true;

        LoadedInterstitial(int state) {
            super(RuntimeEnvironment.getApplication());
            this.state = state;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isLoaded() {
            return loaded;
        }

        @Override
        protected void loadAd() {
        }

        @Override
        protected boolean canShow() {
            return true;
        }

        @Override
        protected boolean showInterstitial(Activity activity) {
            return true;
        }

        @Override
        protected boolean hasAdLoaded() {
            return loaded;
        }
    }

    @Test
    public void gateLetsTheActivitiesRunOnNone() throws Exception {
        Activity index = StartAppTest.startLauncher();
        // The launcher still running shows its requirement passed the gate; any other string, such
        // as unknown, is refused.
        assertFalse(index.isFinishing());
        assertFalse(new MivorioActivity.ActivityHelper().isAllowed(index, "unknown"));
    }

    @Test
    public void refreshedBannerLayoutTakesNoRoomWithoutAnAd() {
        Gallery109840_Content activity = PhotoPagerTest.content(0).get();
        View layout = activity.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, layout.getVisibility());
        // Shown by hand, so refreshAds must hide the layout again when no banner comes.
        layout.setVisibility(View.VISIBLE);
        activity.refreshAds();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void showThenRunsTheActionOnceAtTheMomentItsStatePicks() {
        // A one-element array lets the lambda count its runs.
        int[] runs = new int[1];
        Runnable action = () -> runs[0]++;
        LoadedInterstitial helper = new LoadedInterstitial(InterstitialState.RUN_ON_RESUME);
        assertTrue(helper.showThen(action));
        // RUN_ON_RESUME: the pause runs nothing, the first resume runs the action, and the second
        // finds it already used.
        helper.onPaused();
        assertEquals(0, runs[0]);
        helper.onResumed();
        helper.onResumed();
        assertEquals(1, runs[0]);

        // RUN_ON_PAUSE: the action runs at the pause, bringing the count to 2, and the resume adds
        // nothing.
        helper.state = InterstitialState.RUN_ON_PAUSE;
        helper.showThen(action);
        assertEquals(1, runs[0]);
        helper.onPaused();
        helper.onResumed();
        assertEquals(2, runs[0]);

        // RUN_IMMEDIATELY and DISABLED each run the action at once, counts 3 and 4. With no ad
        // loaded, showThen returns false and still runs it, count 5.
        helper.state = InterstitialState.RUN_IMMEDIATELY;
        helper.showThen(action);
        helper.state = InterstitialState.DISABLED;
        helper.showThen(action);
        helper.state = InterstitialState.RUN_ON_RESUME;
        helper.loaded = false;
        assertFalse(helper.showThen(action));
        assertEquals(5, runs[0]);
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnlyWhileAwaited() {
        AdHelper.getInterstitialHelper(app);
        AudioItem first = new AudioItem();
        // Only the first Paused item received while awaited is kept and the flag is cleared, so
        // the second item is ignored.
        InterstitialHelperBase.awaitingAudioItem = true;
        pause(first);
        pause(new AudioItem());
        assertSame(first, InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }

    /** Broadcasts Paused with the item; the action and both extras have the hidden name "". */
    void pause(AudioItem item) {
        // Every string extra read answers Paused, whatever name is asked for.
        Intent paused = new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return AudioService.Action.Paused.name();
            }
        };
        // sendBroadcastSync returns only after the receivers have run.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(paused.putExtra("", item));
    }

    @Test
    public void glideStartsWithTheAppModulesDecodeFormat() throws Exception {
        // getDecodeFormat is private, so it is read by reflection from the instance Glide.get
        // builds with the app's module.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app)));
    }
}
