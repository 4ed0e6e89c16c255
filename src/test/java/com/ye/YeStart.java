/*
 * Runs Ye once on a fixed 360x640dp xhdpi screen with native rendering, storage and microphone
 * granted, and the feedback URL aimed at a loopback server. It waits until tab 0's list holds 104
 * sounds or about 10 s have passed, prints each tab's sounds with status 2 marked as new, then
 * draws the window into a PNG.
 */
package com.ye;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import feedback.SoundFeedbackServer;

/**
 * The start, not a test: opens Ye as a user would, with storage and microphone granted, prints
 * what each tab lists and writes the window to target/ye-start.png. The feedback stand-in runs
 * beside it, with com.renrorix.IConstants.SOUND_FEEDBACK_CREATE pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class YeStart {

    @Test
    public void start() throws Exception {
        // Set before Ye is built, so the app picks up the local server's URL from its first use.
        com.renrorix.IConstants.SOUND_FEEDBACK_CREATE = new SoundFeedbackServer().start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Ye ye = Robolectric.buildActivity(Ye.class).setup().get();
        // Up to 200 rounds of 50 ms, about 10 s; each round drains the main looper so posted
        // results reach the lists. Unlike launch(), a timeout does not fail; it goes on with
        // whatever has loaded.
        for (int i = 0; i < 200 && IConstants.listado_emotisonos_1.size() < 104; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TabLayout tabs = ye.findViewById(R.id.tabs);
        for (int t = 0; t < tabs.getTabCount(); t++) {
            // Tab 0 reads listado_emotisonos_1 and every other tab reads listado_emotisonos_2.
            List<SoundVo> lista = t == 0 ? IConstants.listado_emotisonos_1 : IConstants.listado_emotisonos_2;
            System.out.println("Tab " + tabs.getTabAt(t).getText() + ": " + lista.size() + " sounds");
            for (SoundVo sonido : lista) System.out.println("  " + sonido.getName() + (sonido.getStatus() == 2 ? " (new)" : ""));
        }
        View decor = ye.getWindow().getDecorView();
        // The bitmap is sized from the decor view, which setup() has already laid out; native
        // graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/ye-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/ye-start.png");
    }
}
