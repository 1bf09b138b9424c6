/*
 * Launches the app through App.launch and renders its window's decor view to a bitmap with
 * App.shot. It then saves that bitmap as a PNG at the path in the system property shot and prints
 * the absolute path.
 */
package com.privivik.drawdresses.drawingdresses;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. It starts the app through the manifest's launcher
 * entry and writes a PNG of what the screen shows (-Dshot=FILE, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity home = App.launch();
        Bitmap screen = App.shot(home.getWindow().getDecorView());
        File file = new File(System.getProperty("shot", "target/screen.png")).getAbsoluteFile();
        // FileOutputStream throws if the target folder does not exist, which fails the run before
        // anything is written.
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 is ignored.
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + file);
    }
}
