package com.bralerio.game;

/**
 * The platform's services (games sign-in and leaderboards, billing, ads, sharing), handed in by the
 * launcher.
 */
public interface UsefulHandler {
    boolean isInternetAvailable();
    boolean isSignedIn();
    void signIn();
    void showScore(String leaderboardID);
    void submitScore(String leaderboardID, int score);
    void GamePurchase(String productID);
    void ShowInterstitialAd();
    void Share();
    void DISPOSE();
}
