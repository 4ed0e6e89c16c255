/*
 * Drives the sound options screen with Robolectric: opening it by long press, cancel and send
 * results, an unknown id, sharing, a fixed share target, setting the default ringtone and
 * notification, and deletion. Built-in sounds are reached through the first tab's rows. User
 * sounds are inserted straight into YeDB by userSound, with or without a file in yeapp/mysounds.
 * Dialog steps go through confirm, and side effects are checked on files, toasts, started intents,
 * the players list, LegacyMediaStore rows and RingtoneManager.
 */
package com.ye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OpcionesSonidoTest extends YeTestBase {

    private static final int SSMUAC = 0; // first row: idems 104, raw ems11

    /**
     * Inserts a user sound with tysound 2. When exists is true, it also creates an empty file of
     * that name in yeapp/mysounds. Then it opens the options screen for the new row's id.
     */
    private OpcionesSonido userSound(String file, boolean exists) throws IOException {
        SoundVo sound = new SoundVo();
        sound.setName("mio");
        sound.setEmsfile(file);
        sound.setTysound(2);
        long id = new YeDB(app).inserta_NUEVO_EMOTISONO(sound);
        if (exists) {
            new File(sd + "/yeapp/mysounds").mkdirs();
            new FileOutputStream(sd + "/yeapp/mysounds/" + file).close();
        }
        return Robolectric.buildActivity(OpcionesSonido.class, new Intent(app, OpcionesSonido.class).putExtra("idsound", id)).setup().get();
    }

    /**
     * Clicks a button of the newest dialog and then calls idle so that work queued by the click
     * runs before the assertions.
     */
    private static void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void aLongPressOpensTheSoundsOptionsWithItsImageAndName() {
        Ye ye = launch();
        assertTrue(row(ye, 0, SSMUAC).performLongClick());
        Intent intent = shadowOf(ye).getNextStartedActivity();
        assertEquals(OpcionesSonido.class.getName(), intent.getComponent().getClassName());
        OpcionesSonido options = Robolectric.buildActivity(OpcionesSonido.class, intent).setup().get();
        assertEquals("ssmuac", ((TextView) options.findViewById(R.id.nombre_sonido)).getText().toString());
        assertTrue(((ImageView) options.findViewById(R.id.imagen_sonido)).getDrawable() instanceof BitmapDrawable);
        // Opening the options screen must not start any playback.
        assertTrue(players.isEmpty());

        options.findViewById(R.id.cancelar).performClick();
        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(options).getResultCode());

        options = Robolectric.buildActivity(OpcionesSonido.class, intent).setup().get();
        options.findViewById(R.id.enviar).performClick();
        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
    }

    @Test
    public void anUnknownSoundToastsNotFoundAndCloses() {
        launch();
        OpcionesSonido options = Robolectric.buildActivity(OpcionesSonido.class,
                new Intent(app, OpcionesSonido.class).putExtra("idsound", 9999L)).setup().get();
        // An id with no row in the database shows the not-found toast and closes the screen.
        assertEquals("No se encuentra el sonido", ShadowToast.getTextOfLatestToast());
        assertTrue(options.isFinishing());
    }

    @Test
    public void sharingCopiesPlaysMarksFavouriteAndSendsTheSound() throws Exception {
        Ye ye = launch();
        OpcionesSonido options = options(ye, SSMUAC);
        options.findViewById(R.id.compartir_sonido).performClick();
        assertTrue(options.isFinishing());

        File copy = new File(sd + "/yeapp/tmp/ssmuac.mp3");
        // The shared copy is the raw ems11 bytes saved under the row's name in yeapp/tmp.
        // available() on the raw stream gives its full length here.
        assertEquals(app.getResources().openRawResource(R.raw.ems11).available(), copy.length());
        Intent send = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // No package is set, so the system chooser lets the user pick the target app.
        assertNull(send.getPackage());
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        waitFor(() -> IConstants.listado_emotisonos_2.size() == 1);
        // Sharing also marks the sound as a favourite, so the second tab then holds exactly one
        // row.
        assertEquals(1, rows(ye, 1));

        OpcionesSonido user = userSound("mio.wav", true);
        user.findViewById(R.id.compartir_sonido).performClick();
        // A user sound is shared from its own file in yeapp/mysounds instead of a temporary copy.
        assertEquals(Uri.fromFile(new File(sd + "/yeapp/mysounds/mio.wav")),
                shadowOf(user).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        waitFor(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void theFixedShareAimsAtTheChosenAppOnlyWhenItIsInstalled() {
        Ye ye = launch();
        OpcionesSonido options = options(ye, SSMUAC);
        options.findViewById(R.id.compartir_sonido_especifico).performClick();
        // Without the target package installed, the screen shows a toast and falls back to an
        // intent with no package.
        assertEquals("No WhatsApp is instaled on your phone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(options).getNextStartedActivity().getPackage());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // After the package is registered with the shadow PackageManager, the same button sends
        // the intent to that package.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        options = options(ye, SSMUAC);
        options.findViewById(R.id.compartir_sonido_especifico).performClick();
        assertEquals("com.whatsapp", shadowOf(options).getNextStartedActivity().getPackage());
    }

    @Test
    public void theDefaultRingtoneAndNotificationAreCopiedRegisteredAndSet() {
        LegacyMediaStore store = LegacyMediaStore.install();
        Ye ye = launch();
        OpcionesSonido options = options(ye, SSMUAC);
        options.findViewById(R.id.tonollamada_defecto).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Tono de llamada cambiado", ShadowToast.getTextOfLatestToast());
        assertTrue(options.isFinishing());
        String path = sd + "/yeapp/mysounds/ems11.mp3";
        assertTrue(new File(path).exists());
        ContentValues values = store.rows.get(0);
        assertEquals(path, values.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertFalse(values.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        // The default ringtone URI is the MediaStore URI for the copied file's path plus the id
        // that LegacyMediaStore returned for the first insert.
        assertEquals(MediaStore.Audio.Media.getContentUriForPath(path) + "/1",
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString());

        options = options(ye, SSMUAC);
        options.findViewById(R.id.notificacion_defecto).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Notificación cambiada", ShadowToast.getTextOfLatestToast());
        // Setting the notification inserts a second row for the same file instead of updating the
        // first, so its URI ends in /2.
        assertEquals(2, store.rows.size());
        assertTrue(store.rows.get(1).getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertEquals(MediaStore.Audio.Media.getContentUriForPath(path) + "/2",
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION).toString());

        options = options(ye, SSMUAC);
        options.findViewById(R.id.tonollamada_defecto).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // The negative button also closes the screen.
        assertTrue(options.isFinishing());
    }

    @Test
    public void aUserSoundWhoseFileIsGoneIsNotSetAsDefault() throws Exception {
        launch();
        OpcionesSonido options = userSound("gone.wav", false);
        options.findViewById(R.id.notificacion_defecto).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("No se encuentra el sonido", ShadowToast.getTextOfLatestToast());
        // With the user file missing, the not-found toast appears and no default notification is
        // set.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void deletingHidesTheSoundFromBothTabsAndRemovesAUserSoundsFile() throws Exception {
        Ye ye = launch();
        YeDB db = new YeDB(app);
        // The sound is made a favourite first, so deletion can be checked in the second tab too.
        db.updateFavorito(db.recuperaSonidoByIDEMS(104).getIdsound(), 1);
        OpcionesSonido options = options(ye, SSMUAC);
        options.findViewById(R.id.eliminar_sonido).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sonido eliminado", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, db.recuperaSonidoByIDEMS(104).getStatus());
        idle();
        // Deletion marks the row with status -1 instead of removing it. After idle, the first tab
        // drops from 104 rows to 103 and the second tab is empty.
        assertEquals(103, rows(ye, 0));
        assertEquals(0, rows(ye, 1));

        OpcionesSonido user = userSound("mio.wav", true);
        user.findViewById(R.id.eliminar_sonido).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // For a user sound, deletion also removes its file from yeapp/mysounds.
        assertFalse(new File(sd + "/yeapp/mysounds/mio.wav").exists());
        assertTrue(user.isFinishing());
    }
}
