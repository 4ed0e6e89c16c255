/*
 * Drives Ye through the YeTestBase helpers: seeding of the 104 built-in sounds, refused
 * permissions, playing a row, the rating prompt counter, menu and button navigation, the
 * favourites tab and a recreated screen. Most tests call launch() first, which waits for the
 * seeded list. The static lists and rating flag in IConstants are reset before each test by the
 * base class. Playback is observed through the ShadowMediaPlayer instances gathered in players,
 * and dialogs and toasts through Robolectric's shadows.
 */
package com.ye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renrorix.RingdroidSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

public class YeTest extends YeTestBase {

    @Test
    public void launchSeedsTheBuiltInSoundsOnceAndListsThemAsNew() {
        Ye ye = launch();
        // Tab 0 lists all 104 seeded sounds with the first marked new, while the favourites tab
        // starts empty.
        assertEquals(104, rows(ye, 0));
        View first = row(ye, 0, 0);
        assertEquals("ssmuac", ((TextView) first.findViewById(R.id.descripcion_emotisono)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.texto_mensaje_nuevo).getVisibility());
        assertEquals(0, rows(ye, 1));

        // A second launch must not seed again, so the database still counts 104.
        launch();
        YeDB db = new YeDB(app);
        assertEquals(104, db.cuentaTODOS_LOS_SONIDOS());
        // Two calls in a row give different identifiers.
        assertNotEquals(db.getUniqueIdentifier(), db.getUniqueIdentifier());
    }

    @Test
    public void databaseReadsCloseTheirCursors() {
        // Creating the data directory by hand lets YeDB open an empty database without Ye's
        // seeding. The CloseGuard error count must be the same after the three reads as before,
        // which holds only if each read closes its cursor.
        new File(sd, "yeapp/data").mkdirs();
        YeDB db = new YeDB(app);
        int open = ShadowCloseGuard.getErrors().size();
        assertEquals(0, db.cuentaTODOS_LOS_SONIDOS());
        assertEquals(0, db.getMaxIDEMS());
        assertTrue(db.recuperaSonidos("favorito==1", null, null).isEmpty());
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void refusedPermissionsShowADialogWhoseOkClosesTheApp() {
        // Built without launch(), so nothing is granted and Ye asks for both permissions.
        Ye ye = Robolectric.buildActivity(Ye.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ye).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                request.requestedPermissions);

        // Refusing both brings up the explaining dialog; its OK finishes Ye once the looper runs.
        ye.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Ye! necesita acceso"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ye.isFinishing());
    }

