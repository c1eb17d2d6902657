/*
 * Main menu screen on the game state stack. The constructor loads textures, a sound and a font
 * once. Each frame, update polls input and advances a one-second banner timer, and render draws
 * either the menu or a quit confirmation depending on isQuit. Touches are mapped into an 800x480
 * camera space and tested against rectangles built from the same formulas render uses for drawing,
 * so the two must change together. A language tap publishes the language and level through static
 * fields and then pushes the play state, while the static hint purchase handlers update the shared
 * count in InitializeState and persist it to the MQCE_settings preferences.
 */
package com.bralerio.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.bralerio.game.MQCE;
import com.bralerio.game.scenes.MyFont;
import com.bralerio.game.scenes.Toast;
import com.bralerio.game.sprites.DbEntity;

public class MenuState  extends State {
    /**
     * While true, handleInput tests only the Yes and No rectangles and render draws the quit
     * dialog instead of the menu; BACK or MENU set it, and Yes or No clear it.
     */
    private boolean isQuit = false;
    /**
     * Compared against PlayState.TOAST_DISPLAY_TIME in render; once it is exceeded it goes back to
     * zero and the shared Toast.SHOW_TOAST flag is cleared.
     */
    private float toastTime = 0.0f;
    public static boolean GET_REWARD = false;
    public static boolean REWARD_AD_CLOSED = false;
    /**
     * Set by a menu tap to that language's saved level from InitializeState, or to 1 for help,
     * just before the play state is pushed.
     */
    public static int LEVEL_NUMBER = 0;
    /**
     * Empty until a menu choice sets "ENGLISH", "HINDI", "MARATHI" or "HELP"; handleInput pushes a
     * PlayState whenever it is non-empty.
     */
    public static String LEVEL_TYPE = "";
    public static boolean is200Purchased = false;
    public static boolean is500Purchased = false;

    private Toast toast;
    /**
     * Set to false by the 500-hint purchase; nothing in this class sets it back to true.
     */
    public static boolean ENABLE_ADS = true;
    public static boolean ENABLE_BANNER = false;

    /**
     * Seconds into the banner cycle, kept between 0 and about 1 by update and read by render to
     * alternate the two banner images.
     */
    float animationTime = 0f;

    /**
     * Static, so it needs no menu instance; it raises the shared hint count by 200 and flushes the
     * new total under "Hints", so 35 hints become 235.
     */
    public static void On200HintsPurchased()
    {
        is200Purchased = true;
        InitializeState.Hints += 200;
        Gdx.app.getPreferences("MQCE_settings").putInteger("Hints",InitializeState.Hints).flush();
    }

    /**
     * Besides adding 500 hints and storing the total, this persists the "Hints500" flag and turns
     * ads off for the running session through ENABLE_ADS.
     */
    public static void On500HintsPurchased()
    {
        Gdx.app.getPreferences("MQCE_settings").putBoolean("Hints500",true).flush();
        is500Purchased = true;
        ENABLE_ADS = false;
        InitializeState.Hints += 500;
        Gdx.app.getPreferences("MQCE_settings").putInteger("Hints",InitializeState.Hints).flush();
    }

    /**
     * Each texture is loaded once in the constructor and released in dispose; soundOn and soundOff
     * share one position, and only one of them is drawn.
     */
    private Texture bg,english,hindi,marathi,quitDlg,yes,no,banner1,banner2,
    detective,help,soundOn,soundOff,moreGames,purchase,leaderboard,helpVid;
    /**
     * Hit areas in 800x480 camera coordinates, each built from the same expression render uses to
     * place its texture.
     */
    private Rectangle englishrect,hindirect,marathirect,yesRect,noRect,bannerRect,detectiveRect,helpRect,
            soundRect,moreGamesRect,purchaseRect,leaderboardRect,helpVidRect;
    private Sound tickSound;
    private MyFont myfont50;
    private BitmapFont font50;
    private Toast.ToastFactory toastFactory;

