package org.fenrenex.callback;

/**
 * What the table and the ads tell the activity that runs the game.
 */
public interface GameCallbacks
{
	/** An interstitial ad covers the table: play waits. */
	void onInterstitialOpened();

	/** The interstitial ad is gone: play goes on. */
	void onInterstitialClosed();
}
