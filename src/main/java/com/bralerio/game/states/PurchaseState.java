/*
 * Offers two hint packs, each drawn with a lock or unlock icon beneath it according to MenuState's
 * purchase flags, and starts a purchase through MQCE.usefulhandler when a pack's icon area is
 * tapped. Result messages arrive through the static purchaseStr: update turns a pending one into a
 * toast and clears it, and render draws that toast after the sprite batch until the shared display
 * time passes. The back and menu keys play the tick when sound is on and return to MenuState.
 * dispose frees the textures, font and sound.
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

public class PurchaseState extends State{

    private Texture bg;

    private Texture purchaseBanner;
    private Texture hints_200;
    private Texture hints_500;
    private Texture lock;
    private Texture unlock;

    private Rectangle rectHints200;
    private Rectangle rectHints500;

    private Sound tickSound;

    /**
     * Message handed in through displayPurchaseMsg; update turns a non-empty value into a toast
     * and resets it to empty, so each message is shown once.
     */
    public static String purchaseStr = "";

    /**
     * Elapsed toast time, compared in render against PlayState.TOAST_DISPLAY_TIME and reset to
     * zero when the toast is hidden.
     */
    private float toastTime = 0f;
    private MyFont myfont50;
    private BitmapFont font50;
    private Toast toast;
    private Toast.ToastFactory toastFactory;

    public PurchaseState(GameStateManager gsm){
        super(gsm);
        cam.setToOrtho(false, 800, 480);

        tickSound = Gdx.audio.newSound(Gdx.files.internal("audios/tick.mp3"));

        bg = new Texture("graphics/bg_" + InitializeState.bg_ID + ".png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        purchaseBanner = new Texture("graphics/PurchaseBanner.png");
        purchaseBanner.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        hints_200 = new Texture("graphics/hints_200.png");
        hints_200.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        hints_500 = new Texture("graphics/hints_500.png");
        hints_500.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        lock = new Texture("graphics/Lock.png");
        lock.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        unlock = new Texture("graphics/Unlock.png");
        unlock.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Hit boxes sit at y 96, centred on x 200 and 600, at half the lock texture's size; for a
        // 300x300 lock the left box spans x 125 to 275 and y 96 to 246.
        rectHints200 =  new Rectangle(200 - lock.getWidth()/4, 96, lock.getWidth()/2, lock.getHeight()/2);
        rectHints500 = new Rectangle(600 - lock.getWidth()/4, 96, lock.getWidth()/2, lock.getHeight()/2);

        myfont50 = new MyFont("fonts/Ubuntu-Bold.ttf", 50, Color.BLACK);
        font50 = myfont50.getFont();

        // One factory, built with the size-50 bold font on a royal blue background, creates every
        // toast this screen shows.
        toastFactory = new Toast.ToastFactory.Builder().font(font50).backgroundColor(Color.ROYAL).fontColor(Color.WHITE).build();
    }

    public static void displayPurchaseMsg(String Str){
        purchaseStr = Str;
    }

    @Override
    public void dispose(){
        bg.dispose();

        purchaseBanner.dispose();
        hints_200.dispose();
        hints_500.dispose();
        lock.dispose();
        unlock.dispose();
        myfont50.dispose();
        tickSound.dispose();
    }

    @Override
    protected void handleInput(){
        if(Gdx.input.justTouched()) {
            Vector3 touch = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
            cam.unproject(touch);

            //check for "200 Hints" button
            if(rectHints200.contains(touch.x, touch.y)){
                // If the other pack is already owned the tap is ignored and handleInput returns at
                // once, so the remaining checks, including the back and menu keys, are skipped for
                // this frame.
                if(MenuState.is500Purchased){
                    return;
                }
                if(InitializeState.IsSoundOn){
                    tickSound.play(1);
                }

                // Only passes the product identifier on; this screen itself changes only when
                // MenuState's purchase flags or purchaseStr change.
                MQCE.usefulhandler.GamePurchase("hints200");

            }

            //check for "500 Hints + Remove Ads" button
            if(rectHints500.contains(touch.x, touch.y)){
                // Mirror of the check above: the 500 pack is not offered once the 200 pack is
                // owned.
                if(MenuState.is200Purchased){
                    return;
                }
                if(InitializeState.IsSoundOn){
                    tickSound.play(1);
                }

                MQCE.usefulhandler.GamePurchase("hints500_remove_ads");

            }

        }

        if (Gdx.input.isKeyPressed(Input.Keys.BACK)){
            if(InitializeState.IsSoundOn){
                tickSound.play(1);
            }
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
        sb.draw(purchaseBanner, 400 - purchaseBanner.getWidth()/6, 408 - purchaseBanner.getHeight()/6, purchaseBanner.getWidth()/3, purchaseBanner.getHeight()/3);

        //draw Get 200 Hints button
        sb.draw(hints_200, 200 - hints_200.getWidth() / 5, 200, hints_200.getWidth()*10/25, hints_200.getHeight()*10/25);
        // Lock shown until MenuState.is200Purchased is set; either icon is centred on x 200 at one
        // third of its texture size.
        if(!MenuState.is200Purchased){
            sb.draw(lock, 200 - lock.getWidth() / 6, 96, lock.getWidth() / 3, lock.getHeight() / 3);
        }
        else{
            sb.draw(unlock, 200 - unlock.getWidth() / 6, 96, unlock.getWidth() / 3, unlock.getHeight() / 3);
        }


        //draw 500 hints + remove ads button
        sb.draw(hints_500, 600 - hints_500.getWidth() / 5, 200, hints_500.getWidth()*10/25, hints_500.getHeight()*10/25);
        // Same lock or unlock choice for the right pack, driven by is500Purchased and centred on x
        // 600.
        if(!MenuState.is500Purchased){
            sb.draw(lock, 600 - lock.getWidth() / 6, 96, lock.getWidth() / 3, lock.getHeight() / 3);
        }
        else{
            sb.draw(unlock, 600 - unlock.getWidth() / 6, 96, unlock.getWidth() / 3, unlock.getHeight() / 3);
        }

        sb.end();

        // Toast drawing happens after sb.end(), since the toast renders itself from the frame
        // delta rather than through this batch.
        if(Toast.SHOW_TOAST){
            // Once the timer passes the shared display time, the global SHOW_TOAST flag is cleared
            // and the timer reset, which stops the toast drawing here.
            if(toastTime > PlayState.TOAST_DISPLAY_TIME){
                Toast.SHOW_TOAST = false;
                toastTime = 0f;
            }

            // toast stays null until the first message arrives in update.
            if(toast != null) {
                toast.render(Gdx.graphics.getDeltaTime());
            }
        }
    }

    @Override
    public void update(float dt){
        handleInput();

        // Polling for a non-empty message each frame and then clearing it means each new message
        // replaces the current toast exactly once.
        if(!purchaseStr.equals("")) {
            toast = toastFactory.create(purchaseStr, Toast.Length.LONG);
            purchaseStr = "";
        }
    }

}
