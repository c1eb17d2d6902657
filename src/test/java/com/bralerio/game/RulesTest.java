/*
 * Checks the rules under the features one at a time: database line parsing, and the splash
 * stopping on a bad line; which tiles start solved; the letter and action keys; how placing and
 * clearing lock keys; when hints are charged; when levels unlock and scores are submitted; when
 * ads show; and that replacing a state disposes the old one. Some tests build objects directly
 * after setting statics, and the rest play through GameHarness.
 */
package com.bralerio.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ArrayMap;
import com.bralerio.game.sprites.Alphabet;
import com.bralerio.game.sprites.DbEntity;
import com.bralerio.game.sprites.Tile;
import com.bralerio.game.states.GameStateManager;
import com.bralerio.game.states.InitializeState;
import com.bralerio.game.states.MenuState;
import com.bralerio.game.states.PlayState;
import com.bralerio.game.states.State;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

/** The rules the features rest on. */
class RulesTest extends GameHarness {

    @Test
    void databaseLinesNeedSixFieldsAndShortDialogsOrTheStartStops() {
        // A line has six fields split on pipes: id, language, level, dialog, movie and year. A
        // 150-character dialog is accepted.
        DbEntity line = new DbEntity("7|HINDI|2|" + "a".repeat(150) + "|Movie|1999");
        assertFalse(DbEntity.DbError);
        assertEquals("HINDI", line.entityLanguage);
        assertEquals("2", line.entityLevNumber);
        assertEquals(150, line.entityDialog.length());
        assertEquals("Movie", line.entityMovie);
        assertEquals("1999", line.entityYear);

        // Five fields, or a 151-character dialog, leave the fields null and set the static error
        // flag, which has to be reset by hand between cases.
        assertNull(new DbEntity("7|HINDI|2|dialog|Movie").entityLanguage);
        assertTrue(DbEntity.DbError);
        DbEntity.DbError = false;
        assertNull(new DbEntity("7|HINDI|2|" + "a".repeat(151) + "|Movie|1999").entityMovie);
        assertTrue(DbEntity.DbError);

        DbEntity.DbError = false;
        FileHandle db = new FileHandle(tmp.resolve("db").toFile());
        db.writeString("1|ENGLISH|1|Fine line.|Movie|2000\n2|ENGLISH|2|Five fields|Movie\n", false);
        // A database whose second line has five fields makes the splash release the services, exit
        // the app and leave the entity list empty.
        doReturn(db).when(Gdx.files).internal("db/db.1.0.2");
        game = new MQCE(services);
        game.create();
        verify(services).DISPOSE();
        verify(app).exit();
        assertTrue(InitializeState.dbentities.isEmpty());
    }

    @Test
    void tilesStartSolvedForVowelsNonLettersMostFrequentEarlyLevelsAndSelfMaps() {
        // The map sends each actual letter to its crypt letter: B shows as C, and D maps to
        // itself.
        PlayState.allLetterMap = new ArrayMap<>();
        for (String pair : new String[] {"BC", "DD", "KM", "SX", "AB"})
            PlayState.allLetterMap.put(pair.substring(0, 1), pair.substring(1));
        // With K as the most frequent letter at level 6, B starts open, showing C in yellow. A,
        // the non-letter "!", K itself and the self-mapped D start final and grey.
        PlayState.MostOccuredChar = 'K';
        MenuState.LEVEL_NUMBER = 6;
        Tile b = new Tile("B");
        assertFalse(b.getIsFinal());
        assertEquals("C", b.getDisplayLetter());
        assertEquals("squareyellow.png", name(b.getTile()));
        for (String solved : new String[] {"A", "!", "K", "D"}) {
            Tile t = new Tile(solved);
            assertTrue(t.getIsFinal(), solved);
            assertEquals(solved, t.getDisplayLetter());
            assertEquals("squaregrey.png", name(t.getTile()));
        }
        // S is not final at level 6 but is at level 5.
        assertFalse(new Tile("S").getIsFinal());
        MenuState.LEVEL_NUMBER = 5;
        assertTrue(new Tile("S").getIsFinal());

        // In the real level 6 the most frequent letter is S, so its tiles show S.
        play("ENGLISH", 6);
        assertEquals('S', PlayState.MostOccuredChar);
        for (Tile t : tiles())
            if (t.getActualLetter().equals("S")) assertEquals("S", t.getDisplayLetter());
    }

    @Test
    void keysOneToThirtyAreTheLettersThenTheFourActions() {
        String[] special = {"RevLetterSquare.png", "RevMistakeSquare.png", "ClearSquare.png", "ResetSquare.png"};
        // Ids 1 to 26 are A to Z on plain squares, and ids 27 to 30 are keys "1" to "4" with the
        // action images; id 28, for example, is "2", the mistake check. Setting any key turns it
        // blue.
        for (int i = 1; i <= 30; i++) {
            Alphabet key = new Alphabet();
            key.setid(i);
            assertEquals(i <= 26 ? String.valueOf((char) ('A' + i - 1)) : String.valueOf(i - 26), key.getAlphabetLetter());
            assertEquals(i <= 26 ? "PlainSquare.png" : special[i - 27], name(key.getAlphabet()));
            key.setIsSet(true);
            assertEquals("BlueSquare.png", name(key.getAlphabet()));
        }
    }

