/*
 * Models one board square for a character of a dialog. The constructor decides whether the square
 * starts revealed (isFinal) and loads five coloured textures. It places the square using a static
 * cursor that moves right across the board and wraps when the row reaches 800. It then takes the
 * square's cipher letter from PlayState.allLetterMap. Later calls change set, mistake and touched
 * state, and getTile turns that state, plus the shared WIN_FLAG, into the texture to draw.
 */
package com.bralerio.game.sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.bralerio.game.states.MenuState;
import com.bralerio.game.states.PlayState;

/*
    Class Tile
    This class is responsible for the tile texture and position and it provides functions to update and change tile texture and to get tile properties.
    Deciding tile background colour
 */
public class Tile {

    private boolean isTouched=false;
    private boolean isSet=false;
    private boolean isFinal=false;
    private boolean isMistake=false;
    private Texture sqtile;
    private Texture wrongsqtile;
    private Texture finalsqtile;
    private Texture winsqtile;
    private Texture setsqtile;
    private Vector2 sqtilePos;
    private Rectangle sqtileRect;

    private String cryptLetter;
    private String displayLetter;
    private String actualLetter;
    public static boolean IsAlreadySET =false;
    public static double tile_Denominator=6d;
    /**
     * Rows start at y = 8 * 480 / 10 = 384 and move downward.
     */
    public static double TILE_HEIGHT=250d,TILE_WIDTH=250d,yRow=8,nextTileY=yRow*480/10;
    public static float xSpace=0f,ySpace=0f,Margin=0f,nextTileX=0;
    /**
     * These flags are shared by every tile. WIN_FLAG turns every tile blue in getTile.
     */
    public static boolean WIN_FLAG =false,MISTAKE_FLAG =false;

    public Tile(String key){
        // The key must be non-empty, or charAt throws.
        char ch=key.charAt(0);
        //Tile representing letter other than the restored letters will be boxed in grey color
        if((ch>='a' && ch<='z')|| (ch>='A' && ch<='Z')){ //Eliminating the possibility of a dialog containing any other character also eliminating most occured character
            // Non-letters and PlayState.MostOccuredChar are revealed. Only uppercase vowels are
            // greyed out, so lowercase letters stay open.
            if(ch!= PlayState.MostOccuredChar){
                if(ch =='A' || ch =='E' || ch =='I' || ch =='O' || ch =='U'){
                    isFinal=true; //Greying out the vowels
                }
                else {
                    isFinal=false;
                }
            }
            else isFinal=true;
        }
        else isFinal=true;

        // On levels 1 to 5, eight common uppercase consonants are revealed as well.
        if(MenuState.LEVEL_NUMBER<=5){
            switch(ch){
                case 'H': isFinal=true;break;
                case 'N': isFinal=true;break;
                case 'P': isFinal=true;break;
                case 'L': isFinal=true; break;
                case 'T': isFinal=true; break;
                case 'R': isFinal=true; break;
                case 'S': isFinal=true;break;
                case 'Y': isFinal=true;break;
                default:break;
            }
        }

        sqtile=new Texture("graphics/squareyellow.png");
        wrongsqtile=new Texture("graphics/squarered.png");
        finalsqtile=new Texture("graphics/squaregrey.png");
        winsqtile=new Texture("graphics/squareblue.png");
        setsqtile=new Texture("graphics/squaregreen.png");
        sqtile.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        wrongsqtile.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        finalsqtile.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        winsqtile.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        setsqtile.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // xSpace starts at 0, so the first tile sits at (0, 384). Every later tile gets a 5 pixel
        // gap.
        sqtilePos = new Vector2(nextTileX+xSpace,(float)nextTileY-ySpace);
        sqtileRect = new Rectangle(nextTileX+xSpace,(float)(nextTileY-ySpace),sqtile.getWidth()/(float)tile_Denominator,sqtile.getHeight()/(float)tile_Denominator);
        // The drawn size is the texture size divided by 6. For a 240 pixel texture (40 drawn), a
        // tile at x 720 wraps the next one to Margin, one row (40) lower.
        if(sqtilePos.x+((2*sqtile.getWidth())/tile_Denominator) >= 800 ) {
            xSpace = 5f;
            nextTileX = Margin;
            nextTileY = (nextTileY - (sqtile.getWidth()/(float)tile_Denominator))-ySpace;
        }
        else {
            xSpace = 5f;
            nextTileX = sqtilePos.x + sqtile.getWidth()/(float)tile_Denominator;
        }

        // Only hidden squares take their cipher letter from the map. If a letter maps to itself it
        // would give nothing away hidden, so it is revealed.
        if(PlayState.allLetterMap.containsKey(key) && !isFinal) {
            cryptLetter=PlayState.allLetterMap.get(key);
            displayLetter=PlayState.allLetterMap.get(key);
            if(key.equals(cryptLetter)){
                isFinal=true;
            }
        }
        else {
            // Revealed squares show their real letter.
            cryptLetter =key;
            displayLetter =key;
        }
        actualLetter=key;
    }

    public void dispose(){
        sqtile.dispose();
        wrongsqtile.dispose();
        finalsqtile.dispose();
        winsqtile.dispose();
        setsqtile.dispose();
    }

    public String getActualLetter() {
        return actualLetter;
    }

    public String getCryptLetter(){
        return cryptLetter;
    }
    public String getDisplayLetter(){ return displayLetter;}
    public boolean getIsFinal() { return isFinal; }
    public boolean getIsSet() { return isSet; }
    public boolean getIsTouched() { return isTouched; }

    /**
     * Priority order: mistake (red), then win (blue), then revealed (grey), then set (green), then
     * plain (yellow).
     */
    public Texture getTile(){
        if(isMistake) return wrongsqtile;
        else if(WIN_FLAG) return winsqtile;
        else if(isFinal) return finalsqtile;
        else if(isSet) return setsqtile;
        else return sqtile;
    }
    public Vector2 getTilePos(){
        return sqtilePos;
    }
    public Rectangle getTileRect(){
        return sqtileRect;
    }

    public void setDisplayLetter(String key){  displayLetter =key; }
    public void setIsFinal(boolean val){ isFinal=val; }
    /**
     * Raises the shared MISTAKE_FLAG whatever val is.
     */
    public void setIsMistake(boolean val){ isMistake=val; MISTAKE_FLAG=true; }
    /**
     * Setting a tile clears its mistake and touched state and lowers the shared MISTAKE_FLAG for
     * all tiles.
     */
    public void setIsSet(boolean val){ isSet =val; isMistake=false;isTouched=false; MISTAKE_FLAG=false; }

    public void setIsTouched(boolean val) {
        isTouched = val;
    }
}
