/*
 * Runs MQCE headlessly for the tests. Before each test it loads natives, routes files to headless
 * files, mocks graphics, GL, input, network, audio and the application, and backs preferences with
 * a file in a temporary folder. It also resets statics the splash does not set and spies on a
 * StandInUsefulHandler. Each frame stubs the delta time and calls render once, so taps and keys
 * are scripted by stubbing input before a frame and unstubbing it after. Reflection reads private
 * fields of the top state for assertions.
 */
package com.bralerio.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.bralerio.game.desktop.StandInUsefulHandler;
import com.bralerio.game.scenes.Toast;
import com.bralerio.game.sprites.Alphabet;
import com.bralerio.game.sprites.DbEntity;
import com.bralerio.game.sprites.Tile;
import com.bralerio.game.states.InitializeState;
import com.bralerio.game.states.MenuState;
import com.bralerio.game.states.State;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;

/**
 * Runs MQCE frame by frame as the desktop backend would: real files, natives and settings, GL
 * mocked, touches and keys scripted through Gdx.input, and the services stand-in spied on.
 */
abstract class GameHarness {
    @TempDir
    Path tmp;
    Input input;
    Net net;
    Application app;
    Sound sound;
    Preferences prefs;
    UsefulHandler services;
    MQCE game;

    @BeforeEach
    void setUpGdx() {
        GdxNativesLoader.load();
        // Delegating to real HeadlessFiles lets a test override a single path, as RulesTest does
        // for the database file.
        Gdx.files = mock(Files.class, delegatesTo(new HeadlessFiles()));
        Gdx.graphics = mock(Graphics.class, withSettings().stubOnly());
        when(Gdx.graphics.getWidth()).thenReturn(800);
        when(Gdx.graphics.getHeight()).thenReturn(480);
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        // Handles of 1, plus a status of 1 written into the result buffer, make shader compile and
        // link succeed against the mocked GL.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.input = input = mock(Input.class, withSettings().stubOnly());
        Gdx.net = net = mock(Net.class);
        Gdx.audio = mock(Audio.class);
        sound = mock(Sound.class);
        // Every loaded sound is the same mock, so plays can be counted across all sounds.
        when(Gdx.audio.newSound(any())).thenReturn(sound);
        Gdx.app = app = mock(Application.class);
        // A fresh file per test, under the name the game asks for, so no saved setting leaks
        // between tests.
        prefs = new HeadlessPreferences(new HeadlessFileHandle(tmp.resolve("MQCE_settings").toFile(), Files.FileType.Absolute));
        when(app.getPreferences("MQCE_settings")).thenReturn(prefs);
        // Statics that the splash does not set, as a fresh start has them.
        DbEntity.DbError = false;
        Toast.SHOW_TOAST = false;
        Tile.MISTAKE_FLAG = false;
        MenuState.LEVEL_TYPE = "";
        MenuState.is200Purchased = false;
        InitializeState.Hints = 50;
        InitializeState.IsSoundOn = true;
        services = spy(new StandInUsefulHandler());
    }

    /** Starts the game and waits out the splash. */
    void start() {
        game = new MQCE(services);
        game.create();
        frame(7.5f);
    }

    /** Saves the level reached in a language, starts the game and opens that language. */
    void play(String language, int level) {
        // Builds the preference key from the language, so ENGLISH gives EnglishLevel.
        prefs.putInteger(language.charAt(0) + language.substring(1).toLowerCase() + "Level", level).flush();
        start();
        tap(language.equals("ENGLISH") ? 133 : language.equals("HINDI") ? 400 : 666, 98);
        frame(1 / 60f);
    }

    void frame(float dt) {
        when(Gdx.graphics.getDeltaTime()).thenReturn(dt);
        game.render();
    }

    /** Touches a point of the 800x480 camera for one frame. */
    void tap(float x, float y) {
        // justTouched holds for one frame only. y is flipped because touch input counts down from
        // the top while the camera counts up, so y=98 is reported as 382.
        when(input.justTouched()).thenReturn(true);
        when(input.getX()).thenReturn((int) x);
        when(input.getY()).thenReturn((int) (480 - y));
        frame(1 / 60f);
        when(input.justTouched()).thenReturn(false);
    }

    void tap(Rectangle r) {
        tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    void press(int key) {
        // The key reads as just pressed for one frame and as held through the next, then as
        // released, so a state sees it whichever way it polls.
        when(input.isKeyPressed(key)).thenReturn(true);
        when(input.isKeyJustPressed(key)).thenReturn(true);
        frame(1 / 60f);
        when(input.isKeyJustPressed(key)).thenReturn(false);
        frame(1 / 60f);
        when(input.isKeyPressed(key)).thenReturn(false);
    }

    State top() {
        // Reaches the manager's private stack and returns its top state.
        Stack<State> states = field(field(game, "gsm"), "stkstates");
        return states.peek();
    }

    /** A copy of the tiles, since the game's own loops reuse the Array's iterators. */
    List<Tile> tiles() {
        Array<Tile> tiles = field(top(), "tiles");
        List<Tile> copy = new ArrayList<>();
        for (int i = 0; i < tiles.size; i++) copy.add(tiles.get(i));
        return copy;
    }

    Alphabet key(String letter) {
        ArrayList<Alphabet> alphabets = field(top(), "alphabets");
        // Returns null when no key has that letter, and the caller then fails on use.
        for (Alphabet a : alphabets) if (a.getAlphabetLetter().equals(letter)) return a;
        return null;
    }

    /** Selects the tile and taps the key: "1" reveals, "2" checks mistakes, "3" clears, "4" resets. */
    void place(Tile tile, String letter) {
        tap(tile.getTileRect());
        tap(key(letter).getAlphabetRect());
    }

    /** Places every letter the way a player would. */
    void solve() {
        for (Tile t : tiles())
            if (!t.getDisplayLetter().equals(t.getActualLetter())) place(t, t.getActualLetter());
        frame(1 / 60f);
    }

    Tile unsolvedTile() {
        for (Tile t : tiles()) if (!t.getIsFinal()) return t;
        return null;
    }

    String toast() {
        Toast toast = field(top(), "toast");
        // Null when the state has no toast yet.
        return toast == null ? null : field(toast, "msg");
    }

    static String name(Texture texture) {
        // Gives the file name a texture was loaded from, such as squareblue.png.
        return ((FileTextureData) texture.getTextureData()).getFileHandle().name();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses, so
            // fields inherited from State are out of reach. A missing field fails the test as an
            // AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