    @Test
    void placingLocksAKeyReplacingFreesItAndClearingTakesItBack() {
        play("ENGLISH", 6);
        Tile tile = unsolvedTile();
        String crypt = tile.getCryptLetter();
        List<String> free = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) if (!key("" + c).getIsSet()) free.add("" + c);
        String first = free.get(0), second = free.get(1);

        // Placing a letter shows it in green on every open tile sharing that crypt letter and
        // locks its key.
        place(tile, first);
        for (Tile t : tiles()) {
            if (t.getCryptLetter().equals(crypt) && !t.getIsFinal()) {
                assertEquals(first, t.getDisplayLetter());
                assertEquals("squaregreen.png", name(t.getTile()));
            }
        }
        assertTrue(key(first).getIsSet());

        // Placing a second letter on the same tile frees the first key.
        place(tile, second);
        assertEquals(second, tile.getDisplayLetter());
        assertTrue(key(second).getIsSet());
        assertFalse(key(first).getIsSet());

        Tile other = null;
        for (Tile t : tiles()) if (!t.getIsFinal() && !t.getIsSet()) other = t;
        String otherShown = other.getDisplayLetter();
        // A letter whose key is locked cannot go on another tile, so that tile's display stays as
        // it was.
        place(other, second);
        assertEquals(otherShown, other.getDisplayLetter());

        // Key "3" clears the tile back to its crypt letter and frees the key.
        place(tile, "3");
        assertEquals(crypt, tile.getDisplayLetter());
        assertFalse(tile.getIsSet());
        assertFalse(key(second).getIsSet());
    }

    @Test
    void hintsCostOneFromLevelFourButNotForAMistakeCheckThatFindsNone() {
        prefs.putInteger("Hints", 5).flush();
        play("ENGLISH", 4);
        // A mistake check that finds nothing wrong costs no hint.
        tap(key("2").getAlphabetRect());
        tap(330, 186);
        assertEquals("No mistakes found. Hint not used.", toast());
        assertEquals(5, prefs.getInteger("Hints"));

        Tile tile = unsolvedTile();
        String wrong = null;
        // Searches down from Z for a free letter that is wrong for the tile.
        for (char c = 'Z'; wrong == null; c--)
            if (!key("" + c).getIsSet() && !tile.getActualLetter().equals("" + c)) wrong = "" + c;
        place(tile, wrong);
        tap(key("2").getAlphabetRect());
        tap(330, 186);
        // Finding the mistake paints the tile red and costs one hint, leaving 4.
        assertEquals("squarered.png", name(tile.getTile()));
        assertEquals(4, prefs.getInteger("Hints"));

        // After a reset the check finds nothing and costs nothing.
        tap(key("4").getAlphabetRect());
        tap(330, 186);
        tap(key("2").getAlphabetRect());
        tap(330, 186);
        assertEquals("No mistakes found. Hint not used.", toast());
        assertEquals(4, prefs.getInteger("Hints"));

        // Back on level 3, revealing a letter costs no hint, so the count stays at 4.
        tap(615, 147);
        tap(330, 186);
        place(unsolvedTile(), "1");
        tap(330, 186);
        assertTrue(toast().startsWith("Use letter"));
        assertEquals(4, InitializeState.Hints);
    }

    @Test
    void onlyBeatingTheHighestUnlockedLevelUnlocksAndNeverPastTheLast() {
        // Solving level 2 while level 3 is reached saves nothing new. Solving level 6, the last
        // one, keeps 6, and neither win submits a score.
        play("ENGLISH", 3);
        tap(615, 147);
        tap(330, 186);
        solve();
        assertTrue(Tile.WIN_FLAG);
        assertEquals(3, prefs.getInteger("EnglishLevel"));

        play("ENGLISH", 6);
        solve();
        assertTrue(Tile.WIN_FLAG);
        assertEquals(6, prefs.getInteger("EnglishLevel"));
        verify(services, never()).submitScore(anyString(), anyInt());
    }

    @Test
    void adsShowOnlyBetweenLevelsAndNotOnceRemoved() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures printed output to look for the interstitial line. Opening a level prints none,
        // and moving to the previous level prints one. With Hints500 saved, the move still happens
        // but no ad line prints.
        System.setOut(new PrintStream(printed, true));
        try {
            play("ENGLISH", 2);
            assertFalse(printed.toString().contains("ad shown"));
            tap(615, 147);
            tap(330, 186);
            assertTrue(printed.toString().contains("ad shown"));

            printed.reset();
            prefs.putBoolean("Hints500", true).flush();
            play("ENGLISH", 2);
            tap(615, 147);
            tap(330, 186);
            assertEquals(1, MenuState.LEVEL_NUMBER);
            assertFalse(printed.toString().contains("ad shown"));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    void settingAStateDisposesTheOneItReplaces() {
        // set replaces the top state and disposes the old one, and afterwards update and render
        // reach only the new state.
        GameStateManager gsm = new GameStateManager();
        State first = mock(State.class), second = mock(State.class);
        SpriteBatch batch = mock(SpriteBatch.class);
        gsm.push(first);
        gsm.set(second);
        verify(first).dispose();
        gsm.update(1f);
        gsm.render(batch);
        verify(second).update(1f);
        verify(second).render(batch);
        verify(first, never()).render(batch);
    }
}
