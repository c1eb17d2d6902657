/*
 * Plays the game end to end through GameHarness. Each test seeds saved settings, starts MQCE and
 * drives it with scripted taps, key presses and frames. It then checks the top state, static game
 * fields, saved preferences, the latest toast text, and the calls made on the spied services and
 * on the network and sound mocks. Tap coordinates are in the 800x480 camera with y counted up from
 * the bottom.
 */
package com.bralerio.game;

import com.badlogic.gdx.Input;
import com.bralerio.game.sprites.Tile;
import com.bralerio.game.states.InitializeState;
import com.bralerio.game.states.LeaderboardState;
import com.bralerio.game.states.MenuState;
import com.bralerio.game.states.MoreGamesState;
import com.bralerio.game.states.PlayState;
import com.bralerio.game.states.PurchaseState;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.*;

/** One test for each feature of the game, run through MQCE as the launcher starts it. */
class FeaturesTest extends GameHarness {
    /**
     * The store page that both the rate button and the menu banner open.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.bralerio.game";

    @Test
    void startLoadsSettingsAndDatabaseThenShowsTheMenu() {
        prefs.putInteger("EnglishLevel", 3).putInteger("HindiLevel", 2).putInteger("Hints", 7)
                .putBoolean("Sound", false).putBoolean("Hints500", true).flush();
        game = new MQCE(services);
        game.create();
        assertInstanceOf(InitializeState.class, top());
        assertEquals(3, InitializeState.English_Level);
        assertEquals(2, InitializeState.Hindi_Level);
        // Marathi has no saved level, so it falls back to 1.
        assertEquals(1, InitializeState.Marathi_Level);
        assertEquals(7, InitializeState.Hints);
        assertFalse(InitializeState.IsSoundOn);
        assertTrue(MenuState.is500Purchased);
        assertEquals(12, InitializeState.dbentities.size());
        assertTrue(InitializeState.bg_ID >= 1 && InitializeState.bg_ID <= 3);
        // The splash is still showing at 6.9 seconds and the menu is up at 7.1, so the switch
        // happens between the two.
        frame(6.9f);
        assertInstanceOf(InitializeState.class, top());
        frame(0.2f);
        assertInstanceOf(MenuState.class, top());
    }

    @Test
    void eachLanguageOpensItsSavedLevel() {
        prefs.putInteger("HindiLevel", 2).flush();
        start();
        // Taps at y=98 hit the language buttons: x=133 is English, 400 is Hindi and 666 is
        // Marathi.
        tap(400, 98);
        assertInstanceOf(PlayState.class, top());
        assertEquals("HINDI", MenuState.LEVEL_TYPE);
        assertEquals(2, MenuState.LEVEL_NUMBER);
        assertEquals("Raaste Apne", PlayState.MovieName);
        // BACK returns to the menu before the next language is opened.
        press(Input.Keys.BACK);
        tap(666, 98);
        assertEquals("MARATHI", MenuState.LEVEL_TYPE);
        assertEquals("Gharkul", PlayState.MovieName);
    }

    @Test
    void solvingALevelWinsUnlocksAndSubmits() {
        play("ENGLISH", 1);
        solve();
        assertEquals("Great work Detective !!", toast());
        // A won level paints every tile blue and empties the keyboard.
        for (Tile t : tiles()) assertEquals("squareblue.png", name(t.getTile()));
        assertTrue(this.<ArrayList<?>>field(top(), "alphabets").isEmpty());
        // Beating level 1 saves level 2 as reached and submits the solved level number, 1, as the
        // score.
        assertEquals(2, prefs.getInteger("EnglishLevel"));
        assertEquals(2, InitializeState.English_Level);
        verify(services).submitScore("LEADERBOARD_ID_ENGLISH", 1);
    }

    @Test
    void hintsRevealALetterAndComeFromAnAd() {
        // Level 4 is used because the tests rely on hints costing from there on.
        prefs.putInteger("Hints", 1).flush();
        play("ENGLISH", 4);
        // (715,147) is the hint button and first shows the count. (330,186) is Yes in the confirm
        // dialog.
        tap(715, 147);
        assertEquals("Hints : 1", toast());
        Tile tile = unsolvedTile();
        place(tile, "1");
        tap(330, 186);
        assertEquals("Use letter \"" + tile.getActualLetter() + "\"", toast());
        assertEquals(0, prefs.getInteger("Hints"));
        place(tile, "1");
        tap(330, 186);
        assertEquals("No hints. Watch ad to get free hints.", toast());
        // With no hints left, confirming the hint button plays an interstitial ad and adds one to
        // three hints.
        tap(715, 147);
        tap(330, 186);
        verify(services).ShowInterstitialAd();
        int hints = prefs.getInteger("Hints");
        assertTrue(hints >= 1 && hints <= 3);
        assertEquals(hints + " hints added", toast());
    }

    @Test
    void levelsChangeOnlyAfterAskingAndShowAnAd() {
        play("ENGLISH", 3);
        // Level 3 is the highest reached, so the next-level button at (665,147) opens no dialog.
        tap(665, 147);
        assertFalse(this.<Boolean>field(top(), "isDLG"));
        // Previous-level at (615,147) asks first. No, at (470,186), keeps level 3; Yes moves to
        // level 2 and shows an ad.
        tap(615, 147);
        tap(470, 186);
        assertEquals(3, MenuState.LEVEL_NUMBER);
        tap(615, 147);
        tap(330, 186);
        assertEquals(2, this.<Integer>field(top(), "cur_level"));
        verify(services).ShowInterstitialAd();
        Object level = top();
        Tile tile = unsolvedTile();
        place(tile, tile.getActualLetter());
        // Key "4" confirmed with Yes resets the level: a new state replaces the old one and no
        // tile stays set.
        tap(key("4").getAlphabetRect());
        tap(330, 186);
        assertNotSame(level, top());
        for (Tile t : tiles()) assertFalse(t.getIsSet());
        solve();
        // On a solved level, (666,86) moves to the next level and clears the win flag. By then
        // three ads have shown in all.
        tap(666, 86);
        assertEquals(3, this.<Integer>field(top(), "cur_level"));
        assertFalse(Tile.WIN_FLAG);
        verify(services, times(3)).ShowInterstitialAd();
    }

    @Test
    void movieNameShowsAndInfoSearchesForIt() {
        play("ENGLISH", 1);
        // (765,147) shows the level, movie and year as a toast while unsolved. Once solved, it
        // opens a web search built from the movie name, with spaces as plus signs, followed by the
        // year.
        tap(765, 147);
        assertEquals("Level 1 : The Quiet Harbor (1984)", toast());
        solve();
        tap(765, 147);
        verify(net).openURI("https://www.google.com/search?q=The+Quiet+Harbor+1984");
    }

    @Test
    void helpShowsEveryHelpLevelSolved() {
        start();
        // The lower part of the help image, as drawn.
        tap(625, 253);
        // The help levels open already solved, so the win flag is set and every tile shows its
        // actual letter.
        assertEquals("HELP", MenuState.LEVEL_TYPE);
        assertEquals(1, MenuState.LEVEL_NUMBER);
        assertTrue(Tile.WIN_FLAG);
        for (Tile t : tiles()) assertEquals(t.getActualLetter(), t.getDisplayLetter());
        tap(666, 86);
        assertEquals(2, MenuState.LEVEL_NUMBER);
        // Level 2 is the last help level, so next stays there, and (133,86) steps back. None of
        // these moves shows an ad.
        tap(666, 86);
        assertEquals(2, MenuState.LEVEL_NUMBER);
        tap(133, 86);
        assertEquals(1, MenuState.LEVEL_NUMBER);
        verify(services, never()).ShowInterstitialAd();
    }

    @Test
    void endScreenSharesRatesAndGoesHome() {
        start();
        // (625,288) opens the end screen. Its bottom row shares, opens the store page and returns
        // to the menu.
        tap(625, 288);
        tap(266, 86);
        verify(services).Share();
        tap(400, 86);
        verify(net).openURI(STORE);
        tap(533, 86);
        assertInstanceOf(MenuState.class, top());
    }

    @Test
    void soundButtonTogglesEverySoundAndSavesIt() {
        start();
        // (500,446) toggles sound and saves the setting. While it is off, a whole solved level
        // plays nothing, and switching it back on plays exactly one sound.
        tap(500, 446);
        assertFalse(prefs.getBoolean("Sound"));
        clearInvocations(sound);
        tap(133, 98);
        solve();
        verify(sound, never()).play(anyFloat());
        press(Input.Keys.BACK);
        tap(500, 446);
        assertTrue(prefs.getBoolean("Sound"));
        verify(sound).play(anyFloat());
    }

    @Test
    void shopAsksBillingAndAPaidAnswerAddsHints() {
        start();
        tap(625, 446);
        assertInstanceOf(PurchaseState.class, top());
        // StandInUsefulHandler's billing answers unpaid by posting a message that shows after the
        // next frame, so hints stay at the 50 the harness sets.
        tap(200, 171);
        verify(services).GamePurchase("hints200");
        frame(1 / 60f);
        assertEquals("hints200 not purchased", toast());
        assertEquals(50, InitializeState.Hints);
        assertFalse(MenuState.is200Purchased);

        // Making the 500 purchase report success adds 500 hints to 550, saves the flag and turns
        // ads off.
        doAnswer(i -> { MenuState.On500HintsPurchased(); return null; }).when(services).GamePurchase("hints500_remove_ads");
        tap(600, 171);
        assertEquals(550, prefs.getInteger("Hints"));
        assertTrue(prefs.getBoolean("Hints500"));
        assertTrue(MenuState.is500Purchased);
        assertFalse(MenuState.ENABLE_ADS);
    }

    @Test
    void leaderboardsSignInAndShowEachLanguage() {
        start();
        // Starting signs in once. The three buttons at y=240 then open one language's leaderboard
        // each without signing in again.
        verify(services).signIn();
        assertTrue(services.isSignedIn());
        tap(687, 446);
        assertInstanceOf(LeaderboardState.class, top());
        tap(133, 240);
        tap(400, 240);
        tap(666, 240);
        verify(services).showScore("LEADERBOARD_ID_ENGLISH");
        verify(services).showScore("LEADERBOARD_ID_HINDI");
        verify(services).showScore("LEADERBOARD_ID_MARATHI");
        verify(services).signIn();
    }

    @Test
    void moreGamesOpenTheirStorePages() {
        start();
        tap(562, 446);
        assertInstanceOf(MoreGamesState.class, top());
        // Each game icon opens that game's store page.
        tap(114, 288);
        tap(228, 288);
        verify(net).openURI("https://play.google.com/store/apps/details?id=com.FiftyInOne.game");
        verify(net).openURI("https://play.google.com/store/apps/details?id=com.kmmg.game");
    }

    @Test
    void menuLinksOpenStoreVideoAndDetectiveToast() {
        start();
        // The lower parts of the banner and the detective, as drawn.
        tap(400, 220);
        verify(net).openURI(STORE);
        // (750,446) opens a video, and the detective at (133,220) shows a toast.
        tap(750, 446);
        verify(net).openURI("https://youtu.be/v_bfgoyXKTw");
        tap(133, 220);
        assertEquals("Help Me Uncover Mystery Of Hidden Movie Quotes !!", toast());
    }

    @Test
    void backReturnsToTheMenuWhereItAsksToQuit() {
        play("ENGLISH", 1);
        press(Input.Keys.BACK);
        // The shop, leaderboard and more-games screens (x=625, 687, 562) are each opened and left
        // with MENU, and the menu comes back each time without a quit prompt.
        for (float x : new float[] {625, 687, 562}) {
            assertInstanceOf(MenuState.class, top());
            assertFalse(this.<Boolean>field(top(), "isQuit"));
            tap(x, 446);
            press(Input.Keys.MENU);
        }
        // BACK on the menu raises the quit prompt. No dismisses it; Yes releases the services,
        // exits the app and empties the database list.
        press(Input.Keys.BACK);
        assertTrue(this.<Boolean>field(top(), "isQuit"));
        tap(470, 186);
        assertFalse(this.<Boolean>field(top(), "isQuit"));
        press(Input.Keys.BACK);
        tap(330, 186);
        verify(services).DISPOSE();
        verify(app).exit();
        assertTrue(InitializeState.dbentities.isEmpty());
    }
}
