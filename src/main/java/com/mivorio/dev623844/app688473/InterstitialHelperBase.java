/*
 * Abstract base for interstitial helpers that run a follow-up action around an ad. showThen stores
 * the action and, depending on getState and whether an ad has loaded, runs it at once or keeps it
 * until the subclass calls onResumed or onPaused. Static fields shared by all helpers hold the
 * application context, a LocalBroadcastManager and the one AudioServiceReceiver registered by the
 * first helper built. That receiver stores an AudioItem from a Paused broadcast only while
 * awaitingAudioItem is set.
 */
package com.mivorio.dev623844.app688473;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class InterstitialHelperBase
{
    /**
     * Written by the receiver only while awaitingAudioItem is true; the flag is then cleared, so
     * one broadcast is captured per request.
     */
    static AudioItem currentAudio = null;
    static boolean awaitingAudioItem = false;
    static Context appContext = null;
    static android.support.v4.content.LocalBroadcastManager broadcastManager = null;

    boolean enabled = true;

    static AudioServiceReceiver audioReceiver = null;
    private Runnable pendingAction = null;

    /**
     * The first helper registers the app's one AudioServiceReceiver for the audio service's
     * broadcasts.
     */
    protected InterstitialHelperBase(Context context)
    {
        // The null check on the static receiver means only the first helper registers; later
        // helpers reuse the same receiver and manager.
        if (audioReceiver == null)
        {
            appContext = context.getApplicationContext();
            broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(appContext);
            audioReceiver = new AudioServiceReceiver();
            broadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
        }
    }

    protected abstract int getState();

    public String getAdUnitId()
    {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean isLoaded();
    protected abstract void loadAd();
    protected abstract boolean canShow();
    protected abstract boolean showInterstitial(Activity activity);
    protected abstract boolean hasAdLoaded();

    /**
     * Runs the action at once when disabled, when no ad has loaded, or in RUN_IMMEDIATELY.
     * Otherwise it is kept for onResumed or onPaused. Returns false when disabled, else whether an
     * ad had loaded.
     */
    public final boolean showThen(Runnable action)
    {
        pendingAction = action;
        boolean shown = false;

        if (getState() == InterstitialState.DISABLED)
        {
            runPendingAction();
            AdHelper.onInterstitialHandled();
            return false;
        }

        // When an ad has loaded and the state is not RUN_IMMEDIATELY, the action stays in
        // pendingAction for onResumed or onPaused.
        shown = hasAdLoaded();

        // run the action right away when nothing was shown
        if (!shown || getState() == InterstitialState.RUN_IMMEDIATELY)
        {
            runPendingAction();
            AdHelper.onInterstitialHandled();
        }

        return shown;
    }

    /**
     * Runs the stored action at most once and clears it, so later onResumed or onPaused calls do
     * nothing. A second showThen before it runs replaces the stored action.
     */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * RUN_ON_PAUSE actions also run here, so an action still pending when the activity resumes is
     * not left behind.
     */
    protected final void onResumed()
    {
        if (getState() == InterstitialState.RUN_ON_RESUME || getState() == InterstitialState.RUN_ON_PAUSE)
            runPendingAction();

        AdHelper.onInterstitialHandled();
    }

    protected final void onPaused()
    {
        if (getState() == InterstitialState.RUN_ON_PAUSE)
            runPendingAction();

        AdHelper.onInterstitialHandled();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
                return;

            String action = intent.getAction();

            if (action == null)
                return;

            if (action.equals(""))
            {
                String baseAction = intent.getStringExtra("");

                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException when the extra is absent; only Paused is acted on.
                switch (AudioService.Action.valueOf(baseAction))
                {
                    case Paused:
                        if (awaitingAudioItem)
                        {
                            currentAudio = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
