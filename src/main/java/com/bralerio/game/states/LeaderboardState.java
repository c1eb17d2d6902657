/*
 * Shows a leaderboard screen with three language buttons, each of which opens the matching
 * leaderboard through MQCE.usefulhandler. The constructor tries to sign in when the internet is
 * available and the user is not yet signed in. It then loads textures and the tick sound and
 * builds hit rectangles that match where render draws each icon. handleInput, called from update
 * each frame, unprojects touches into the 800x480 camera space and tests them against those
 * rectangles; BACK or MENU returns to MenuState.
 */
package com.bralerio.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.bralerio.game.MQCE;

public class LeaderboardState extends State {
    private Texture bg;
    private Texture leaderboardBanner;
    private Texture english,hindi,marathi;
    private Rectangle englishrect, hindirect, marathirect;
    private Sound tickSound;
    public LeaderboardState(GameStateManager gsm)
    {
        super(gsm);
        cam.setToOrtho(false,800.0f,480.0f);
        if(MQCE.usefulhandler.isInternetAvailable()) {
            if (MQCE.usefulhandler.isSignedIn()==false)
                MQCE.usefulhandler.signIn();
        }
        tickSound=Gdx.audio.newSound(Gdx.files.internal("audios/tick.mp3"));
        // Loads the same background id picked in InitializeState.
        bg=new Texture("graphics/bg_"+InitializeState.bg_ID+".png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        leaderboardBanner=new Texture("graphics/LeaderboardBanner.png");
        leaderboardBanner.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        english=new Texture("graphics/English.png");
        english.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        hindi=new Texture("graphics/Hindi.png");
        hindi.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        marathi=new Texture("graphics/Marathi.png");
        marathi.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // These rectangles must stay in step with the draw calls in render: each icon is drawn at
        // quarter size and centred on x=133, 400 or 666 with y=240, so a 400-wide icon spans x=83
        // to 183.
        englishrect=new Rectangle(133-english.getWidth()/8,240-english.getHeight()/8,english.getWidth()/4,english.getHeight()/4);
        hindirect=new Rectangle(400-hindi.getWidth()/8,240-hindi.getHeight()/8,hindi.getWidth()/4,hindi.getHeight()/4);
        marathirect=new Rectangle(666-marathi.getWidth()/8,240-marathi.getHeight()/8,marathi.getWidth()/4,marathi.getHeight()/4);

    }

    @Override
    public void dispose() {
        bg.dispose();
        english.dispose();
        hindi.dispose();
        marathi.dispose();
        leaderboardBanner.dispose();
        tickSound.dispose();
    }

    @Override
    protected void handleInput() {
        if(Gdx.input.justTouched()) {
            Vector3 touch=new Vector3(Gdx.input.getX(),Gdx.input.getY(),0);
            // Touch coordinates are in device pixels with y pointing down; unproject converts them
            // to the camera's 800x480 world with y pointing up, which is the space the rectangles
            // use.
            cam.unproject(touch);
            // The else-if chain lets one touch open at most one leaderboard.
            if(englishrect.contains(touch.x,touch.y))
            {
                if (InitializeState.IsSoundOn) tickSound.play(1);
                MQCE.usefulhandler.showScore("LEADERBOARD_ID_ENGLISH");
            }
            else if (hindirect.contains(touch.x, touch.y)) {
                if (InitializeState.IsSoundOn) tickSound.play(1);
                MQCE.usefulhandler.showScore("LEADERBOARD_ID_HINDI");
            }
            else if(marathirect.contains(touch.x,touch.y)) {
                if (InitializeState.IsSoundOn) tickSound.play(1);
                MQCE.usefulhandler.showScore("LEADERBOARD_ID_MARATHI");
            }
        }
        // isKeyPressed reports a held key, but gsm.set replaces this state at once, so later
        // frames go to the new MenuState; LEVEL_TYPE is cleared before the switch.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            if(InitializeState.IsSoundOn) tickSound.play(1.0f);
            MenuState.LEVEL_TYPE="";
            gsm.set(new MenuState(gsm));
        }
        if(Gdx.input.isKeyPressed(Input.Keys.MENU)) {
            if(InitializeState.IsSoundOn) tickSound.play(1.0f);
            MenuState.LEVEL_TYPE="";
            gsm.set(new MenuState(gsm));
        }
    }

    @Override
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        sb.draw(bg,0,0,bg.getWidth(),bg.getHeight());
        // The banner is drawn at one third size, centred horizontally at 400 and vertically at
        // 408, near the top edge.
        sb.draw(leaderboardBanner,(400-leaderboardBanner.getWidth()/6),408-leaderboardBanner.getHeight()/6,leaderboardBanner.getWidth()/3,leaderboardBanner.getHeight()/3);
        sb.draw(english,(133)-english.getWidth()/8,240-english.getHeight()/8,english.getWidth()/4,english.getHeight()/4);
        sb.draw(hindi,(400)-hindi.getWidth()/8,240-hindi.getHeight()/8,hindi.getWidth()/4,hindi.getHeight()/4);
        sb.draw(marathi,(666)-marathi.getWidth()/8,240-marathi.getHeight()/8,marathi.getWidth()/4,marathi.getHeight()/4);
        sb.end();
    }

    @Override
    public void update(float dt) {
        // Nothing animates here, so update only polls input.
        handleInput();
    }
}
