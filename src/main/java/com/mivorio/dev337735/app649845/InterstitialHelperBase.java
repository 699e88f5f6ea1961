/*
 * Base for interstitial-ad helpers that runs a caller's action at a point chosen by the subclass's
 * ad state: before the ad, right after the ready check, or when the ad closes or fails.
 * showInterstitial stores the action, onAdClosed and onAdFailed may run it later, and
 * runPendingAction clears it so each action runs at most once. Closing, failing and each immediate
 * run also ask AdHelper to refresh the interstitial. Static fields, shared by all helpers, hold a
 * context and an audio item captured from a playback broadcast.
 */
package com.mivorio.dev337735.app649845;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    boolean adsEnabled = true;
    static Context appContext = null;
    static boolean awaitingAudioItem = false;
    static AudioItem pendingAudioItem = null;
    
    static AudioServiceReceiver audioReceiver = null;

    /**
     * When a matching broadcast reports the Paused state while awaitingAudioItem is set, it keeps
     * the item carried by the intent and clears the flag, so only the first pause after the flag
     * is raised is captured.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String stateName = intent.getStringExtra("");
                    AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(stateName);
                    switch (state) {
                    case Paused:
                        if (awaitingAudioItem) {
                            pendingAudioItem = intent.getParcelableExtra("");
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
    
    /**
     * Clearing after the run means a second call does nothing until a new action is stored.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    
    protected abstract int getAdState();
    protected abstract boolean canShowAd(Activity activity);
    
    /**
     * Returns the answer from isAdReady. With ACTION_BEFORE_AD the action runs at once. If the ad
     * is not ready, or the state is ACTION_AFTER_SHOW, it runs here as well, and because running
     * clears it, it never runs twice. Otherwise it waits for onAdClosed or onAdFailed, and a later
     * call replaces an action still waiting.
     */
    public final boolean showInterstitial(final Runnable action) {
        // attempt to show the ad, running the action depending on the ad state
        pendingAction = action;

        // run the action right away before trying to show the ad
        if (getAdState() == AdState.ACTION_BEFORE_AD) {
            runPendingAction();
            AdHelper.refreshInterstitial();
        }

        boolean result = isAdReady();
        if (!result || getAdState() == AdState.ACTION_AFTER_SHOW) {
            runPendingAction();
            AdHelper.refreshInterstitial();
        }
        return result;
    }
    
    protected void onActivityVisible(Activity activity) {
    }
    
    protected abstract boolean isAdLoaded(); 
    protected abstract boolean isAdReady();
    
    protected final void onAdClosed() {
        // ACTION_ON_CLOSE waits only for the close; ACTION_ON_CLOSE_OR_FAIL also fires on failure,
        // as in onAdFailed.
        if (getAdState() == AdState.ACTION_ON_CLOSE || getAdState() == AdState.ACTION_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdHelper.refreshInterstitial();
    }

    protected final void onAdFailed() {
        if (getAdState() == AdState.ACTION_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdHelper.refreshInterstitial();
    }
}
