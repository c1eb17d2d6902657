/*
 * Models one on-screen button in a keyboard grid. It holds a plain texture chosen by id, a blue
 * highlight texture, a letter string, and a position and hit rectangle. The position and rectangle
 * come from a static layout cursor that all instances share. Each setid call places the button at
 * the cursor, then moves the cursor right or wraps it down a row, so buttons are laid out in the
 * order setid is called. alphabetStatus and isSet decide which texture getAlphabet returns.
 */
package com.bralerio.game.sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/*
    Class Alphabet
    This class is responsible for the alphabet texture and position and it provides functions to update alphabet texture and to get alphabet properties.
 */
public class Alphabet {

    /**
     * Highlight texture, returned by getAlphabet whenever alphabetStatus is not 0.
     */
    private Texture alphabetBlue;
    private Texture alphabetPlain;
    private Vector2 alphabetPos;
    private Rectangle alphabetRect;
    private String alphabetLetter;
    private boolean isSet=false;
    /**
     * 0 shows the plain texture; 1 and 2 both show the blue one.
     */
    private int alphabetStatus;
    /**
     * Texture width and height are divided by this to get the drawn size, so a button is one fifth
     * of its image.
     */
    public static double alphabet_Denominator=5d;
    public static float xMargin = 17f;
    public static float yMargin = 3f;
    public static int yRow = 0;
    /**
     * Shared cursor for the next button. It starts at x 17 and y 6, and nothing in this class
     * resets it.
     */
    public static float nextTileX = xMargin;
    public static float nextTileY = (yRow)*50+(yMargin*2);
    private static float xSpace=1f;
    private static float ySpace=3f;

    public Alphabet(){
        setAlphabetStatus(0);
    }
    /**
     * Both textures are created only in setid, so call this after setid.
     */
    public void dispose(){
        alphabetPlain.dispose();
        alphabetBlue.dispose();
    }

    public Texture getAlphabet(){
        if(alphabetStatus==0) {
            return alphabetPlain;
        }
        else {
            return alphabetBlue;
        }
    }
    public String getAlphabetLetter(){
        return alphabetLetter;
    }
    public Vector2 getAlphabetPos(){
        return alphabetPos;
    }
    public Rectangle getAlphabetRect(){
        return alphabetRect;
    }
    public boolean getIsSet() { return isSet; }
    /**
     * Values other than 0, 1 or 2 leave the current status unchanged.
     */
    public void setAlphabetStatus(int val){
        if(val==0) alphabetStatus=0;
        else if(val==1) alphabetStatus=1;
        else if(val==2) alphabetStatus=2;
    }
    /**
     * Keeps the status in step with isSet: true shows blue, false shows plain.
     */
    public void setIsSet(boolean val) {
        isSet=val;
        if(val==true) alphabetStatus=1;
        else alphabetStatus=0;
    }

    /**
     * Loads this button's textures, places it at the shared cursor, advances the cursor and
     * assigns its letter. Ids up to 26 share the plain square; 27 to 30 each get their own image.
     */
    public void setid(int i){
        if(i<=26) {
            alphabetPlain = new Texture("graphics/PlainSquare.png");
            alphabetPlain.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        else if(i==27) {
            alphabetPlain = new Texture("graphics/RevLetterSquare.png");
            alphabetPlain.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        else if(i==28) {
            alphabetPlain = new Texture("graphics/RevMistakeSquare.png");
            alphabetPlain.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        else if(i==29) {
            alphabetPlain = new Texture("graphics/ClearSquare.png");
            alphabetPlain.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        else if(i==30) {
            alphabetPlain = new Texture("graphics/ResetSquare.png");
            alphabetPlain.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        alphabetBlue = new Texture("graphics/BlueSquare.png");
        alphabetBlue.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The y offset puts the row above the cursor. For the first button, y = 6 - 3 + 6 + 52 + 8
        // = 69 and x = 17 + 1 = 18.
        alphabetPos = new Vector2(nextTileX+xSpace,nextTileY-ySpace+ (yMargin*2)+52+8);
        // getAlphabet here reads the current status, so the size comes from the plain texture
        // unless the status was changed before setid.
        alphabetRect = new Rectangle(nextTileX+xSpace,nextTileY-ySpace+ (yMargin*2)+52+8,getAlphabet().getWidth()/(float)alphabet_Denominator,getAlphabet().getHeight()/(float)alphabet_Denominator);

        // Holds when the button's x is at least 14 scaled widths, which ends the row.
        if(alphabetPos.x+((2*getAlphabet().getWidth())/alphabet_Denominator) >= ((16*getAlphabet().getWidth())/alphabet_Denominator) ) {
            nextTileX = xMargin;
            // ySpace and yMargin are both 3 and cancel out, so each new row is exactly one scaled
            // width lower.
            nextTileY = (float) ((nextTileY - (getAlphabet().getWidth()/alphabet_Denominator))-ySpace+yMargin);
        }
        else {
            nextTileX = (float)(alphabetPos.x + (getAlphabet().getWidth()/alphabet_Denominator));
        }

        // Ids 1 to 26 map to A to Z, and 27 to 30 map to "1" to "4" for the four control squares
        // loaded above. Any other id gets "0".
        switch (i){
            case 1:  alphabetLetter="A";
                break;
            case 2:  alphabetLetter="B";
                break;
            case 3:  alphabetLetter="C";
                break;
            case 4:  alphabetLetter="D";
                break;
            case 5:  alphabetLetter="E";
                break;
            case 6:  alphabetLetter="F";
                break;
            case 7:  alphabetLetter="G";
                break;
            case 8:  alphabetLetter="H";
                break;
            case 9:  alphabetLetter="I";
                break;
            case 10: alphabetLetter="J";
                break;
            case 11: alphabetLetter="K";
                break;
            case 12: alphabetLetter="L";
                break;
            case 13: alphabetLetter="M";
                break;
            case 14: alphabetLetter="N";
                break;
            case 15: alphabetLetter="O";
                break;
            case 16: alphabetLetter="P";
                break;
            case 17: alphabetLetter="Q";
                break;
            case 18: alphabetLetter="R";
                break;
            case 19: alphabetLetter="S";
                break;
            case 20: alphabetLetter="T";
                break;
            case 21: alphabetLetter="U";
                break;
            case 22: alphabetLetter="V";
                break;
            case 23: alphabetLetter="W";
                break;
            case 24: alphabetLetter="X";
                break;
            case 25: alphabetLetter="Y";
                break;
            case 26: alphabetLetter="Z";
                break;
            case 27: alphabetLetter="1";
                break;
            case 28: alphabetLetter="2";
                break;
            case 29: alphabetLetter="3";
                break;
            case 30: alphabetLetter="4";
                break;
            default: alphabetLetter="0";
        }
    }
}
