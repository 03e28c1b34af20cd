/*
 * Starts the game on desktop by building an LWJGL window configuration, sizing it from
 * Static.ROTATE_MODE, and launching ZumaMain with an instance of this class as its handler.
 */
package com.my.game.zuma;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class ZumaDesktop extends IZumaHandlerAdapter {
    public static void main(String[] args){
        LwjglApplicationConfiguration cfg=new LwjglApplicationConfiguration();
        cfg.title="ZumaDemo";
        // With rotate mode on, the sizes are swapped to a 480 by 800 portrait window.
        if(Static.ROTATE_MODE){
            cfg.width=480;
            cfg.height=800;
        }else{
            cfg.width=800;
            cfg.height=480;
        }

        ZumaDesktop handler=new ZumaDesktop();
        ZumaMain app=new ZumaMain(handler);
        // Constructing LwjglApplication opens the window and runs the app's loop.
        new LwjglApplication(app,cfg);
    }

}
