/*
 * Shows a splash screen while loading saved settings and the word database into static fields that
 * other states read. The constructor reads each value from the MQCE_settings preferences, falling
 * back when a key is absent. It then picks one of three backgrounds and builds one DbEntity per
 * line of the database file. If DbEntity reports an error it frees everything and exits the app;
 * otherwise update moves to MenuState after more than seven seconds.
 */
package com.bralerio.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bralerio.game.MQCE;
import com.bralerio.game.sprites.DbEntity;

import java.util.ArrayList;
import java.util.Random;

public class InitializeState extends State {
    private Texture bg;
    private Texture appowners;
    public static ArrayList<DbEntity> dbentities;
    /**
     * Shared across states; LeaderboardState loads the same bg_ image from it.
     */
    public static int bg_ID=1;
    public static int English_Level=1;
    public static int Hindi_Level=1;
    public static int Marathi_Level=1;
    public static int Hints=50;
    public static boolean IsSoundOn=true;
    public static String Last_state;
    private float intilizeStateTime=0.0f;
    private boolean isloaded=false;
    private int MAX_BG=3;
    public InitializeState(final GameStateManager gsm) {
        super(gsm);
        cam.setToOrtho(false,800.0f,480.0f);
        if (Gdx.app.getPreferences("MQCE_settings").contains("EnglishLevel"))
            English_Level=Gdx.app.getPreferences("MQCE_settings").getInteger("EnglishLevel");
        else English_Level=1;
        if (Gdx.app.getPreferences("MQCE_settings").contains("HindiLevel"))
            Hindi_Level=Gdx.app.getPreferences("MQCE_settings").getInteger("HindiLevel");
        else Hindi_Level=1;
        if (Gdx.app.getPreferences("MQCE_settings").contains("MarathiLevel"))
            Marathi_Level=Gdx.app.getPreferences("MQCE_settings").getInteger("MarathiLevel");
        else Marathi_Level=1;
        // Only the presence of the Hints500 key is checked; it marks the purchase and turns ads
        // off.
        if (Gdx.app.getPreferences("MQCE_settings").contains("Hints500"))
        {MenuState.is500Purchased=true; MenuState.ENABLE_ADS=false;}
        else {MenuState.is500Purchased=false;MenuState.ENABLE_ADS=true;}
        // Unlike the levels, a missing Hints or Sound key keeps the current static value (50 hints
        // and sound on at first start).
        if (Gdx.app.getPreferences("MQCE_settings").contains("Hints"))
            Hints=Gdx.app.getPreferences("MQCE_settings").getInteger("Hints");
        if (Gdx.app.getPreferences("MQCE_settings").contains("Sound"))
            IsSoundOn=Gdx.app.getPreferences("MQCE_settings").getBoolean("Sound");
        // nextInt(3)+1 yields 1, 2 or 3, so the file is bg_1.png to bg_3.png.
        bg_ID=new Random().nextInt(MAX_BG)+1;
        bg=new Texture("graphics/bg_"+bg_ID+".png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        appowners=new Texture("graphics/appownersIcon.png");
        appowners.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dbentities=new ArrayList<DbEntity>();
        dbentities.clear();
        String dbcontents=Gdx.files.internal("db/db.1.0.2").readString();
        // Splits on LF or CRLF so each line becomes one DbEntity; DbError is checked only after
        // every line is parsed.
        for (String line : dbcontents.split("\\r?\\n"))
        {
            dbentities.add(new DbEntity(line));
        }
        if (DbEntity.DbError==true) {
            // isloaded stays false, so update never switches to the menu even if exit takes effect
            // later.
            isloaded=false;
            for (DbEntity dbentity : dbentities) {
                dbentity.dispose();
            }
            dbentities.clear();
            MQCE.usefulhandler.DISPOSE();
            dispose();
            Gdx.app.exit();
        }
        else {
            System.out.printf("Database successfully loaded\n");
            isloaded=true;
        }
        Last_state="InitializeState";
    }

    @Override
    public void dispose() {
        bg.dispose();
        appowners.dispose();
    }

    @Override
    protected void handleInput() {

    }

    @Override
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        sb.draw(bg,0,0,bg.getWidth(),bg.getHeight());
        // Draws the icon at half size centred on (400,240) of the 800x480 camera; a 400x200 image
        // is drawn 200x100 from (300,190).
        sb.draw(appowners,400-appowners.getWidth()/4,240-appowners.getHeight()/4,appowners.getWidth()/2,appowners.getHeight()/2);
        sb.end();
    }

    @Override
    public void update(float dt) {
        handleInput();
        intilizeStateTime+=dt;
        // Show the splash screen for a while before moving on to the menu
        if (isloaded && intilizeStateTime>7.0f)
                gsm.set(new MenuState(gsm));
    }
}
