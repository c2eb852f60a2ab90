/*
 * Runs the app start as a printed walkthrough rather than a set of assertions. It makes sure the
 * backend is up, sets up MainActivity and walks the visible view tree to print every non-empty
 * text. It then draws the decor view into a bitmap and saves it as a PNG. The fixed screen
 * qualifiers give the decor view a definite size, and native graphics mode gives it real drawing,
 * which the screenshot depends on.
 */
package com.torbedor.app.shortvideo.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.app.shortvideo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.AppBackend;

import java.io.FileOutputStream;

/**
 * The README's start: Robolectric plays the host device and creates the Application the manifest
 * names. The example starts the backend stand-in (which points the app's hosts at itself), then
 * launches the launcher activity, prints the texts the screen shows and writes a screenshot to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        // In a whole test run the tests' backend may be up already (in another sandbox's loader).
        if (System.getProperty("eva.backend") == null) AppBackend.shared();
        System.out.println("Backend: " + System.getProperty("eva.backend"));
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, so the texts printed and the
        // screen drawn reflect those posts and not just the first layout.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. At xxhdpi (3x), the 360dp by 640dp
        // screen is 1080 by 1920 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so a target folder must exist
        // there or the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE returns at once with
     * its whole subtree, so no text under a GONE or INVISIBLE parent is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
