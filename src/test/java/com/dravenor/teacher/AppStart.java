package com.dravenor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the server stand-in, then the app from its launcher intent; once
 * the splash has run, prints the texts of the screen it reached and saves it as target/start.png.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity splash = launchApp();
        Intent[] next = new Intent[1];
        waitFor("the splash to end", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        Activity screen = start(next[0]);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (after " + splash.getClass().getSimpleName() + ")");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