    public MenuState(GameStateManager gsm) {
        super(gsm);
        // False gives a y-up camera over an 800x480 world; every position below and every
        // unprojected touch uses this space.
        cam.setToOrtho(false,800f,480f);

        // The background is picked by InitializeState.bg_ID, so a bg_ID of 3 loads
        // graphics/bg_3.png.
        bg = new Texture("graphics/bg_"+InitializeState.bg_ID+".png");
        // Linear filtering smooths these textures, which are drawn scaled down to a quarter, half
        // or 2/7 of their size rather than at native size.
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        english = new Texture("graphics/English.png");
        english.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        hindi = new Texture("graphics/Hindi.png");
        hindi.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        marathi = new Texture("graphics/Marathi.png");
        marathi.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        quitDlg = new Texture("graphics/QuitDlg.png");
        quitDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        yes = new Texture("graphics/yes.png");
        yes.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        no = new Texture("graphics/no.png");
        no.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        banner1 = new Texture("graphics/banner1.png");
        banner1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        banner2 = new Texture("graphics/banner2.png");
        banner2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        detective = new Texture("graphics/detective.png");
        detective.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        help = new Texture("graphics/help.png");
        help.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        soundOn = new Texture("graphics/soundOn.png");
        soundOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        soundOff = new Texture("graphics/soundOff.png");
        soundOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        moreGames = new Texture("graphics/moreGames.png");
        moreGames.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        purchase = new Texture("graphics/purchase.png");
        purchase.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        leaderboard = new Texture("graphics/leaderboard.png");
        leaderboard.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        helpVid = new Texture("graphics/helpVid.png");
        helpVid.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Integer division on getWidth: the language buttons are a quarter of texture size,
        // centred at x 133, 400 and 666, and for a 400-wide image the English rectangle starts at
        // 133-50=83 and is 100 wide.
        englishrect = new Rectangle(133-english.getWidth()/8,48,english.getWidth()/4,english.getHeight()/4);
        hindirect = new Rectangle(400-hindi.getWidth()/8,48,hindi.getWidth()/4,hindi.getHeight()/4);
        marathirect = new Rectangle(666-marathi.getWidth()/8,48,marathi.getWidth()/4,marathi.getHeight()/4);
        // Yes and No are 2/7 of texture size, with centres w/5 left and right of x 400; for a
        // 140-wide image Yes spans 352 to 392 and No spans 408 to 448.
        yesRect = new Rectangle(400-yes.getWidth()/7-(yes.getWidth()/5), 240-yes.getHeight()*10/22,yes.getWidth()*10/35,yes.getHeight()*10/35);
        noRect = new Rectangle(400-no.getWidth()/7+(no.getWidth()/5), 240-no.getHeight()*10/22,no.getWidth()*10/35,no.getHeight()*10/35);
        // Banner and detective are half size, centred at (400,273) and (133,273).
        bannerRect = new Rectangle(400-banner1.getWidth()/4,273-banner1.getHeight()/4,banner1.getWidth()/2,banner1.getHeight()/2);
        detectiveRect = new Rectangle(133-detective.getWidth()/4,273-detective.getHeight()/4,detective.getWidth()/2,detective.getHeight()/2);
        // Help is quarter size and centred midway between x 400+w/4 and 800, where w is its width;
        // with w 400 that lies between 500 and 800, so the centre is 650 and the rectangle starts
        // at 600 and is 100 wide.
        helpRect = new Rectangle(400-help.getWidth()/4+help.getWidth()/2+((800-((400-help.getWidth()/4+help.getWidth()/2)))/2)-help.getWidth()/8,273-help.getHeight()/8,help.getWidth()/4,help.getHeight()/4);
        // The top-row buttons are scaled by 1.5/button_Denominator in float arithmetic and centred
        // at y 446 and at x 500, 562, 625, 687 and 750; the 20f divisor yields half the size,
        // which the subtraction uses to centre each rectangle.
        soundRect = new Rectangle(500f-(soundOn.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(soundOn.getHeight()*15/(PlayState.button_Denominator*20f)),soundOn.getWidth()*15/(PlayState.button_Denominator*10f),soundOn.getHeight()*15/(PlayState.button_Denominator*10f));
        moreGamesRect = new Rectangle(562f-(moreGames.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(moreGames.getHeight()*15/(PlayState.button_Denominator*20f)),moreGames.getWidth()*15/(PlayState.button_Denominator*10f),moreGames.getHeight()*15/(PlayState.button_Denominator*10f));
        purchaseRect = new Rectangle(625f-(purchase.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(purchase.getHeight()*15/(PlayState.button_Denominator*20f)),purchase.getWidth()*15/(PlayState.button_Denominator*10f),purchase.getHeight()*15/(PlayState.button_Denominator*10f));
        leaderboardRect = new Rectangle(687f-(leaderboard.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(leaderboard.getHeight()*15/(PlayState.button_Denominator*20f)),leaderboard.getWidth()*15/(PlayState.button_Denominator*10f),leaderboard.getHeight()*15/(PlayState.button_Denominator*10f));
        helpVidRect = new Rectangle(750f-(helpVid.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(helpVid.getHeight()*15/(PlayState.button_Denominator*20f)),helpVid.getWidth()*15/(PlayState.button_Denominator*10f),helpVid.getHeight()*15/(PlayState.button_Denominator*10f));

        // One tick sound serves every button, and it is played only while IsSoundOn is true.
        tickSound = Gdx.audio.newSound(Gdx.files.internal("audios/tick.mp3"));

        // font50 belongs to myfont50, so it is released through the wrapper in dispose rather than
        // directly.
        myfont50 = new MyFont("fonts/Ubuntu-Bold.ttf", 50, Color.BLACK);
        font50 = myfont50.getFont();
        toastFactory = new Toast.ToastFactory.Builder()
                .font(font50)
                .backgroundColor(Color.ROYAL)
                .fontColor(Color.WHITE)
                .build();


        // Sign-in is attempted only when online and not already signed in, so returning to the
        // menu does not repeat it.
        if( MQCE.usefulhandler.isInternetAvailable() && !MQCE.usefulhandler.isSignedIn() ) MQCE.usefulhandler.signIn();

        InitializeState.Last_state = "MenuState";
    }

    /**
     * Releases every texture, the tick sound and the font wrapper made in the constructor; the
     * quit path also calls it directly before requesting exit.
     */
    @Override
    public void dispose() {
        bg.dispose();
        english.dispose();
        hindi.dispose();
        marathi.dispose();
        quitDlg.dispose();
        yes.dispose();
        no.dispose();
        banner1.dispose();
        banner2.dispose();
        detective.dispose();
        help.dispose();
        soundOn.dispose();
        soundOff.dispose();
        moreGames.dispose();
        purchase.dispose();
        leaderboard.dispose();
        helpVid.dispose();
        tickSound.dispose();
        myfont50.dispose();
    }

    @Override
    protected void handleInput() {

        // justTouched fires once per press, so a held finger does not repeat an action every
        // frame.
        if(Gdx.input.justTouched()) {
            Vector3 vec = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
            // unproject turns pixel coordinates, whose y grows downward, into y-up camera
            // coordinates that match the rectangles.
            cam.unproject(vec);

            if(!isQuit) {
                // The language and help tests form an else-if chain, so each touch picks at most
                // one of them; the buttons after the push are tested independently.
                if (englishrect.contains(vec.x, vec.y)) {

                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                    LEVEL_TYPE = "ENGLISH";
                    LEVEL_NUMBER = InitializeState.English_Level;
                }
                else if (hindirect.contains(vec.x, vec.y)) {

                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                    LEVEL_TYPE = "HINDI";
                    LEVEL_NUMBER = InitializeState.Hindi_Level;
                }
                else if (marathirect.contains(vec.x, vec.y)) {

                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                    LEVEL_TYPE = "MARATHI";
                    LEVEL_NUMBER = InitializeState.Marathi_Level;
                }
                else if (helpRect.contains(vec.x, vec.y)) {

                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);

                    LEVEL_TYPE = "HELP";
                    LEVEL_NUMBER = 1;
                }

                // The static level fields are assigned before PlayState is constructed, so the
                // selection is in place when the new state starts.
                if(!LEVEL_TYPE.equals("")) {
                    gsm.push(new PlayState(gsm));
                }

                if (bannerRect.contains(vec.x, vec.y)) {
                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.bralerio.game");
                }
                if (detectiveRect.contains(vec.x, vec.y)) {
                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                    toast = toastFactory.create("Help Me Uncover Mystery Of Hidden Movie Quotes !!", Toast.Length.LONG);
                }
                // The flipped value is persisted under "Sound", and the tick plays after the flip,
                // so it is heard only when sound is switched on.
                if (soundRect.contains(vec.x, vec.y)) {
                    InitializeState.IsSoundOn = !InitializeState.IsSoundOn;
                    Gdx.app.getPreferences("MQCE_settings").putBoolean("Sound", InitializeState.IsSoundOn).flush();
                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                }
                if(moreGamesRect.contains(vec.x, vec.y)) {
                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                    gsm.push(new MoreGamesState(gsm));
                }
                if(purchaseRect.contains(vec.x, vec.y)) {
                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                    gsm.push(new PurchaseState(gsm));
                }
                if(leaderboardRect.contains(vec.x, vec.y)) {
                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                    gsm.push(new LeaderboardState(gsm));
                }
                if(helpVidRect.contains(vec.x, vec.y)) {
                    if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                    Gdx.net.openURI("https://youtu.be/v_bfgoyXKTw");
                }
            }

            else if(yesRect.contains(vec.x,vec.y)) {
                // Reached only while the quit dialog is open. Shutdown runs in this order: release
                // each database entity and empty the shared list, flush preferences, dispose the
                // handler, release this screen's resources, then request exit.
                if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                // Do Quit Specific Operations Here

                for(DbEntity dbentity:InitializeState.dbentities)
                {
                    dbentity.dispose();
                }
                InitializeState.dbentities.clear();
                Gdx.app.getPreferences("MQCE_settings").flush();

                MQCE.usefulhandler.DISPOSE();
                dispose();

                isQuit = false;
                Gdx.app.exit();
            }
            else if(noRect.contains(vec.x,vec.y)) {
                if (InitializeState.IsSoundOn) tickSound.play(1.0f);
                // No only closes the dialog, and render shows the menu again on the next frame.
                isQuit = false;
            }

        }
        // Only a fresh press counts, so a BACK still held from the screen that returned here does
        // not open the quit dialog.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            // When the dialog is already open, the return also skips the MENU check below for this
            // frame.
            if(isQuit) return;
            if (InitializeState.IsSoundOn) tickSound.play(1.0f);
            isQuit = true;
        }

        // MENU opens the same quit dialog as BACK.
        if(Gdx.input.isKeyJustPressed(Input.Keys.MENU)) {

            if(isQuit) return;
            if (InitializeState.IsSoundOn) tickSound.play(1.0f);
            isQuit = true;
        }
    }

    @Override
    public void update(float dt) {

        // Input is handled once per frame, before the banner timer advances.
        handleInput();

        animationTime += dt;

        // Resetting to 0 instead of subtracting 1 drops the overshoot, so 0.98 plus a 0.05 step
        // gives 1.03, which becomes 0, and each cycle runs slightly over a second.
        if ( animationTime > 1 ) animationTime = 0;
    }

    @Override
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        // The background is drawn first at native size, so everything else lands on top of it.
        sb.draw(bg,0,0,bg.getWidth(),bg.getHeight());
        if(isQuit) {
            // The dialog is half size and centred on (400,240); Yes and No are drawn with the same
            // expressions as yesRect and noRect.
            sb.draw(quitDlg,400-quitDlg.getWidth()/4,240-quitDlg.getHeight()/4,quitDlg.getWidth()/2,quitDlg.getHeight()/2);
            sb.draw(yes,400-yes.getWidth()/7-(yes.getWidth()/5), 240-yes.getHeight()*10/22,yes.getWidth()*10/35,yes.getHeight()*10/35);
            sb.draw(no,400-no.getWidth()/7+(no.getWidth()/5), 240-no.getHeight()*10/22,no.getWidth()*10/35,no.getHeight()*10/35);
        }
        else {
            sb.draw(english,133-english.getWidth()/8,48,english.getWidth()/4,english.getHeight()/4);
            sb.draw(hindi,400-hindi.getWidth()/8,48,hindi.getWidth()/4,hindi.getHeight()/4);
            sb.draw(marathi,666-marathi.getWidth()/8,48,marathi.getWidth()/4,marathi.getHeight()/4);

            // banner1 shows for the first half-second of each cycle and banner2 for the second,
            // which makes the banner blink.
            if ( animationTime < 0.5 )
                sb.draw(banner1,400-banner1.getWidth()/4,273-banner1.getHeight()/4,banner1.getWidth()/2,banner1.getHeight()/2);
            else if ( animationTime > 0.5 && animationTime < 1 )
                sb.draw(banner2,400-banner2.getWidth()/4,273-banner2.getHeight()/4,banner2.getWidth()/2,banner2.getHeight()/2);

            sb.draw(detective,133-detective.getWidth()/4,273-detective.getHeight()/4,detective.getWidth()/2,detective.getHeight()/2);
            sb.draw(help,400-help.getWidth()/4+help.getWidth()/2+((800-((400-help.getWidth()/4+help.getWidth()/2)))/2)-help.getWidth()/8,273-help.getHeight()/8,help.getWidth()/4,help.getHeight()/4);
            // The sound icon is chosen from the current IsSoundOn, so a toggle shows on the next
            // frame.
            if(InitializeState.IsSoundOn) sb.draw(soundOn,500f-(soundOn.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(soundOn.getHeight()*15/(PlayState.button_Denominator*20f)),soundOn.getWidth()*15/(PlayState.button_Denominator*10f),soundOn.getHeight()*15/(PlayState.button_Denominator*10f));
            else sb.draw(soundOff,500f-(soundOff.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(soundOff.getHeight()*15/(PlayState.button_Denominator*20f)),soundOff.getWidth()*15/(PlayState.button_Denominator*10f),soundOff.getHeight()*15/(PlayState.button_Denominator*10f));
            sb.draw(moreGames,562f-(moreGames.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(moreGames.getHeight()*15/(PlayState.button_Denominator*20f)),moreGames.getWidth()*15/(PlayState.button_Denominator*10f),moreGames.getHeight()*15/(PlayState.button_Denominator*10f));
            sb.draw(purchase,625f-(purchase.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(purchase.getHeight()*15/(PlayState.button_Denominator*20f)),purchase.getWidth()*15/(PlayState.button_Denominator*10f),purchase.getHeight()*15/(PlayState.button_Denominator*10f));
            sb.draw(leaderboard,687f-(leaderboard.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(leaderboard.getHeight()*15/(PlayState.button_Denominator*20f)),leaderboard.getWidth()*15/(PlayState.button_Denominator*10f),leaderboard.getHeight()*15/(PlayState.button_Denominator*10f));
            sb.draw(helpVid,750f-(helpVid.getWidth()*15/(PlayState.button_Denominator*20f)),446f-(helpVid.getHeight()*15/(PlayState.button_Denominator*20f)),helpVid.getWidth()*15/(PlayState.button_Denominator*10f),helpVid.getHeight()*15/(PlayState.button_Denominator*10f));
        }
        sb.end();


        // The toast is drawn after sb.end, outside the menu batch and on top of the menu, and only
        // while Toast.SHOW_TOAST is set.
        if(Toast.SHOW_TOAST) {
            if(toastTime > PlayState.TOAST_DISPLAY_TIME) {
                Toast.SHOW_TOAST = false;
                toastTime = 0.0f;
            }

            // toast stays null until the detective is tapped, so the check avoids a null call; the
            // toast advances by the frame delta.
            if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
        }

    }

}
