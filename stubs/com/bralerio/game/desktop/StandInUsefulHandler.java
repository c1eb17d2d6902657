package com.bralerio.game.desktop;

import com.bralerio.game.UsefulHandler;
import com.bralerio.game.states.MenuState;
import com.bralerio.game.states.PurchaseState;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the phone's services (games sign-in and leaderboards, billing, interstitial ads and
 * the share sheet), which a desktop run does not have. It keeps sign-in and the best score per
 * leaderboard in memory and prints every call. As a billing stand-in it always answers unpaid.
 */
public class StandInUsefulHandler implements UsefulHandler {
    private boolean signedIn = false;
    private final Map<String, Integer> scores = new HashMap<>();

    @Override
    public boolean isInternetAvailable() {
        return true;
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void signIn() {
        signedIn = true;
        System.out.println("[services stand-in] signed in");
    }

    @Override
    public void showScore(String leaderboardID) {
        System.out.println("[services stand-in] leaderboard " + leaderboardID + ": best score "
                + scores.getOrDefault(leaderboardID, 0));
    }

    @Override
    public void submitScore(String leaderboardID, int score) {
        scores.merge(leaderboardID, score, Math::max);
        System.out.println("[services stand-in] submitted " + score + " to " + leaderboardID);
    }

    @Override
    public void GamePurchase(String productID) {
        System.out.println("[services stand-in] billing asked for " + productID + ": not purchased");
        PurchaseState.displayPurchaseMsg(productID + " not purchased");
    }

    @Override
    public void ShowInterstitialAd() {
        if (MenuState.ENABLE_ADS) System.out.println("[services stand-in] interstitial ad shown");
    }

    @Override
    public void Share() {
        System.out.println("[services stand-in] share: https://play.google.com/store/apps/details?id=com.bralerio.game");
    }

    @Override
    public void DISPOSE() {
        signedIn = false;
        scores.clear();
        System.out.println("[services stand-in] released");
    }
}
