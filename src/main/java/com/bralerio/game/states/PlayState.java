/*
 * Runs one cryptogram level. The constructor finds the dialog line for the current language and
 * level in InitializeState.dbentities and counts that language's levels. Unless the level type is
 * HELP, it builds a random letter substitution in allLetterMap. It then lays out one Tile per
 * character, row by row, and creates 30 Alphabet buttons plus the textures and hit rectangles.
 * Each frame, update calls handleInput first and then checks whether every tile shows its actual
 * letter; a win freezes the board, unlocks the next level and saves progress. handleInput and
 * render share one set of dialog flags, so while a yes/no dialog is open only its two buttons
 * respond and only the dialog is drawn. Much of the layout state lives in static fields of Tile,
 * Alphabet, MenuState and InitializeState, so it is reset here before each use.
 */
package com.bralerio.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.bralerio.game.MQCE;
import com.bralerio.game.scenes.MyFont;
import com.bralerio.game.scenes.Toast;
import com.bralerio.game.sprites.Alphabet;
import com.bralerio.game.sprites.DbEntity;
import com.bralerio.game.sprites.Tile;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlayState extends State
{
    /**
     * Maps each plaintext letter A–Z to a shuffled letter. A fresh map is assigned on every
     * construction and left empty for HELP levels.
     */
    public static ArrayMap<String, String> allLetterMap = null;
    /**
     * Taken from the last DB entry matching the current language and level. The movie button, the
     * captions and the web-search link all read it.
     */
    public static String MovieName;
    public static String MovieYear;
    /**
     * Set in the constructor by getMaxOccuringChar from the level's sentence, with whitespace
     * ignored.
     */
    public static char MostOccuredChar = ' ';

    /**
     * Thresholds on sentence length, in characters. They choose tile scale, font size and caption
     * height; for example, a 90-character line is at least LOWER_SIZE_LIMIT but below
     * UPPER_SIZE_LIMIT, so it gets denominator 8 and font20 tile letters.
     */
    private int MUCH_LOWER_SIZE_LIMIT = 35;
    private int LOWER_SIZE_LIMIT = 70;
    private int UPPER_SIZE_LIMIT = 125;
    /**
     * Seconds for which the movie caption stays visible on the unsolved board. It is compared
     * against movieNameTime, which update accumulates from dt.
     */
    private int MOVIENAME_DISPLAY_TIME = 30;
    /**
     * Seconds a toast stays up. render compares it against toastTime, which grows in update while
     * Toast.SHOW_TOAST is set.
     */
    public  static int TOAST_DISPLAY_TIME = 2;
    /**
     * Divisors that scale texture sizes for drawing: icon_Denominator for the end-screen icons,
     * button_Denominator for the small play buttons. The rectangles and the draw calls use the
     * same divisors, so hit areas match what is drawn.
     */
    private float icon_Denominator = 3f;
    public static float button_Denominator = 8f;

    /**
     * Display letter of the currently selected tile group. The empty string means nothing is
     * selected, and several branches of handleInput test for exactly that.
     */
    private String touchedTileLetter    = "";
    private float toastTime             = 0f;
    private float movieNameTime         = 0f;
    private boolean showMovie           = false;
    /**
     * Number of DB entries for the current language, counted in the constructor. It caps how far
     * the unlocked level can advance.
     */
    private int max_levels              = 0;
    /**
     * A copy of MenuState.LEVEL_NUMBER taken when this state is created. Later changes to
     * LEVEL_NUMBER only take effect through a new PlayState.
     */
    private int cur_level               = MenuState.LEVEL_NUMBER;
    /**
     * isDLG is set together with exactly one of the six dialog-kind flags below. resetDlgFlags
     * clears them all at once, and render picks the texture from the kind flag.
     */
    private boolean isDLG = false;
    private boolean isRevealLetterDlg = false;
    private boolean isRevealMistakeDlg = false;
    private boolean isResetDlg = false;
    private boolean isWatchAdDlg = false;
    private boolean isNextDlg = false;
    private boolean isPreviousDlg = false;

    private Sound tickSound, clearSound, winSound;
    private Random rand;
    private String sentence;
    private int max_unlocked_level;

    private MyFont myfont25;
    private BitmapFont font25;
    private MyFont myfont20;
    private BitmapFont font20;
    private MyFont myfont50;
    private BitmapFont font50;

    private Toast toast;
    private Toast.ToastFactory toastFactory;
    private GlyphLayout glyphLayout;

    private Texture bg;
    private ArrayList<String> allLetterSets;
    private ArrayList<Alphabet> alphabets;
    private Array<Tile> tiles;
    private Texture backwardOn, forwardOn, backwardOff, forwardOff;
    private Texture hint, hintOff, movie, home, share, rateUs, backOnIcon, backOffIcon, nextOnIcon, nextOffIcon;
    private Texture info, revealLetterDlg, revealMistakeDlg, resetDlg, watchAdDlg, nextDlg, previousDlg, yes, no;

    private Rectangle backwardRect, forwardRect, hintRect, movieRect;
    private Rectangle backIconRect, shareRect, rateUsRect, homeRect, nextIconRect;
    private Rectangle infoRect;
    private Rectangle revealLetterDlgRect, revealMistakeDlgRect, resetDlgRect, watchAdDlgRect, nextDlgRect, previousDlgRect, yesRect, noRect;

    /**
     * Order matters: the level lookup must run before the sentence is used, and the static Tile
     * and Alphabet cursors must be reset before any Tile or Alphabet is constructed.
     */
    public PlayState(final GameStateManager gsm)
    {
        super(gsm);
        // Fixes an 800x480 world. Every hard-coded coordinate below and in render and handleInput
        // is in these units.
        cam.setToOrtho(false, 800, 480);
        tickSound   = Gdx.audio.newSound(Gdx.files.internal("audios/tick.mp3"));
        clearSound  = Gdx.audio.newSound(Gdx.files.internal("audios/clear.mp3"));
        winSound    = Gdx.audio.newSound(Gdx.files.internal("audios/win.mp3"));

        // Attempts a sign-in only when a connection exists and the player is not signed in yet.
        if(MQCE.usefulhandler.isInternetAvailable() && (MQCE.usefulhandler.isSignedIn() == false))
        {
            MQCE.usefulhandler.signIn();
        }

        // Get puzzle sentence and movieName from DB for current level
        rand = new Random();
        // Every entry of the current language counts toward max_levels. If several entries share
        // the level number, the last one seen supplies the sentence, name and year.
        // Integer.parseInt throws NumberFormatException on a non-numeric level field.
        for (DbEntity dbentity : InitializeState.dbentities ) {
            if (dbentity.entityLanguage.equals(MenuState.LEVEL_TYPE) && (Integer.parseInt(dbentity.entityLevNumber) == MenuState.LEVEL_NUMBER )) {
                sentence = dbentity.entityDialog;
                MovieName = dbentity.entityMovie;
                MovieYear = dbentity.entityYear;
            }
            if (dbentity.entityLanguage.equals(MenuState.LEVEL_TYPE)) {
                max_levels++;
            }
        }

        // HELP treats all of its levels as unlocked. A level type outside these four leaves
        // max_unlocked_level at its default 0, so the forward controls stay disabled.
        if (MenuState.LEVEL_TYPE.equals("ENGLISH")) {
            max_unlocked_level = InitializeState.English_Level;
        } else if (MenuState.LEVEL_TYPE.equals("HINDI")) {
            max_unlocked_level = InitializeState.Hindi_Level;
        } else if (MenuState.LEVEL_TYPE.equals("MARATHI")) {
            max_unlocked_level = InitializeState.Marathi_Level;
        } else if (MenuState.LEVEL_TYPE.equals("HELP")) {
            max_unlocked_level = max_levels;
        }

        // An empty dialog stops construction here, before any fonts, textures, tiles or alphabets
        // are created.
        if (sentence.length() == 0) {
            System.out.printf("ERROR : Empty movie dialog");
            return;
        }

        MostOccuredChar = getMaxOccuringChar(sentence);

        myfont25 = new MyFont("fonts/Ubuntu-Bold.ttf", 25, Color.BLACK);
        font25 = myfont25.getFont();
        myfont20 = new MyFont("fonts/Ubuntu-Bold.ttf", 20, Color.BLACK);
        font20 = myfont20.getFont();
        myfont50 = new MyFont("fonts/Ubuntu-Bold.ttf", 50, Color.BLACK);
        font50 = myfont50.getFont();

        // Every toast in this state shares this style: 50-point font, white text on a royal-blue
        // background.
        toastFactory = new Toast.ToastFactory.Builder()
                .font(font50)
                .backgroundColor(Color.ROYAL)
                .fontColor(Color.WHITE)
                .build();
        glyphLayout = new GlyphLayout();

        // The background file is chosen by InitializeState.bg_ID; for example, ID 2 loads
        // "graphics/bg_2.png".
        bg = new Texture("graphics/bg_" + InitializeState.bg_ID + ".png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //LetterMapping
        allLetterSets = new ArrayList<>();
        // A new map object replaces whatever the previous level left in the static field.
        allLetterMap = new ArrayMap<>();
        allLetterSets.clear();
        allLetterMap.clear();

        // HELP levels skip the substitution, so allLetterMap stays empty for them.
        if (!MenuState.LEVEL_TYPE.equals("HELP")) {
            // Set crypt alphabets mapping
            letterMapping();
        }

        // These Alphabet statics act as a layout cursor that survives between levels, so they are
        // reset before the 30 buttons are created. With yRow 0, nextTileY becomes yMargin * 2.
        Alphabet.yRow = 0;
        Alphabet.nextTileX = Alphabet.xMargin;
        Alphabet.nextTileY = Alphabet.yRow * 50 + Alphabet.yMargin * 2f;

        alphabets = new ArrayList<Alphabet>();
        alphabets.clear();
        // Ids run from 1 to 30. handleInput treats a button whose letter starts with a digit as a
        // tool: "1" reveals a letter, "2" reveals mistakes, "3" clears and "4" resets.
        for (int i = 1; i <= 30; i++)
        {
            Alphabet alphabet = new Alphabet();
            alphabet.setid(i);
            alphabets.add(alphabet);
        }

        // HELP starts already won. The board opens in the finished view with end-screen icons, and
        // the win check in update is skipped.
        if (!MenuState.LEVEL_TYPE.equals("HELP")) {
            Tile.WIN_FLAG = false;
        } else {
            Tile.WIN_FLAG = true;
        }

        Tile.xSpace = 25f;
        Tile.ySpace = 10f;

        // Longer sentences get a larger denominator, which means smaller tiles. At 125 characters
        // or more: row 9, denominator 9. From 70 to 124: row 9, denominator 8. Below 70: row 8.5,
        // denominator 6.
        if (sentence.length() >= UPPER_SIZE_LIMIT) {
            Tile.yRow = 9;
            Tile.tile_Denominator = 9;
        } else {
            if (sentence.length() >= LOWER_SIZE_LIMIT) {
                Tile.yRow = 9;
                Tile.tile_Denominator = 8;
            } else {
                Tile.yRow = 8.5;
                Tile.tile_Denominator = 6;
            }
        }

        Tile.nextTileX = Tile.Margin;
        // Converts the row index to world y in tenths of the 480-unit height; for example, 9 * 480
        // / 10 = 432, and 8.5 gives 408.
        Tile.nextTileY = Tile.yRow * 480 / 10;

        tiles = new Array<Tile>();
        tiles.clear();

        // Splitting on single spaces means spaces never become tiles. Two consecutive spaces yield
        // an empty word, which adds no tiles but still advances x by the word gap.
        String[] wordarr = sentence.split(" ");
        for(String st : wordarr)
        {
            for(int i = 0; i < st.length(); i ++)
            {
                // The fit test runs only at a word's first letter, so a word is never split across
                // rows. It measures the whole word at the current tile width plus one xSpace per
                // letter, and adds 5 * xSpace = 125 units of reserve before the 800-unit edge.
                if(i == 0)
                {
                    // Wrap to the next row when the word does not fit
                    double wsize = Tile.nextTileX + st.length()*(Tile.TILE_WIDTH/Tile.tile_Denominator + Tile.xSpace) + Tile.xSpace * 5f;
                    if(wsize >= 800)
                    {
                        // Moves down by one scaled tile height plus ySpace (10 units) and restarts
                        // x at xSpace + 15 = 40.
                        Tile.nextTileY = Tile.nextTileY - (float)(Tile.TILE_HEIGHT/Tile.tile_Denominator) - Tile.ySpace;
                        Tile.nextTileX = Tile.xSpace + 15f;
                    }
                }

                // Each character becomes one uppercase tile, punctuation included.
                tiles.add(new Tile(Character.toString(st.charAt(i)).toUpperCase()));
            }
            // After each word, a gap of 4 * xSpace = 100 units is added to the cursor.
            Tile.nextTileX += Tile.xSpace * 4f;
        }

        // backOnIcon, backOffIcon, nextOnIcon and nextOffIcon load the same files as the arrow
        // buttons but are separate Texture objects, and dispose releases each one.
        backwardOn = new Texture("graphics/backwardOn.png");
        backwardOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        forwardOn = new Texture("graphics/forwardOn.png");
        forwardOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backwardOff = new Texture("graphics/backwardOff.png");
        backwardOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        forwardOff = new Texture("graphics/forwardOff.png");
        forwardOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        hint = new Texture("graphics/hint.png");
        hint.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        hintOff = new Texture("graphics/hintOff.png");
        hintOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        movie = new Texture("graphics/movie.png");
        movie.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        home = new Texture("graphics/Home.png");
        home.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        share = new Texture("graphics/Share.png");
        share.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rateUs = new Texture("graphics/RateUs.png");
        rateUs.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backOnIcon = new Texture("graphics/backwardOn.png");
        backOnIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backOffIcon = new Texture("graphics/backwardOff.png");
        backOffIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        nextOnIcon = new Texture("graphics/forwardOn.png");
        nextOnIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        nextOffIcon = new Texture("graphics/forwardOff.png");
        nextOffIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        revealLetterDlg = new Texture("graphics/RevealLetterDlg.png");
        revealLetterDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        revealMistakeDlg = new Texture("graphics/RevealMistakeDlg.png");
        revealMistakeDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        resetDlg = new Texture("graphics/ResetDlg.png");
        resetDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        watchAdDlg = new Texture("graphics/WatchAdDlg.png");
        watchAdDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        nextDlg = new Texture("graphics/NextDlg.png");
        nextDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        previousDlg = new Texture("graphics/PreviousDlg.png");
        previousDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        yes = new Texture("graphics/yes.png");
        yes.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        no = new Texture("graphics/no.png");
        no.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        info = new Texture("graphics/info.png");
        info.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The four play buttons sit 50 units apart at y 122 and are sized by button_Denominator,
        // matching the draw calls in render; for example, a 320-pixel-wide texture gives a 40-unit
        // button. Moving a button means changing both places.
        backwardRect = new Rectangle(590, 122,
                backwardOn.getWidth()/button_Denominator, backwardOn.getHeight()/button_Denominator);
        forwardRect = new Rectangle(640, 122,
                forwardOn.getWidth()/button_Denominator, forwardOn.getHeight()/button_Denominator);
        hintRect = new Rectangle(690, 122,
                hint.getWidth()/button_Denominator, hint.getHeight()/button_Denominator);
        movieRect = new Rectangle(740, 122,
                movie.getWidth()/button_Denominator, movie.getHeight()/button_Denominator);
        // The end-screen icons are centred at 133, 266, 400, 533 and 666, about sixths of 800.
        // Each is drawn at width/3, so subtracting width/6 from the centre gives the left edge.
        backIconRect = new Rectangle(133 - backOnIcon.getWidth()/(icon_Denominator * 2), 20,
                backOnIcon.getWidth()/icon_Denominator, backOnIcon.getHeight()/icon_Denominator);
        shareRect = new Rectangle(266 - share.getWidth()/(icon_Denominator * 2), 20,
                share.getWidth()/icon_Denominator, share.getHeight()/icon_Denominator);
        rateUsRect = new Rectangle(400 - rateUs.getWidth()/(icon_Denominator * 2), 20,
                rateUs.getWidth()/icon_Denominator, rateUs.getHeight()/icon_Denominator);
        homeRect = new Rectangle(533 - home.getWidth()/(icon_Denominator * 2), 20,
                home.getWidth()/icon_Denominator, home.getHeight()/icon_Denominator);
        nextIconRect = new Rectangle(666 - nextOnIcon.getWidth()/(icon_Denominator * 2), 20,
                nextOnIcon.getWidth()/icon_Denominator, nextOnIcon.getHeight()/icon_Denominator);
        // Shares the movie button's spot. The movie button is handled only before the win and the
        // info button only after it, so the two never compete.
        infoRect = new Rectangle(740, 122,
                info.getWidth()/button_Denominator, info.getHeight()/button_Denominator);

        revealLetterDlgRect = new Rectangle(666 - revealLetterDlg.getWidth()/(icon_Denominator * 2), 20,
                revealLetterDlg.getWidth()/icon_Denominator, revealLetterDlg.getHeight()/icon_Denominator);
        revealMistakeDlgRect = new Rectangle(666 - revealMistakeDlg.getWidth()/(icon_Denominator * 2), 20,
                revealMistakeDlg.getWidth()/icon_Denominator, revealMistakeDlg.getHeight()/icon_Denominator);
        resetDlgRect = new Rectangle(666 - resetDlg.getWidth()/(icon_Denominator * 2), 20,
                resetDlg.getWidth()/icon_Denominator, resetDlg.getHeight()/icon_Denominator);
        watchAdDlgRect = new Rectangle(666 - nextOnIcon.getWidth()/(icon_Denominator * 2), 20,
                nextOnIcon.getWidth()/icon_Denominator, nextOnIcon.getHeight()/icon_Denominator);
        nextDlgRect = new Rectangle(666 - nextOnIcon.getWidth()/(icon_Denominator * 2), 20,
                nextOnIcon.getWidth()/icon_Denominator, nextOnIcon.getHeight()/icon_Denominator);
        previousDlgRect = new Rectangle(666 - nextOnIcon.getWidth()/(icon_Denominator * 2), 20,
                nextOnIcon.getWidth()/icon_Denominator, nextOnIcon.getHeight()/icon_Denominator);
        // Integer arithmetic, because getWidth and getHeight return int, and it mirrors the draw
        // calls in render. For a 350x220 texture, yes gets x = 400 - 50 - 70 = 280 and width 100,
        // no gets x = 400 - 50 + 70 = 420, and both get y = 240 - 100 = 140.
        yesRect = new Rectangle(400 - yes.getWidth()/7 - yes.getWidth()/5, 240 - yes.getHeight()*10/22,
                yes.getWidth()*10/35, yes.getHeight()*10/35);
        noRect = new Rectangle(400 - no.getWidth()/7 + no.getWidth()/5, 240 - no.getHeight()*10/22,
                no.getWidth()*10/35, no.getHeight()*10/35);

        // Starts the caption timer that update advances every frame.
        showMovie = true;

        // The interstitial appears only when the previous state was also a PlayState, that is,
        // when moving between levels, and never in HELP. Last_state is then set so the next level
        // sees it.
        if(InitializeState.Last_state.equals("PlayState") && !MenuState.LEVEL_TYPE.equals("HELP"))
        {
            MQCE.usefulhandler.ShowInterstitialAd();
        }
        InitializeState.Last_state = "PlayState";
    }

    /**
     * Counts characters in a 256-slot table indexed by char code, then scans the string in order,
     * keeping a character only when its count is strictly higher. Ties therefore go to the first
     * occurrence. Example: "Go go, Bob" becomes "GOGO,BOB"; G=2, O=3, ','=1, B=2, so 'O' is
     * returned. An empty or all-whitespace string returns ' '.
     */
    private char getMaxOccuringChar(String str)
    {
        // Uppercasing first makes 'g' and 'G' count together. Removing whitespace keeps spaces
        // from winning in long sentences.
        str = str.toUpperCase();
        str = str.replaceAll("\\s", "");

        // Count of each character
        int[] count = new int[256];
        int len = str.length();

        for (int i = 0; i < len; i++)
            count[str.charAt(i)]++;

        int max = -1;
        char result = ' ';

        // First character in the string with the highest count
        for (int i = 0; i < len; i++)
        {
            // Strict less-than means a later character with an equal count never replaces the
            // earlier winner.
            if (max < count[str.charAt(i)])
            {
                max = count[str.charAt(i)];
                result = str.charAt(i);
            }
        }

        return result;
    }

    /**
     * Builds the cipher as a random permutation of A–Z: the nth letter of the alphabet maps to the
     * nth entry after shuffling. A letter can map to itself. Collections.shuffle here uses its own
     * randomness, not the rand field.
     */
    private void letterMapping()
    {
        allLetterSets.add("A"); allLetterSets.add("B"); allLetterSets.add("C");
        allLetterSets.add("D"); allLetterSets.add("E"); allLetterSets.add("F");
        allLetterSets.add("G"); allLetterSets.add("H"); allLetterSets.add("I");
        allLetterSets.add("J"); allLetterSets.add("K"); allLetterSets.add("L");
        allLetterSets.add("M"); allLetterSets.add("N"); allLetterSets.add("O");
        allLetterSets.add("P"); allLetterSets.add("Q"); allLetterSets.add("R");
        allLetterSets.add("S"); allLetterSets.add("T"); allLetterSets.add("U");
        allLetterSets.add("V"); allLetterSets.add("W"); allLetterSets.add("X");
        allLetterSets.add("Y"); allLetterSets.add("Z");

        Collections.shuffle(allLetterSets);


        allLetterMap.put("A", allLetterSets.get(0)); allLetterMap.put("B", allLetterSets.get(1));
        allLetterMap.put("C", allLetterSets.get(2));allLetterMap.put("D", allLetterSets.get(3));
        allLetterMap.put("E", allLetterSets.get(4));allLetterMap.put("F", allLetterSets.get(5));
        allLetterMap.put("G", allLetterSets.get(6));allLetterMap.put("H", allLetterSets.get(7));
        allLetterMap.put("I", allLetterSets.get(8));allLetterMap.put("J", allLetterSets.get(9));
        allLetterMap.put("K", allLetterSets.get(10));allLetterMap.put("L", allLetterSets.get(11));
        allLetterMap.put("M", allLetterSets.get(12));allLetterMap.put("N", allLetterSets.get(13));
        allLetterMap.put("O", allLetterSets.get(14));allLetterMap.put("P", allLetterSets.get(15));
        allLetterMap.put("Q", allLetterSets.get(16));allLetterMap.put("R", allLetterSets.get(17));
        allLetterMap.put("S", allLetterSets.get(18));allLetterMap.put("T", allLetterSets.get(19));
        allLetterMap.put("U", allLetterSets.get(20));allLetterMap.put("V", allLetterSets.get(21));
        allLetterMap.put("W", allLetterSets.get(22));allLetterMap.put("X", allLetterSets.get(23));
        allLetterMap.put("Y", allLetterSets.get(24));allLetterMap.put("Z", allLetterSets.get(25));
    }

    /**
     * Closes whichever dialog is open. Called after either yes or no is touched.
     */
    private void resetDlgFlags() {
        isDLG = false;
        isRevealLetterDlg = false;
        isRevealMistakeDlg = false;
        isResetDlg = false;
        isWatchAdDlg = false;
        isNextDlg = false;
        isPreviousDlg = false;
    }

    /**
     * Releases every texture, sound and font created in the constructor, plus each tile and
     * alphabet. After a win, update has already disposed and cleared the alphabets, so that loop
     * then does nothing.
     */
    @Override
    public void dispose()
    {
        bg.dispose();
        backwardOn.dispose();
        forwardOn.dispose();
        backwardOff.dispose();
        forwardOff.dispose();
        hint.dispose();
        hintOff.dispose();
        movie.dispose();
        home.dispose();
        share.dispose();
        rateUs.dispose();
        backOnIcon.dispose();
        backOffIcon.dispose();
        nextOnIcon.dispose();
        nextOffIcon.dispose();
        revealLetterDlg.dispose();
        revealMistakeDlg.dispose();
        resetDlg.dispose();
        watchAdDlg.dispose();
        nextDlg.dispose();
        previousDlg.dispose();
        yes.dispose();
        no.dispose();
        info.dispose();

        for (Tile tile : tiles) {
            tile.dispose();
        }
        tiles.clear();

        for (Alphabet al : alphabets)
        {
            al.dispose();
        }
        alphabets.clear();

        allLetterSets.clear();
        allLetterMap.clear();

        myfont20.dispose();
        myfont25.dispose();
        myfont50.dispose();

        tickSound.dispose();
        clearSound.dispose();
        winSound.dispose();
    }

    @Override
    protected void handleInput()
    {
        // Only the frame of a new touch is handled, so a held finger does not repeat actions.
        if(Gdx.input.justTouched())
        {
            // unproject turns screen pixels (y down) into the 800x480 world coordinates used by
            // every rectangle.
            Vector3 touchPos = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
            cam.unproject(touchPos);

            // Modal: while a dialog is open, only yes and no are checked. Any other touch falls
            // through to the return, so the board cannot change underneath the dialog.
            if (isDLG) {
                if(yesRect.contains(touchPos.x, touchPos.y)) {
                    if (InitializeState.IsSoundOn)
                        tickSound.play(1f);

                    // Shows an interstitial and immediately grants 1 to 3 hints, since nextInt(3)
                    // yields 0–2. The total is saved under "Hints" in the "MQCE_settings"
                    // preferences.
                    if (isWatchAdDlg) {
                        MQCE.usefulhandler.ShowInterstitialAd();
                        int earnedHints = rand.nextInt(3) + 1;
                        InitializeState.Hints += earnedHints;
                        Gdx.app.getPreferences("MQCE_settings").putInteger("Hints", InitializeState.Hints).flush();
                        toast = toastFactory.create("" + earnedHints + " hints added", Toast.Length.SHORT);
                    } else if (isNextDlg) {
                        // The shared level number changes first, because the new PlayState reads
                        // it in its constructor. gsm.set then replaces this state.
                        MenuState.LEVEL_NUMBER++;
                        // Start new level
                        gsm.set(new PlayState(gsm));
                    } else if (isPreviousDlg) {
                        MenuState.LEVEL_NUMBER--;
                        // Start new level
                        gsm.set(new PlayState(gsm));
                    } else if (isResetDlg) {
                        // Builds a fresh PlayState for the same level number and pushes it on top
                        // of the current one.
                        gsm.push(new PlayState(gsm));
                    } else if (isRevealLetterDlg) {
                        // Only reports, in a toast, the actual letter of the first highlighted,
                        // unfinished tile showing the selected letter; no tile changes. A hint is
                        // deducted only above level 3, so levels 1–3 are free.
                        if (InitializeState.Hints > 0) {
                            for (Tile tile : tiles) {
                                if (tile.getDisplayLetter().equals(touchedTileLetter) && tile.getIsTouched() && !tile.getIsFinal()) {
                                    toast = toastFactory.create("Use letter \"" + tile.getActualLetter() + "\"", Toast.Length.SHORT);
                                    break;
                                }
                            }

                            if (MenuState.LEVEL_NUMBER > 3)
                                InitializeState.Hints--;

                            Gdx.app.getPreferences("MQCE_settings").putInteger("Hints", InitializeState.Hints).flush();
                        } else {
                            toast = toastFactory.create("No hints. Watch ad to get free hints.", Toast.Length.SHORT);
                        }
                    } else if (isRevealMistakeDlg) {
                        if (InitializeState.Hints > 0) {
                            // The flag is lowered before marking. The check below treats it as
                            // still false when no tile was marked as a mistake.
                            Tile.MISTAKE_FLAG = false;
                            for (Tile tile : tiles) {
                                // A mistake is a tile the player has set whose shown letter
                                // differs from its actual letter. Unset tiles showing cipher
                                // letters are not marked.
                                if (tile.getIsSet() && !tile.getDisplayLetter().equals(tile.getActualLetter())) {
                                    tile.setIsMistake(true);
                                }
                            }

                            if (MenuState.LEVEL_NUMBER > 3)
                                InitializeState.Hints--;

                            // When nothing was marked, the hint just taken is given back. For
                            // example, at level 5 with 2 hints: 2 → 1 → 2.
                            if (Tile.MISTAKE_FLAG == false) {
                                toast = toastFactory.create("No mistakes found. Hint not used.", Toast.Length.SHORT);
                                if (MenuState.LEVEL_NUMBER > 3)
                                    InitializeState.Hints++;
                            }

                            Gdx.app.getPreferences("MQCE_settings").putInteger("Hints", InitializeState.Hints).flush();
                        } else {
                            toast = toastFactory.create("No hints. Watch ad to get free hints.", Toast.Length.SHORT);
                        }
                    }

                    // Runs after every yes action, including next and previous, where this old
                    // state finishes the call after gsm.set has replaced it.
                    resetDlgFlags();
                } else if(noRect.contains(touchPos.x, touchPos.y)) {
                    if (InitializeState.IsSoundOn)
                        tickSound.play(1f);
                    resetDlgFlags();
                }

                return;
            }

            // Before a win the play controls, tiles and alphabet buttons respond; after it only
            // the end-screen icons do.
            if (!Tile.WIN_FLAG)
            {
                if(movieRect.contains(touchPos.x, touchPos.y))
                {
                    if (InitializeState.IsSoundOn)
                        tickSound.play(1f);
                    // With an empty movie name the touch only plays the tick; no toast appears.
                    if(!MovieName.equals(""))
                    {
                        toast = toastFactory.create("Level " + cur_level + " : " + MovieName + " (" + MovieYear + ")", Toast.Length.SHORT);
                    }
                    return;
                }

                if(hintRect.contains(touchPos.x, touchPos.y))
                {
                    if (InitializeState.IsSoundOn)
                        tickSound.play(1f);
                    // With hints left this only shows the count. With none it opens the watch-ad
                    // dialog.
                    if(InitializeState.Hints > 0)
                    {
                        toast = toastFactory.create("Hints : " + InitializeState.Hints, Toast.Length.SHORT);
                    }
                    else
                    {
                        isDLG = true;
                        isWatchAdDlg = true;
                    }
                    return;
                }

                if(backwardRect.contains(touchPos.x, touchPos.y))
                {
                    if (InitializeState.IsSoundOn)
                        tickSound.play(1f);
                    // The previous dialog opens only above level 1, and the next dialog only below
                    // max_unlocked_level. For example, at level 4 with 4 unlocked, forward just
                    // ticks.
                    if (cur_level > 1) {
                        isDLG = true;
                        isPreviousDlg = true;
                    }
                    return;
                }

                if(forwardRect.contains(touchPos.x, touchPos.y))
                {
                    if (InitializeState.IsSoundOn)
                        tickSound.play(1f);
                    if (cur_level < max_unlocked_level) {
                        isDLG = true;
                        isNextDlg = true;
                    }
                    return;
                }

                // Picks the first unfinished tile under the touch. Tile.IsAlreadySET records
                // whether that tile holds a player-set letter. A touch that misses every tile
                // leaves the old selection in place.
                for (Tile tile : tiles)
                {
                    if (tile.getTileRect().contains(touchPos.x, touchPos.y) && !tile.getIsFinal())
                    {
                        if(InitializeState.IsSoundOn)
                            tickSound.play(1f);

                        Tile.IsAlreadySET = tile.getIsSet();
                        touchedTileLetter = tile.getDisplayLetter();

                        break;
                    }
                }

                // Highlights the whole group showing the selected letter, split by state. If the
                // touched tile was set, only set tiles with that letter light up; otherwise only
                // unset ones. This matters when a player-set letter matches a cipher letter still
                // showing elsewhere. All other tiles are unhighlighted.
                if (!touchedTileLetter.equals("")) {
                    for (Tile tile : tiles) {
                        if( tile.getDisplayLetter().equals(touchedTileLetter) && !tile.getIsFinal()) {
                            if(Tile.IsAlreadySET == true) {
                                if(tile.getIsSet() == true)
                                    tile.setIsTouched(true);
                                else
                                    tile.setIsTouched(false);
                            } else {
                                if(tile.getIsSet() == true)
                                    tile.setIsTouched(false);
                                else
                                    tile.setIsTouched(true);
                            }
                        } else {
                            tile.setIsTouched(false);
                        }
                    }
                }

                for (Alphabet alphabet : alphabets)
                {
                    if(alphabet.getAlphabetRect().contains(touchPos.x, touchPos.y))
                    {
                        // A leading digit marks a tool button rather than a letter. Every tool
                        // path returns, so no letter is assigned.
                        if(Character.isDigit(alphabet.getAlphabetLetter().charAt(0)))
                        {
                            if(alphabet.getAlphabetLetter().equals("1")) {
                                if(InitializeState.IsSoundOn)
                                    tickSound.play(1f);

                                // Revealing needs a selected group, because the dialog's yes
                                // handler looks up that group's actual letter.
                                if(touchedTileLetter.equals("")) {
                                    toast = toastFactory.create("Select TILE to reveal letter", Toast.Length.SHORT);
                                } else {
                                    isRevealLetterDlg = true;
                                    isDLG = true;
                                }
                            }
                            else if(alphabet.getAlphabetLetter().equals("2")) {
                                if(InitializeState.IsSoundOn)
                                    tickSound.play(1f);

                                isRevealMistakeDlg = true;
                                isDLG = true;
                            }
                            else if(alphabet.getAlphabetLetter().equals("3"))
                            {
                                if(touchedTileLetter.equals(""))
                                {
                                    if(InitializeState.IsSoundOn)
                                        tickSound.play(1f);
                                    toast = toastFactory.create("Select TILE to clear", Toast.Length.SHORT);
                                }
                                else
                                {
                                    // Clears each highlighted tile of the selected group: the
                                    // button for its shown letter is freed if the tile was set,
                                    // the cipher letter is restored, and the tile is unset and
                                    // unhighlighted. The clear sound plays once per tile cleared.
                                    for (Tile tile : tiles) {
                                        if (tile.getDisplayLetter().equals(touchedTileLetter) && !tile.getIsFinal()) {
                                            if (tile.getIsTouched()) {
                                                for (Alphabet al : alphabets) {
                                                    if (al.getAlphabetLetter().equals(tile.getDisplayLetter()) && tile.getIsSet()) {
                                                        al.setIsSet(false);
                                                    }
                                                }
                                                tile.setDisplayLetter(tile.getCryptLetter());
                                                tile.setIsSet(false);
                                                tile.setIsTouched(false);
                                                if(InitializeState.IsSoundOn)
                                                    clearSound.play(0.50f);
                                            }
                                        }
                                    }
                                    // The selection is dropped so the next touch starts fresh.
                                    touchedTileLetter = "";
                                }

                                return;
                            }
                            else if (alphabet.getAlphabetLetter().equals("4")) {
                                if(InitializeState.IsSoundOn)
                                    tickSound.play(1f);

                                isResetDlg = true;
                                isDLG = true;
                            }

                            return;
                        }

                        // A letter already placed on the board cannot be placed again. The touch
                        // is ignored without sound, so each letter covers at most one group.
                        if(alphabet.getIsSet()) {
                            return;
                        }

                        if(InitializeState.IsSoundOn)
                            tickSound.play(1f);

                        // Assign letter to Tile
                        if(touchedTileLetter.equals(""))
                        {
                            toast = toastFactory.create("Select TILE to assign letter", Toast.Length.SHORT);
                            return;
                        }
                        else
                        {
                            // Only highlighted, unfinished tiles receive the letter. After the
                            // highlight pass those are exactly the selected group, so one touch
                            // fills every matching tile.
                            for (Tile tile : tiles) {
                                if (tile.getIsTouched() && !tile.getIsFinal()) {
                                    tile.setDisplayLetter(alphabet.getAlphabetLetter());
                                    tile.setIsSet(true);
                                    tile.setIsTouched(false);
                                }
                            }
                            alphabet.setIsSet(true);

                            // Re-placing the letter the group already showed needs no bookkeeping
                            // beyond dropping the selection.
                            if (alphabet.getAlphabetLetter().equals(touchedTileLetter)) {
                                touchedTileLetter = ""; // Deselect to avoid conflict

                            } else if (!alphabet.getAlphabetLetter().equals(touchedTileLetter)) {
                                // The group's previous letter may have been a player-set letter
                                // that has now been replaced. Its button is freed when no set tile
                                // still shows it. Example: a group showing set "E" gets "A"; no
                                // set tile shows "E" any more, so E becomes available again.
                                for (Alphabet al : alphabets) {
                                    if(touchedTileLetter.equals(al.getAlphabetLetter())) {
                                        // Check if Alphabet is placed already on any Tile
                                        boolean isFree = true;
                                        for (Tile tile : tiles) {
                                            if (tile.getDisplayLetter().equals(touchedTileLetter) && tile.getIsSet()) {
                                                isFree = false;
                                            }
                                        }

                                        if (isFree) {
                                            al.setIsSet(false);
                                            touchedTileLetter = "";
                                            break;
                                        }
                                    }
                                }
                                // The selection is cleared after every assignment, whether or not
                                // a button was freed.
                                touchedTileLetter = ""; // Deselect to avoid conflict
                            }
                        }
                    }
                }
            }
            else
            {
                if(backIconRect.contains(touchPos.x, touchPos.y))
                {
                    // Same bounds as the play arrows. The level number changes before the new
                    // state is built, because its constructor reads it.
                    if(cur_level > 1) {
                        if(InitializeState.IsSoundOn)
                            tickSound.play(1f);
                        MenuState.LEVEL_NUMBER--;
                        gsm.set(new PlayState(gsm));
                    }
                    return;
                }
                if(nextIconRect.contains(touchPos.x, touchPos.y))
                {
                    if(cur_level < max_unlocked_level) {
                        if(InitializeState.IsSoundOn)
                            tickSound.play(1f);
                        MenuState.LEVEL_NUMBER++;
                        gsm.set(new PlayState(gsm));
                    }
                    return;
                }
                if(shareRect.contains(touchPos.x, touchPos.y))
                {
                    if(InitializeState.IsSoundOn)
                        tickSound.play(1f);
                    MQCE.usefulhandler.Share();
                    return;
                }
                // Opens a fixed web address through the platform browser.
                if(rateUsRect.contains(touchPos.x, touchPos.y))
                {
                    if(InitializeState.IsSoundOn)
                        tickSound.play(1f);
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.bralerio.game");
                    return;
                }
                if(homeRect.contains(touchPos.x, touchPos.y))
                {
                    if(InitializeState.IsSoundOn)
                        tickSound.play(1f);
                    // Clears the level type before returning to the menu; MenuState is pushed on
                    // top of this state.
                    MenuState.LEVEL_TYPE = "";
                    gsm.push(new MenuState(gsm));
                    return;
                }
                if(infoRect.contains(touchPos.x, touchPos.y))
                {
                    if(InitializeState.IsSoundOn)
                        tickSound.play(1f);
                    // Builds a web search from the URL-encoded movie name, a "+" and the year, for
                    // example "Sholay (1975)" data giving q=Sholay+1975.
                    Gdx.net.openURI("https://www.google.com/search?q=" + URLEncoder.encode(MovieName, StandardCharsets.UTF_8) + "+" + MovieYear);
                    return;
                }
            }
        }

        // Polled every frame, outside the touch check. Back and Menu both clear the level type and
        // replace this state with the menu.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK))
        {
            if(InitializeState.IsSoundOn)
                tickSound.play(1f);
            MenuState.LEVEL_TYPE = "";
            gsm.set(new MenuState(gsm));
        }

        if(Gdx.input.isKeyPressed(Input.Keys.MENU))
        {
            if(InitializeState.IsSoundOn)
                tickSound.play(1f);
            MenuState.LEVEL_TYPE = "";
            gsm.set(new MenuState(gsm));
        }
    }

    /**
     * Draw order: background, then either the board or the open dialog, then the toast after
     * sb.end(). toast.render takes only the frame delta, not this batch.
     */
    @Override
    public void render(SpriteBatch sb)
    {
        sb.begin();
        sb.setProjectionMatrix(cam.combined);
        sb.draw(bg, 0, 0, bg.getWidth(), bg.getHeight());

        // The board, controls and alphabet buttons are drawn only while no dialog is open.
        if (isDLG == false)
        {
            // Same positions and divisors as the play-button rectangles. Arrows and hint swap to
            // greyed textures when the action is unavailable.
            if(!Tile.WIN_FLAG && !(MenuState.LEVEL_TYPE.equals("HELP"))) {
                if (cur_level > 1)
                    sb.draw(backwardOn, 590, 122,
                            backwardOn.getWidth() / button_Denominator, backwardOn.getHeight() / button_Denominator);
                else
                    sb.draw(backwardOff, 590, 122,
                            backwardOff.getWidth() / button_Denominator, backwardOff.getHeight() / button_Denominator);

                if (cur_level < max_unlocked_level)
                    sb.draw(forwardOn, 640, 122,
                            forwardOn.getWidth() / button_Denominator, forwardOn.getHeight() / button_Denominator);
                else
                    sb.draw(forwardOff, 640, 122,
                            forwardOff.getWidth() / button_Denominator, forwardOff.getHeight() / button_Denominator);

                if (InitializeState.Hints > 0)
                    sb.draw(hint, 690, 122,
                            hint.getWidth() / button_Denominator, hint.getHeight() / button_Denominator);
                else
                    sb.draw(hintOff, 690, 122,
                            hintOff.getWidth() / button_Denominator, hintOff.getHeight() / button_Denominator);

                if (!MovieName.equals(""))
                    sb.draw(movie, 740, 122,
                            movie.getWidth() / button_Denominator, movie.getHeight() / button_Denominator);

                // The caption shows during the first MOVIENAME_DISPLAY_TIME seconds. Its height
                // depends on sentence length: 125 or more → y 145, 35 to 124 → y 150, under 35 → y
                // 205.
                if (movieNameTime < MOVIENAME_DISPLAY_TIME) {
                    font20.setColor(Color.WHITE);
                    String str = MovieName + " (" + MovieYear + ")";
                    glyphLayout.setText(font20, str);

                    if (sentence.length() >= UPPER_SIZE_LIMIT) {
                        font20.draw(sb, str, 25, 145);
                    } else if (sentence.length() < UPPER_SIZE_LIMIT && sentence.length() >= MUCH_LOWER_SIZE_LIMIT) {
                        font20.draw(sb, str, 25, 150);
                    } else {
                        font20.draw(sb, str, 25, 205);
                    }
                }
            } else {
                // The finished view always shows the caption, at y 140, 150 or 200 by the same
                // length bands, plus the info button (both skipped in HELP) and the five bottom
                // icons. The next icon is greyed at the highest unlocked level.
                font25.setColor(Color.WHITE);
                String str = MovieName + " (" + MovieYear + ")";
                glyphLayout.setText(font25, str);
                if (!(MenuState.LEVEL_TYPE.equals("HELP"))) {
                    if (sentence.length() >= UPPER_SIZE_LIMIT) {
                        font25.draw(sb, str, 25, 140);
                    } else if (sentence.length() < UPPER_SIZE_LIMIT && sentence.length() >= MUCH_LOWER_SIZE_LIMIT) {
                        font25.draw(sb, str, 25, 150);
                    } else {
                        font25.draw(sb, str, 25, 200);
                    }

                    sb.draw(info, 740, 122,
                            info.getWidth() / button_Denominator, info.getHeight() / button_Denominator);
                }

                if (cur_level > 1)
                    sb.draw(backOnIcon, 133 - backOnIcon.getWidth() / (icon_Denominator * 2), 20,
                            backOnIcon.getWidth() / icon_Denominator, backOnIcon.getHeight() / icon_Denominator);
                else
                    sb.draw(backOffIcon, 133 - backOffIcon.getWidth() / (icon_Denominator * 2), 20,
                            backOffIcon.getWidth() / icon_Denominator, backOffIcon.getHeight() / icon_Denominator);
                sb.draw(share, 266 - share.getWidth() / (icon_Denominator * 2), 20,
                        share.getWidth() / icon_Denominator, share.getHeight() / icon_Denominator);
                sb.draw(rateUs, 400 - rateUs.getWidth() / (icon_Denominator * 2), 20,
                        rateUs.getWidth() / icon_Denominator, rateUs.getHeight() / icon_Denominator);
                sb.draw(home, 533 - home.getWidth() / (icon_Denominator * 2), 20,
                        home.getWidth() / icon_Denominator, home.getHeight() / icon_Denominator);
                if (cur_level < max_unlocked_level)
                    sb.draw(nextOnIcon, 666 - nextOnIcon.getWidth() / (icon_Denominator * 2), 20,
                            nextOnIcon.getWidth() / icon_Denominator, nextOnIcon.getHeight() / icon_Denominator);
                else
                    sb.draw(nextOffIcon, 666 - nextOffIcon.getWidth() / (icon_Denominator * 2), 20,
                            nextOffIcon.getWidth() / icon_Denominator, nextOffIcon.getHeight() / icon_Denominator);
            }

            for (Tile tile : tiles)
            {
                // Tiles are scaled by the same denominator the layout used, so on-screen sizes
                // match the row-wrap arithmetic.
                sb.draw(tile.getTile(), tile.getTilePos().x, tile.getTilePos().y,
                        tile.getTile().getWidth() / (float) Tile.tile_Denominator,
                        tile.getTile().getHeight() / (float) Tile.tile_Denominator);

                // Sentences of 70 or more characters use the smaller font. Highlighted tiles get
                // black letters, the rest white.
                if(sentence.length() >= LOWER_SIZE_LIMIT) {
                    if(tile.getIsTouched())
                        font20.setColor(Color.BLACK);
                    else
                        font20.setColor(Color.WHITE);
                    glyphLayout.setText(font20, tile.getDisplayLetter());
                    // Centres the letter on the tile. BitmapFont draws from the top of the text,
                    // so half the glyph height is added to y. Example: a 400-pixel tile at
                    // denominator 8 is 50 wide, so a 14-wide glyph starts 25 - 7 = 18 units in.
                    font20.draw(sb, tile.getDisplayLetter(),
                            tile.getTilePos().x - glyphLayout.width/2f + tile.getTile().getWidth() / (float) Tile.tile_Denominator/2f,
                            tile.getTilePos().y + glyphLayout.height/2f + tile.getTile().getHeight() / (float) Tile.tile_Denominator/2f);
                } else {
                    if(tile.getIsTouched())
                        font25.setColor(Color.BLACK);
                    else
                        font25.setColor(Color.WHITE);
                    glyphLayout.setText(font25, tile.getDisplayLetter());
                    font25.draw(sb, tile.getDisplayLetter(),
                            tile.getTilePos().x - glyphLayout.width/2f + tile.getTile().getWidth() / (float) Tile.tile_Denominator/2f,
                            tile.getTilePos().y + glyphLayout.height/2f + tile.getTile().getHeight() / (float) Tile.tile_Denominator/2f);
                }
            }

            // Alphabet buttons are not drawn in HELP, and after a win their list is empty. Tool
            // buttons get an empty label, so their texture alone shows.
            if (!(MenuState.LEVEL_TYPE.equals("HELP"))) {
                for (Alphabet alpha : alphabets) {
                    font25.setColor(Color.BLACK);
                    sb.draw(alpha.getAlphabet(),
                            alpha.getAlphabetPos().x,
                            alpha.getAlphabetPos().y,
                            (float) (alpha.getAlphabet().getWidth() / Alphabet.alphabet_Denominator),
                            (float) (alpha.getAlphabet().getHeight() / Alphabet.alphabet_Denominator));
                    if (!Character.isDigit(alpha.getAlphabetLetter().charAt(0)))
                        glyphLayout.setText(font25, "" + alpha.getAlphabetLetter());
                    else
                        glyphLayout.setText(font25, "");
                    font25.draw(sb, glyphLayout,
                            (float) (alpha.getAlphabetPos().x + (alpha.getAlphabet().getWidth()) / (Alphabet.alphabet_Denominator * 2f)) - glyphLayout.width / 2f,
                            (float) (alpha.getAlphabetPos().y + (alpha.getAlphabet().getHeight()) / (Alphabet.alphabet_Denominator * 2f) + glyphLayout.height / 2f));
                }
            }
        }
        else
        {
            // Only one dialog texture is drawn, chosen in this order, at half size centred on
            // (400, 240): x = 400 - w/4 and width w/2.
            if(isWatchAdDlg)
                sb.draw(watchAdDlg, 400 - watchAdDlg.getWidth()/4, 240 - watchAdDlg.getHeight()/4,
                        watchAdDlg.getWidth()/2, watchAdDlg.getHeight()/2);
            else if(isNextDlg)
                sb.draw(nextDlg, 400 - nextDlg.getWidth()/4, 240 - nextDlg.getHeight()/4,
                        nextDlg.getWidth()/2, nextDlg.getHeight()/2);
            else if(isPreviousDlg)
                sb.draw(previousDlg, 400 - previousDlg.getWidth()/4, 240 - previousDlg.getHeight()/4,
                        previousDlg.getWidth()/2, previousDlg.getHeight()/2);
            else if(isResetDlg)
                sb.draw(resetDlg, 400 - resetDlg.getWidth()/4, 240 - resetDlg.getHeight()/4,
                        resetDlg.getWidth()/2, resetDlg.getHeight()/2);
            else if(isRevealLetterDlg)
                sb.draw(revealLetterDlg, 400 - revealLetterDlg.getWidth()/4, 240 - revealLetterDlg.getHeight()/4,
                        revealLetterDlg.getWidth()/2, revealLetterDlg.getHeight()/2);
            else if(isRevealMistakeDlg)
                sb.draw(revealMistakeDlg, 400 - revealMistakeDlg.getWidth()/4, 240 - revealMistakeDlg.getHeight()/4,
                        revealMistakeDlg.getWidth()/2, revealMistakeDlg.getHeight()/2);
            // Same integer formulas as yesRect and noRect, so the buttons line up with their hit
            // areas.
            sb.draw(yes, 400 - yes.getWidth()/7 - yes.getWidth()/5, 240 - yes.getHeight()*10/22,
                    yes.getWidth()*10/35, yes.getHeight()*10/35);
            sb.draw(no, 400 - no.getWidth()/7 + no.getWidth()/5, 240 - no.getHeight()*10/22,
                    no.getWidth()*10/35, no.getHeight()*10/35);
        }

        sb.end();

        if (Toast.SHOW_TOAST)
        {
            // Once the toast has been up longer than TOAST_DISPLAY_TIME, the flag and timer reset.
            // The toast is still drawn on this last frame.
            if(toastTime > TOAST_DISPLAY_TIME) {
                Toast.SHOW_TOAST = false;
                toastTime = 0f;
            }

            if(toast != null)
                toast.render(Gdx.graphics.getDeltaTime());
        }
    }

    /**
     * Touches are processed before the win check, so a letter placed this frame can finish the
     * puzzle in the same frame.
     */
    @Override
    public void update(float dt) {
        handleInput();

        if(Toast.SHOW_TOAST)
            toastTime += dt;

        if(showMovie)
            movieNameTime += dt;

        int correct = 0;
        for (Tile tile : tiles) {
            // Letters on finished tiles are marked used on their buttons, so they can't be placed
            // again. Only ASCII letters are matched, because only those have buttons.
            if (tile.getIsFinal()) {
                char c = tile.getActualLetter().charAt(0);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    for (Alphabet alphabet : alphabets) {
                        if (alphabet.getAlphabetLetter().equals(tile.getActualLetter())) {
                            alphabet.setIsSet(true);
                        }
                    }
                }
            }

            // A tile counts as correct whenever its shown letter equals its actual letter,
            // finished or not.
            if (tile.getDisplayLetter().equals(tile.getActualLetter())) {
                correct++;
            }
        }

        // Requires at least one tile and every tile correct. WIN_FLAG stops this block from
        // running again on later frames.
        if (tiles.size !=0 && correct == tiles.size && Tile.WIN_FLAG == false) {
            for (Tile tile : tiles) {
                if (!tile.getIsFinal()) {
                    tile.setIsFinal(true);
                }
            }

            // The buttons are disposed and removed here, so dispose later finds an empty list and
            // does not release them twice.
            for (Alphabet alphabet : alphabets) {
                alphabet.dispose();
            }
            alphabets.clear();
            Tile.WIN_FLAG = true;
            toast = toastFactory.create("Great work Detective !!", Toast.Length.SHORT);
            if (InitializeState.IsSoundOn)
                winSound.play(0.50f);

            // Unlocks only when the solved level is below the total and at or past the current
            // unlock point. Example: 50 levels, 7 unlocked, solving 7 raises the unlock to 8,
            // saves it, and submits 7. Replaying level 5 or solving level 50 changes nothing.
            if (MenuState.LEVEL_NUMBER < max_levels && MenuState.LEVEL_NUMBER >= max_unlocked_level) {
                String leaderboardID = "";
                if (MenuState.LEVEL_TYPE.equals("ENGLISH")) {
                    if (InitializeState.English_Level <= max_unlocked_level) {
                        max_unlocked_level++;
                        Gdx.app.getPreferences("MQCE_settings").putInteger("EnglishLevel", max_unlocked_level).flush();
                        InitializeState.English_Level = max_unlocked_level;
                        leaderboardID = "LEADERBOARD_ID_ENGLISH";
                    }
                } else if (MenuState.LEVEL_TYPE.equals("HINDI")) {
                    if (InitializeState.Hindi_Level <= max_unlocked_level) {
                        max_unlocked_level++;
                        Gdx.app.getPreferences("MQCE_settings").putInteger("HindiLevel", max_unlocked_level).flush();
                        InitializeState.Hindi_Level = max_unlocked_level;
                        leaderboardID = "LEADERBOARD_ID_HINDI";
                    }
                } else if (MenuState.LEVEL_TYPE.equals("MARATHI")) {
                    if (InitializeState.Marathi_Level <= max_unlocked_level) {
                        max_unlocked_level++;
                        Gdx.app.getPreferences("MQCE_settings").putInteger("MarathiLevel", max_unlocked_level).flush();
                        InitializeState.Marathi_Level = max_unlocked_level;
                        leaderboardID = "LEADERBOARD_ID_MARATHI";
                    }
                }

                // A score goes out only when one of the three language branches raised the unlock.
                // HELP and replays leave the ID empty, so nothing is submitted.
                if(!leaderboardID.equals(""))
                    MQCE.usefulhandler.submitScore(leaderboardID, max_unlocked_level-1);
            }
        }
    }
}
