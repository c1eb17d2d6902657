package com.bralerio.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * A BitmapFont generated from a TTF file at the given size, drawn in the given colour until a
 * state sets another.
 */
public class MyFont {
    private BitmapFont font;

    public MyFont(String path, int size, Color color) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(path));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        font = generator.generateFont(parameter);
        font.setColor(color);
        generator.dispose();
    }

    public BitmapFont getFont() {
        return font;
    }

    public void dispose() {
        font.dispose();
    }
}
