/*
 * Shows a screen of two tappable banners that open external store pages, with a title banner over
 * the background picked by InitializeState.bg_ID. The constructor loads every texture and the tick
 * sound and builds hit rectangles matching where render draws the two banners. update only polls
 * input: taps are unprojected into the 800x480 camera space, the tick plays when sound is enabled,
 * and the back or menu key returns to MenuState. dispose releases everything the constructor
 * loaded.
 */
package com.bralerio.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class MoreGamesState extends State {

    private Texture bg;

    private Texture moreGamesBanner;
    private Texture fiftyinone;
    private Texture bmmg;

    private Rectangle fiftyinoneRect;
    private Rectangle bmmgRect;

    private Sound tickSound;

    public MoreGamesState(GameStateManager gsm){
        super(gsm);
        // Fixes the world to 800x480 with y pointing up, so every layout number below and the
        // unprojected touch coordinates share this one space.
        cam.setToOrtho(false, 800, 480);

        tickSound = Gdx.audio.newSound(Gdx.files.internal("audios/tick.mp3"));

        bg = new Texture("graphics/bg_" + InitializeState.bg_ID + ".png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        moreGamesBanner = new Texture("graphics/MoreGamesBanner.png");
        moreGamesBanner.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        fiftyinone = new Texture("graphics/FiftyInOne.png");
        fiftyinone.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        bmmg = new Texture("graphics/BMMG.png");
        bmmg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Hit box centred on (114, 288) at one fifth of the texture size, matching the draw call
        // in render; integer division truncates, so a 512x256 texture gives a 102x51 box starting
        // at (63, 263).
        fiftyinoneRect =  new Rectangle(114 - fiftyinone.getWidth()/10 , 288 - fiftyinone.getHeight()/10, fiftyinone.getWidth()/5, fiftyinone.getHeight()/5);

        // Same scheme centred on (228, 288); if the placement in render changes, this rectangle
        // must change with it or taps will miss the drawn image.
        bmmgRect =  new Rectangle(228 - bmmg.getWidth()/10 , 288 - bmmg.getHeight()/10, bmmg.getWidth()/5, bmmg.getHeight()/5);
    }

    @Override
    public void dispose(){
        bg.dispose();

        moreGamesBanner.dispose();
        fiftyinone.dispose();
        bmmg.dispose();
        tickSound.dispose();
    }

    @Override
    protected void handleInput(){
        if(Gdx.input.justTouched()) {
            Vector3 touch = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
            // Converts the screen-pixel touch, whose y grows downward, into camera coordinates so
            // it can be tested against the rectangles.
            cam.unproject(touch);

            //check for "Fifty In One" button
            if(fiftyinoneRect.contains(touch.x, touch.y)){
                if(InitializeState.IsSoundOn){
                    tickSound.play(1);
                }

                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.FiftyInOne.game");
            }

            //check for "BMMG" button
            if(bmmgRect.contains(touch.x, touch.y)){
                if(InitializeState.IsSoundOn){
                    tickSound.play(1);
                }

                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.kmmg.game");
            }

        }

        if (Gdx.input.isKeyPressed(Input.Keys.BACK)){
            if(InitializeState.IsSoundOn){
                tickSound.play(1);
            }
            // Cleared before the new MenuState is constructed, so its constructor sees an empty
            // LEVEL_TYPE.
            MenuState.LEVEL_TYPE = "";
            gsm.set(new MenuState(gsm));
        }

        if (Gdx.input.isKeyPressed(Input.Keys.MENU)){
            if(InitializeState.IsSoundOn){
                tickSound.play(1);
            }
            MenuState.LEVEL_TYPE = "";
            gsm.set(new MenuState(gsm));
        }

    }

    @Override
    public void render(SpriteBatch sb){
        sb.setProjectionMatrix(cam.combined);
        sb.begin();

        sb.draw(bg, 0, 0, bg.getWidth(), bg.getHeight());

        // Title banner drawn at one third size, centred on (400, 408): a 600-pixel-wide banner is
        // drawn 200 wide starting at x 300.
        sb.draw(moreGamesBanner, 400 - moreGamesBanner.getWidth()/6, 408 - moreGamesBanner.getHeight()/6 , moreGamesBanner.getWidth()/3, moreGamesBanner.getHeight()/3);

        sb.draw(fiftyinone, 114 - fiftyinone.getWidth() / 10, 288 - fiftyinone.getHeight()/10, fiftyinone.getWidth()/5, fiftyinone.getHeight()/5);

        sb.draw(bmmg, 228 - bmmg.getWidth() / 10, 288 - bmmg.getHeight()/10,  bmmg.getWidth()/5, bmmg.getHeight()/5);

        sb.end();
    }

    @Override
    public void update(float dt){
        // Nothing on this screen animates, so update only forwards to input handling and dt is
        // unused.
        handleInput();

    }


}
