/*
 * Launches the game through the LWJGL3 backend in an 800x480 window titled MQCE, with a
 * StandInUsefulHandler as its services. The application is subclassed only to swap in an input
 * whose key mapping turns Escape into the BACK key code, so states that listen for BACK also work
 * from a keyboard.
 */
package com.bralerio.game.desktop;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.bralerio.game.MQCE;
import org.lwjgl.glfw.GLFW;

/**
 * Starts the game in an 800x480 window with the services stand-in. Escape stands for Android's
 * BACK key.
 */
public class DesktopLauncher {
    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("MQCE");
        config.setWindowedMode(800, 480);
        new Lwjgl3Application(new MQCE(new StandInUsefulHandler()), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public int getGdxKeyCode(int lwjglKeyCode) {
                        // Every other key keeps the backend's own mapping.
                        if (lwjglKeyCode == GLFW.GLFW_KEY_ESCAPE) return Input.Keys.BACK;
                        return super.getGdxKeyCode(lwjglKeyCode);
                    }
                };
            }
        };
    }
}
