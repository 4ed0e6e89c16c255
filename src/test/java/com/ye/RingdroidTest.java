/*
 * Runs the sound-making flow end to end under Robolectric: the MediaStore picker, microphone
 * recording up to the length limit, cutting WAV and MP3 files, and the refusal of bad names,
 * out-of-range cuts and other formats. Test audio is generated byte by byte, so each expected size
 * and duration follows from the editor's arithmetic. assertSaved checks each successful save in
 * four places: the editor's result, the second tab of the main screen, the feedback server and
 * playback of the saved file.
 */
package com.ye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorix.RingdroidEditActivity;
import com.renrorix.RingdroidSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import feedback.SoundFeedbackServer;

public class RingdroidTest extends YeTestBase {

    private final SoundFeedbackServer server = new SoundFeedbackServer();

    @Before
    public void startFeedbackServer() throws IOException {
        // Each test gets a fresh server, and the field is set to the value start returns.
        // assertSaved later expects the saved name to appear in server.sounds.
        com.renrorix.IConstants.SOUND_FEEDBACK_CREATE = server.start();
    }

    @After
    public void stopFeedbackServer() {
        server.stop();
    }

    /** A 16-bit mono WAV of that many seconds at 8000 Hz. */
    private File wav(String name, int seconds) throws IOException {
        // Mono 16-bit data at 8000 Hz takes 16000 bytes per second, so 40 s is 640000 bytes after
        // the 44-byte header.
        int data = seconds * 8000 * 2;
        ByteBuffer file = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        file.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        return write(name, file.array());
    }

    /** An MP3 behind an ID3 tag: 1532 MPEG-2 layer III frames of 104 bytes, 576 samples at 22050 Hz. */
    private File mp3(String name) throws IOException {
        ByteBuffer file = ByteBuffer.allocate(30 + 1532 * 104);
        // This is a 10-byte ID3 header whose size bytes read as 20, followed by 20 tag bytes. The
        // first frame header therefore sits at offset 30, where leeMp3 expects it.
        file.put("ID3".getBytes()).put(new byte[]{4, 0, 0, 0, 0, 0, 20}).put(new byte[20]);
        for (int frame = 0; frame < 1532; frame++) {
            // Traced through leeMp3, this header reads as version 2, layer III, bitrate index 4
            // (32 kbps) and rate index 0 (22050 Hz), with no padding. That gives 72 × 32000 /
            // 22050 = 104 bytes: 4 header bytes and 100 zero bytes.
            file.put(new byte[]{(byte) 0xFF, (byte) 0xF3, 0x40, (byte) 0xC4}).put(new byte[100]);
        }
        return write(name, file.array());
    }

