/*
 * Connects the libGDX lifecycle to a stack of states. create makes one shared SpriteBatch and the
 * state manager and pushes the splash state, and each render clears the screen to black and then
 * updates and draws the manager. The services handler is kept in a static field so states can
 * reach it, and it is set by the constructor before create runs.
 */
package com.bralerio.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bralerio.game.states.GameStateManager;
import com.bralerio.game.states.InitializeState;

/**
 * The game: starts on the splash state, then updates and draws whichever state is on top.
 */
public class MQCE extends ApplicationAdapter {
    public static UsefulHandler usefulhandler;
    private GameStateManager gsm;
    private SpriteBatch batch;

    public MQCE(UsefulHandler handler) {
        usefulhandler=handler;
    }

    @Override
    public void create() {
        batch=new SpriteBatch();
        gsm=new GameStateManager();
        gsm.push(new InitializeState(gsm));
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Update comes before render, so each frame draws the state as that frame's update left
        // it.
        gsm.update(Gdx.graphics.getDeltaTime());
        gsm.render(batch);
    }

    @Override
    public void dispose() {
        batch.dispose();
    }
}
