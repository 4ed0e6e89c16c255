/*
 * Before each test, resets IConstants' static lists and rating flag, makes every MediaPlayer
 * accept any source with a 600 ms duration, and records each created player's shadow. launch()
 * grants both permissions and waits for the 104 seeded sounds; waitFor and idle drive the main
 * looper while background work finishes. list, row, rows and options find a tab's RecyclerView by
 * its fragment's position and lay it out so rows exist.
 */
package com.ye;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Opens Ye as a user would and reaches its rows; MediaPlayer plays whatever it is given. */
@RunWith(RobolectricTestRunner.class)
public abstract class YeTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Written from whichever thread creates a player and read by the test thread, hence a
     * copy-on-write list.
     */
    protected final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void resetApp() {
        // These statics outlive a single test in the same JVM, so each test starts from the same
        // values.
        IConstants.FLAG_VALORAR_APP_MARKET = -2;
        IConstants.listado_emotisonos_1 = new ArrayList<>();
        IConstants.listado_emotisonos_2 = new ArrayList<>();
        // Duration 600 ms and no preparation delay for every data source, so playback needs no
        // real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    protected Ye launch() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Ye ye = Robolectric.buildActivity(Ye.class).setup().get();
        waitFor(() -> IConstants.listado_emotisonos_1.size() == 104);
        return ye;
    }

    protected static void waitFor(BooleanSupplier condition) {
        // At most 800 rounds of 25 ms, about 20 s; each round drains the main looper so work
        // posted from background threads is delivered, and failure ends in "timed out".
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of tab 0 (all sounds) or 1 (favourites), as it is on screen. */
    protected static RecyclerView list(Ye ye, int tab) {
        for (Fragment fragment : ye.getSupportFragmentManager().getFragments()) {
            // current_position counts from 1, so tab 0 is position 1; every fragment is cast to
            // YeListFragment.
            if (((YeListFragment) fragment).current_position == tab + 1) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The row at index of tab 0 (all sounds) or 1 (favourites), laid out. */
    protected static View row(Ye ye, int tab, int index) {
        idle();
        RecyclerView list = list(ye, tab);
        // Measuring and laying out at 480x800 px makes the RecyclerView bind the rows that fit; an
        // index beyond those has no view holder and the next line then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    protected static int rows(Ye ye, int tab) {
        return list(ye, tab).getAdapter().getItemCount();
    }

    /** Opens the options screen of the row at index of tab 0 by its options icon. */
    protected OpcionesSonido options(Ye ye, int index) {
        row(ye, 0, index).findViewById(R.id.imagen_opciones).performClick();
        // The options icon starts OpcionesSonido; the captured intent is fed to a newly built
        // instance of it.
        Intent intent = shadowOf(ye).getNextStartedActivity();
        return Robolectric.buildActivity(OpcionesSonido.class, intent).setup().get();
    }
}