    private File write(String name, byte[] bytes) throws IOException {
        File file = new File(sd + "/Music/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private RingdroidEditActivity edit(String data) {
        // The intent matches the one the picker sends: ACTION_EDIT with the file path as data.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(data)).putExtra("was_get_content_intent", true);
        return Robolectric.buildActivity(RingdroidEditActivity.class, intent.setClass(app, RingdroidEditActivity.class)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void save(Activity editor, String name, String start, String end) {
        ((EditText) editor.findViewById(R.id.edit_nombre)).setText(name);
        ((EditText) editor.findViewById(R.id.edit_inicio)).setText(start);
        ((EditText) editor.findViewById(R.id.edit_fin)).setText(end);
        editor.findViewById(R.id.boton_guardar).performClick();
    }

    /** Saved, in Ye's second tab, reported to the feedback server and playing from that tab. */
    private SoundVo assertSaved(Ye ye, RingdroidEditActivity editor, String name) {
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // waitFor is used because the list update, like the feedback report, may arrive after the
        // editor finishes.
        waitFor(() -> IConstants.listado_emotisonos_2.size() == 1);
        assertEquals(1, ((ViewPager) ye.findViewById(R.id.viewpager)).getCurrentItem());
        SoundVo saved = IConstants.listado_emotisonos_2.get(0);
        assertEquals(name, saved.getName());
        waitFor(() -> server.sounds.contains("Ye:" + name));
        row(ye, 1, 0).performClick();
        DataSource source = DataSource.toDataSource(sd + "/yeapp/mysounds/" + saved.getEmsfile());
        // Tapping the saved row must start a player whose data source is the saved file in
        // yeapp/mysounds.
        waitFor(() -> players.stream().anyMatch(player -> source.equals(player.getDataSource())));
        return saved;
    }

    @Test
    public void thePickerListsTheAudioFilesAndOpensTheChosenOneInTheEditor() {
        LegacyMediaStore store = LegacyMediaStore.install();
        store.add(sd + "/Music/uno.mp3", "Uno", "Artista A");
        store.add(sd + "/Music/dos.wav", "Dos", "Artista B");
        Ye ye = launch();
        ye.findViewById(R.id.floating_button).performClick();
        RingdroidSelectActivity picker = Robolectric.buildActivity(RingdroidSelectActivity.class,
                shadowOf(ye).getNextStartedActivity()).setup().get();
        ListView list = picker.getListView();
        // Both rows inserted into LegacyMediaStore are listed. Row 1 is dos.wav, because rows are
        // sorted by title.
        assertEquals(2, list.getAdapter().getCount());
        TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text2);
        assertEquals("Artista B", second.getText().toString());

        list.performItemClick(null, 1, 2);
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(RingdroidEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(sd + "/Music/dos.wav", edit.intent.getDataString());
        assertTrue(edit.intent.getBooleanExtra("was_get_content_intent", false));
        // A cancelled edit leaves the picker open, and only RESULT_OK closes it.
        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());
        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aRecordingStopsByItselfAtTheLongestLengthAndIsSaved() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Each read reports a full buffer, so the recording never stops on its own input.
                // It runs until the 960000-byte cap, which is 30 s at 16000 Hz mono 16-bit.
                return size;
            }
        });
        Ye ye = launch();
        shadowOf(ye).clickMenuItem(R.id.action_record);
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class,
                shadowOf(ye).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.boton_grabar).performClick();
        // The recorder thread opens the WAV through runOnUiThread, so the test waits for the
        // duration text.
        waitFor(() -> text(editor, R.id.texto_duracion).equals("Duración: 30.00 s"));
        assertEquals("30.00", text(editor, R.id.edit_fin));

        save(editor, "grabado", "0", "2");
        // 2 s at 16000 Hz with 2 bytes per sample is 64000 bytes, plus the 44-byte header.
        assertEquals(44 + 2 * 16000 * 2, new File(sd + "/yeapp/mysounds/grabado.wav").length());
        SoundVo saved = assertSaved(ye, editor, "grabado");
        assertEquals(2, saved.getTyrecorded());
        // tysound is 1, the editor's value when neither tone, notification nor alarm is checked.
        assertEquals(1, saved.getTysound());
    }

    @Test
    public void aWavIsCutToTheChosenSecondsAndSaved() throws Exception {
        Ye ye = launch();
        RingdroidEditActivity editor = edit(wav("largo.wav", 40).getPath());
        assertEquals("Duración: 40.00 s", text(editor, R.id.texto_duracion));
        assertEquals("0", text(editor, R.id.edit_inicio));
        assertEquals("30.00", text(editor, R.id.edit_fin));

        editor.findViewById(R.id.radio_tono).performClick();
        save(editor, "corte", "5", "12.5");
        // The 5 s to 12.5 s cut is 7.5 s × 8000 = 60000 samples of 2 bytes, plus the header.
        assertEquals(44 + 60000 * 2, new File(sd + "/yeapp/mysounds/corte.wav").length());
        SoundVo saved = assertSaved(ye, editor, "corte");
        assertEquals("corte.wav", saved.getEmsfile());
        assertEquals(2, saved.getTysound());
        assertEquals(1, saved.getTyrecorded());
        // 7.5 s rounds to 8 in the stored duration.
        assertEquals(8, saved.getDuracion());
    }

    @Test
    public void anMp3IsCutIntoWholeFramesPastItsTagAndSaved() throws Exception {
        Ye ye = launch();
        RingdroidEditActivity editor = edit(mp3("largo.mp3").getPath());
        // 1532 frames × 576 / 22050 s = 40.02 s.
        assertEquals("Duración: 40.02 s", text(editor, R.id.texto_duracion));

        editor.findViewById(R.id.radio_notificacion).performClick();
        save(editor, "corte mp3", "2", "7");
        File cut = new File(sd + "/yeapp/mysounds/corte mp3.mp3");
        assertEquals(0, cut.length() % 104);
        // The cut is a whole number of 104-byte frames. 2 s to 7 s rounds to frames 77 to 268, and
        // 191 frames last about 4.99 s.
        assertEquals(5.0, cut.length() / 104 * 576 / 22050.0, 0.03);
        assertEquals(3, assertSaved(ye, editor, "corte mp3").getTysound());
    }

    @Test
    public void shortNamesCutsOutOfBoundsAndOtherFormatsAreRefused() throws Exception {
        RingdroidEditActivity editor = edit(wav("largo.wav", 40).getPath());
        save(editor, "a", "0", "10");
        assertEquals("El nombre debe tener al menos 2 letras", ShadowToast.getTextOfLatestToast());
        save(editor, "ab", "3", "3");
        assertEquals("El sonido debe durar entre 1 y 30 segundos", ShadowToast.getTextOfLatestToast());
        // The next refusal shows the same text, so the toast record is reset first; otherwise the
        // assertion could pass on the old toast.
        ShadowToast.reset();
        save(editor, "ab", "0", "35");
        assertEquals("El sonido debe durar entre 1 y 30 segundos", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // None of the refused saves creates the output folder.
        assertFalse(new File(sd + "/yeapp/mysounds").exists());

        RingdroidEditActivity other = edit(sd + "/Music/sonido.ogg");
        // The extension alone decides the format, so a .ogg path is refused without being read,
        // and the editor closes.
        assertEquals("Formato no soportado: solo WAV y MP3", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }
}