    @Test
    public void tappingARowPlaysItAndClearsItsNewMark() {
        Ye ye = launch();
        row(ye, 0, 0).performClick();
        // Playback is started off the main thread, so the test polls until the first player
        // reaches STARTED.
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(R.raw.ems11, players.get(0).getSourceResId());
        assertEquals(View.GONE, row(ye, 0, 0).findViewById(R.id.texto_mensaje_nuevo).getVisibility());
        // Row 0 is the sound with IDEMS 104; playing it sets its status to 1 and hides its new
        // mark.
        assertEquals(1, new YeDB(app).recuperaSonidoByIDEMS(104).getStatus());
        // At the default stream volume Ye warns with a toast; after volume is set to its maximum,
        // a second play creates a player but adds no toast.
        assertEquals("Sube el volumen para escuchar el sonido", ShadowToast.getTextOfLatestToast());

        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        int toasts = ShadowToast.shownToastCount();
        row(ye, 0, 1).performClick();
        waitFor(() -> players.size() == 2);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aSoundThatCannotPlayToastsTheError() {
        Ye ye = launch();
        // A SoundVo with only a file name: Ye gives the player sd/yeapp/mysounds/missing.wav, and
        // addException makes that data source throw IOException, which must surface as the
        // not-found toast.
        SoundVo missing = new SoundVo();
        missing.setEmsfile("missing.wav");
        ShadowMediaPlayer.addException(DataSource.toDataSource(sd + "/yeapp/mysounds/missing.wav"), new IOException("gone"));
        YeListFragment.onItemEmoticonoEmotisonoClick(ye, missing);
        waitFor(() -> "No se encuentra el sonido".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Traced values: the flag starts at -2, one play makes it 50, the second play shows the rating
     * dialog and its negative button sets 0. Two more plays show it again; the positive button
     * opens the store link and sets -1, and further plays leave -1 unchanged.
     */
    @Test
    public void everySecondPlayAsksForARatingUntilTheStoreIsOpened() {
        Ye ye = launch();
        row(ye, 0, 0).performClick();
        assertEquals(50, IConstants.getFLAG_VALORAR_APP_MARKET(app));
        row(ye, 0, 0).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, IConstants.getFLAG_VALORAR_APP_MARKET(app));

        // Registering an activity for the market URI lets the positive button's startActivity
        // resolve, so the store intent is recorded.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.acmelabs"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, info);
        row(ye, 0, 0).performClick();
        row(ye, 0, 0).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(store.getData(), shadowOf(ye).getNextStartedActivity().getData());
        assertEquals(-1, IConstants.getFLAG_VALORAR_APP_MARKET(app));
        row(ye, 0, 0).performClick();
        assertEquals(-1, IConstants.getFLAG_VALORAR_APP_MARKET(app));
    }

    @Test
    public void withoutAConnectionNoRatingIsAsked() {
        Ye ye = launch();
        // With no active network, two plays leave the flag at 100 and show no dialog, whereas with
        // a connection the second play prompts.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(ye, 0, 0).performClick();
        row(ye, 0, 0).performClick();
        assertEquals(100, IConstants.getFLAG_VALORAR_APP_MARKET(app));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menusButtonsAndTheWelcomeBroadcastOpenWhatTheyName() {
        Ye ye = launch();
        NavigationView drawer = ye.findViewById(R.id.menu_overlay);
        ShadowActivity shadow = shadowOf(ye);

        // Each drawer item, action item, the floating button and the welcome broadcast must start
        // the screen it names; getNextStartedActivity consumes one intent per check, so the order
        // of checks matters.
        drawer.getMenu().performIdentifierAction(R.id.nav_search_sounds, 0);
        Intent search = shadow.getNextStartedActivity();
        assertEquals(RingdroidSelectActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(Intent.ACTION_GET_CONTENT, search.getAction());
        drawer.getMenu().performIdentifierAction(R.id.nav_record_new_sound, 0);
        Intent record = shadow.getNextStartedActivity();
        assertEquals("com.renrorix.RingdroidEditActivity", record.getComponent().getClassName());
        assertEquals("record", record.getDataString());
        assertTrue(record.getBooleanExtra("was_get_content_intent", false));
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(Setting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.nav_help_ye, 0);
        assertEquals(Help.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.nav_share_ye, 0);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        shadow.clickMenuItem(R.id.action_setting);
        assertEquals(Setting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_search);
        assertEquals(RingdroidSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_record);
        assertEquals("record", shadow.getNextStartedActivity().getDataString());
        ye.findViewById(R.id.floating_button).performClick();
        assertEquals(RingdroidSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        app.sendBroadcast(new Intent("ye_show_user_welcome"));
        // The broadcast is handled through the looper, so the test peeks without consuming until
        // an intent appears.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(RingdroidSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Home opens the drawer with an animation; twenty steps of 50 ms advance the clock and
        // computeScroll moves the drawer until it is fully open.
        shadow.clickMenuItem(android.R.id.home);
        DrawerLayout layout = ye.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
        }
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theSecondTabListsFavouritesNewestFirstAndBackReturnsToTheFirst() throws Exception {
        Ye ye = launch();
        YeDB db = new YeDB(app);
        // IDEMS 1 is favourited, then IDEMS 2 more than a second later, so the two marks differ in
        // time; the broadcast reloads the lists without changing the view.
        db.updateFavorito(db.recuperaSonidoByIDEMS(1).getIdsound(), 1);
        Thread.sleep(1100);
        db.updateFavorito(db.recuperaSonidoByIDEMS(2).getIdsound(), 1);
        app.sendBroadcast(new Intent("ye_update_user_sounds_without_change_view"));
        waitFor(() -> IConstants.listado_emotisonos_2.size() == 2);
        assertEquals(2, rows(ye, 1));
        // Newest first: row 0 is the later favourite, IDEMS 2.
        assertEquals("zzzzzzz", ((TextView) row(ye, 1, 0).findViewById(R.id.descripcion_emotisono)).getText().toString());

        ViewPager pager = ye.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // Back while on tab 1 returns to tab 0 rather than finishing Ye.
        ye.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(ye.isFinishing());
    }

    @Test
    public void aRecreatedScreenStillShowsNewFavourites() {
        launch();
        // A second Ye is built and recreated; the broadcast must still reach the recreated
        // instance, whose favourites list then shows one row.
        ActivityController<Ye> controller = Robolectric.buildActivity(Ye.class).setup();
        controller.recreate();
        YeDB db = new YeDB(app);
        db.updateFavorito(db.recuperaSonidoByIDEMS(1).getIdsound(), 1);
        app.sendBroadcast(new Intent("ye_update_user_sounds_without_change_view"));
        idle();
        assertEquals(1, list(controller.get(), 1).getChildCount());
    }
}
