package com.bralerio.game.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;

/**
 * A message drawn on a coloured box near the bottom of the 800x480 screen until its length has
 * passed. It is drawn after the state's batch has ended, with a batch of its own.
 */
public class Toast {
    /**
     * Set whenever a toast is created; the states clear it.
     */
    public static boolean SHOW_TOAST = false;

    public enum Length {
        SHORT(2f), LONG(3.5f);

        private final float seconds;

        Length(float seconds) { this.seconds = seconds; }
    }

    private static SpriteBatch batch;
    private static ShapeRenderer shapeRenderer;

    private final String msg;
    private final Length length;
    private final BitmapFont font;
    private final Color backgroundColor;
    private final Color fontColor;
    private GlyphLayout glyphLayout;
    private float time = 0f;

    private Toast(String msg, Length length, BitmapFont font, Color backgroundColor, Color fontColor) {
        this.msg = msg;
        this.length = length;
        this.font = font;
        this.backgroundColor = backgroundColor;
        this.fontColor = fontColor;
        SHOW_TOAST = true;
    }

    public void render(float delta) {
        time += delta;
        if (time > length.seconds) return;
        if (batch == null) {
            batch = new SpriteBatch();
            batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
            shapeRenderer = new ShapeRenderer();
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        }
        // Laid out on the first draw, wrapped within 700 of the 800 units and centred.
        if (glyphLayout == null) glyphLayout = new GlyphLayout(font, msg, fontColor, 700f, Align.center, true);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(backgroundColor);
        shapeRenderer.rect(400 - glyphLayout.width / 2f - 20, 40, glyphLayout.width + 40, glyphLayout.height + 30);
        shapeRenderer.end();

        batch.begin();
        font.draw(batch, glyphLayout, 50, 55 + glyphLayout.height);
        batch.end();
    }

    /**
     * Makes toasts in one font and colour scheme.
     */
    public static class ToastFactory {
        private BitmapFont font;
        private Color backgroundColor;
        private Color fontColor;

        private ToastFactory() {}

        public Toast create(String msg, Length length) {
            return new Toast(msg, length, font, backgroundColor, fontColor);
        }

        public static class Builder {
            private final ToastFactory factory = new ToastFactory();

            public Builder font(BitmapFont font) { factory.font = font; return this; }
            public Builder backgroundColor(Color color) { factory.backgroundColor = color; return this; }
            public Builder fontColor(Color color) { factory.fontColor = color; return this; }
            public ToastFactory build() { return factory; }
        }
    }
}
