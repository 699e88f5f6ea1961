/*
 * Exposes only the Paused playback state, and the private constructor keeps the player from being
 * built outside this class.
 */
package com.mivorio.dev337735.app649845;

/**
 * The audio player whose state changes InterstitialHelperBase.AudioServiceReceiver follows.
 */
public final class AudioPlayer {
	public enum PlaybackState {
		Paused
	}

	private AudioPlayer() {
	}
}
