package com.jalrevio.erp.testing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the ERP stand-in with stubs/erp-server/seed.json, then the app from its launcher
 * activity, following the screens it opens until one stays; prints that screen's view tree and saves a screenshot
 * (target/start.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws IOException {
        Activity current = launch();
        System.out.println("started " + current.getClass().getName());
        ShadowApplication shadow = shadowOf(app());
        while (true) {
            Activity[] next = new Activity[1];
            try {
                // When nothing is queued, waitUntil throws after 20 seconds. Here that timeout
                // means the app has settled on a screen, not that the test failed.
                waitUntil("the next screen", () -> shadow.peekNextStartedActivity() != null);
            } catch (AssertionError settled) {
                break;
            }
            // peek leaves the intent queued, and next() then takes it off the queue and builds
            // that class with it.
            String cls = shadow.peekNextStartedActivity().getComponent().getClassName();
            try {
                current = next(Class.forName(cls).asSubclass(Activity.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("opened " + current.getClass().getName());
        }
        View root = current.getWindow().getDecorView();
        System.out.println("screen: " + current.getClass().getName());
        System.out.print(dump(root));
        // createBitmap rejects a zero width or height, which a root that has not been laid out
        // would give, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Failures were already printed as traces, and the exit status reports the overall result
        // to the shell.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
