/*
 * Starts the app online through HomeActivityTest.launch, draws its whole window into a bitmap and
 * writes it out as a PNG. Native graphics mode makes the draw produce real pixels. The printed
 * line names the activity that actually started.
 */
package com.obmetra.globle.talkingshiva;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command: starts the app from its launcher and saves the screen as target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Activity activity = HomeActivityTest.launch(true);
        View root = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its width and height give the bitmap's
        // size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist; PNG is lossless, so the quality value does not change the output.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; screen saved as target/home.png");
    }
}
