/*
 * Holds game states on a stack; update and render reach only the top one, and pop or set dispose
 * the state they remove.
 */
package com.bralerio.game.states;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Stack;

public class GameStateManager{
    private Stack<State> stkstates;

    public GameStateManager()
    {
        stkstates=new Stack<State>();
    }
    public void pop() {
        stkstates.pop().dispose();
    }
    public void push(State state) {stkstates.push(state);}
    public void render(SpriteBatch batch){stkstates.peek().render(batch);}
    /**
     * Needs a non-empty stack; the old top is disposed before the new state goes on.
     */
    public void set(State state) {stkstates.pop().dispose(); stkstates.push(state);}
    public void update(float dt){stkstates.peek().update(dt);}
}
