/*
 * Lets the user record from the microphone or open a WAV or MP3 file, choose a start and end in
 * seconds, and save that span as a user sound. onCreate either shows the record button or calls
 * abrir, which loads the whole file into datos and parses it with leeWav or leeMp3. The parsers
 * fill the shared fields that onGuardar later uses to slice the bytes: the data offsets and format
 * for WAV, or the frame list and per-frame seconds for MP3. onGrabar captures PCM on a worker
 * thread, writes it with escribeWav to a temporary WAV, and reopens it through abrir on the UI
 * thread. onGuardar writes the cut, inserts a SoundVo row, broadcasts the change and finishes with
 * RESULT_OK.
 */
package com.renrorix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ye.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Editor de sonidos: graba del microfono (data "record") o abre un WAV o MP3 (data: su ruta),
 * corta el trozo entre inicio y fin, y lo guarda en yeapp/mysounds como sonido del usuario.
 */
public class RingdroidEditActivity extends Activity {

	private static final int FRECUENCIA_GRABACION = 16000;
	/**
	 * Indexed by the 4-bit bitrate field of a frame header. Index 0 is never read, because leeMp3
	 * skips frames with index 0 or 15.
	 */
	private static final int[] KBPS_MPEG1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] KBPS_MPEG2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	/**
	 * Indexed by the 2-bit sample-rate field. MPEG-2 frames use half of these rates and MPEG-2.5
	 * frames a quarter, through the shift in leeMp3.
	 */
	private static final int[] HZ_MPEG1 = { 44100, 48000, 32000 };

	//Sonido abierto
	private byte[] datos;
	private boolean esMp3;
	/**
	 * Set only after a microphone recording opens successfully. onGuardar then stores tyrecorded 2
	 * instead of 1.
	 */
	private boolean grabado;
	private double duracion;

	//WAV: formato y zona de datos
	private int canales, frecuencia, bits, bytesPorMuestra, inicioDatos, finDatos;

	//MP3: posicion y tamaño de cada marco, y segundos de cada uno
	private ArrayList<int[]> marcos = new ArrayList<int[]>();
	/**
	 * Holds the length of the last frame parsed. The duration and the frame indices of a cut both
	 * assume every frame has this same length.
	 */
	private double segundosMarco;

	/**
	 * Written by the UI thread, which stops a recording, and by the recorder thread, which ends
	 * one itself. It is volatile so that each thread sees the other's write.
	 */
	private volatile boolean grabando = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringdroid_edit);

		// Any data other than "record" is used directly as a filesystem path, as the picker sends
		// it.
		String origen = getIntent().getData().toString();
		if ("record".equals(origen)) {
			findViewById(R.id.boton_grabar).setVisibility(View.VISIBLE);
			// duracion is still 0 here, so the end field shows 0.00 until a recording is opened.
			muestraDuracion();
		} else if (!abrir(origen)) {
			Toast.makeText(this, R.string.editor_error_formato, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	//Lee un WAV o un MP3 entero; false si no es ninguno de los dos
	private boolean abrir(String path) {
		try {
			String nombre = path.toLowerCase(Locale.US);
			// The format is chosen by the extension alone. The parsers never check the file's
			// magic bytes.
			if (!nombre.endsWith(".wav") && !nombre.endsWith(".mp3")) return false;
			datos = new byte[(int) new File(path).length()];
			DataInputStream in = new DataInputStream(new FileInputStream(path));
			in.readFully(datos);
			in.close();
			esMp3 = nombre.endsWith(".mp3");
			if (esMp3) leeMp3();
			else leeWav();
			muestraDuracion();
			// Returns false when parsing found no audio, for example an MP3 with no valid frame
			// header, which leaves duracion at 0.
			return duracion > 0;
		} catch (Exception e) {
			return false;
		}
	}

	private void leeWav() {
		// Chunks start after the 12-byte RIFF header. Each chunk has a 4-byte id, then a 4-byte
		// little-endian size, then its body.
		int pos = 12;
		while (pos + 8 <= datos.length) {
			String id = new String(datos, pos, 4);
			int size = le(pos + 4, 4);
			if (id.equals("fmt ")) {
				// fmt body offsets are relative to the chunk id: channels at +10, rate at +12,
				// block align at +20 and bits at +22. The byte rate at +16 is not read.
				canales = le(pos + 10, 2);
				frecuencia = le(pos + 12, 4);
				bytesPorMuestra = le(pos + 20, 2);
				bits = le(pos + 22, 2);
			} else if (id.equals("data")) {
				inicioDatos = pos + 8;
				// The data end is clamped to the real file length, so a truncated file with an
				// oversized declared length still slices within bounds.
				finDatos = (int) Math.min(datos.length, (long) inicioDatos + size);
				break;
			}
			// Chunk bodies of odd size carry one pad byte, so the next chunk id starts after it.
			pos += 8 + size + (size & 1);
		}
		// Bytes divided by bytes per second. For example, 640000 bytes at 8000 Hz with 2-byte
		// blocks gives 40.0 s.
		duracion = (finDatos - inicioDatos) / (double) (frecuencia * bytesPorMuestra);
	}

	private void leeMp3() {
		int pos = 0;
		//Saltamos la etiqueta ID3v2 (tamaño en 4 bytes de 7 bits)
		if (datos.length > 10 && datos[0] == 'I' && datos[1] == 'D' && datos[2] == '3') {
			// The ID3v2 size is four 7-bit bytes and excludes the 10-byte tag header. A size of 20
			// puts the first frame at 30.
			pos = 10 + ((datos[6] & 0x7f) << 21 | (datos[7] & 0x7f) << 14 | (datos[8] & 0x7f) << 7 | (datos[9] & 0x7f));
		}
		marcos.clear();
		while (pos + 4 <= datos.length) {
			int cabecera = (datos[pos] & 0xff) << 24 | (datos[pos + 1] & 0xff) << 16 | (datos[pos + 2] & 0xff) << 8 | (datos[pos + 3] & 0xff);
			int version = (cabecera >> 19) & 3; // 3 MPEG1, 2 MPEG2, 0 MPEG2.5
			int capa = (cabecera >> 17) & 3; // 1 Layer III
			int indiceKbps = (cabecera >> 12) & 15;
			int indiceHz = (cabecera >> 10) & 3;
			// Any position without an 11-bit sync, or with a reserved version, a layer other than
			// III, or a free or invalid bitrate or rate, is skipped one byte at a time until a
			// header is found.
			if ((cabecera & 0xFFE00000) != 0xFFE00000 || version == 1 || capa != 1 || indiceKbps == 0 || indiceKbps == 15 || indiceHz == 3) {
				pos++;
				continue;
			}
			int hz = HZ_MPEG1[indiceHz] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int muestras = version == 3 ? 1152 : 576;
			int kbps = (version == 3 ? KBPS_MPEG1 : KBPS_MPEG2)[indiceKbps];
			// Frame bytes are samples/8 × bitrate ÷ rate, plus the padding bit. An MPEG-2 frame at
			// 32 kbps and 22050 Hz gives 72 × 32000 / 22050 = 104 bytes.
			int longitud = muestras / 8 * kbps * 1000 / hz + ((cabecera >> 9) & 1);
			// Each frame is stored as {offset, length}. The last frame is clamped to the bytes
			// left, so onGuardar's write cannot run past the array.
			marcos.add(new int[] { pos, Math.min(longitud, datos.length - pos) });
			segundosMarco = muestras / (double) hz;
			pos += longitud;
		}
		// For example, 1532 frames of 576/22050 s give 40.02 s.
		duracion = marcos.size() * segundosMarco;
	}

	private int le(int pos, int bytes) {
		int valor = 0;
		// Little-endian: the loop starts from the highest byte. The bytes 0x40 0x1F read as 0x1F40
		// = 8000.
		for (int i = bytes - 1; i >= 0; i--) valor = valor << 8 | (datos[pos + i] & 0xff);
		return valor;
	}

	private void muestraDuracion() {
		((TextView) findViewById(R.id.texto_duracion)).setText(getString(R.string.editor_duracion, duracion));
		((EditText) findViewById(R.id.edit_inicio)).setText("0");
		((EditText) findViewById(R.id.edit_fin)).setText(String.format(Locale.US, "%.2f", Math.min(duracion, IConstants.MAX_DURACION_SONIDO)));
	}

	//Empieza o para la grabacion; se para sola a los MAX_DURACION_SONIDO segundos
	public void onGrabar(View v) {
		final Button boton = (Button) v;
		// A tap during a recording only clears the flag. The worker thread notices it, stops the
		// recorder and saves.
		if (grabando) {
			grabando = false;
			return;
		}
		int minimo = AudioRecord.getMinBufferSize(FRECUENCIA_GRABACION, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The buffer is never smaller than 4096 bytes, even if getMinBufferSize reports less or
		// returns an error code.
		final byte[] buffer = new byte[Math.max(minimo, 4096)];
		final AudioRecord grabadora = new AudioRecord(MediaRecorder.AudioSource.MIC, FRECUENCIA_GRABACION,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer.length);
		grabadora.startRecording();
		grabando = true;
		boton.setText(R.string.editor_parar);

		new Thread(new Runnable() {
			public void run() {
				// Mono 16-bit audio uses 2 bytes per sample. A 30 s limit is 30 × 16000 × 2 =
				// 960000 bytes.
				int maximo = IConstants.MAX_DURACION_SONIDO * FRECUENCIA_GRABACION * 2;
				ByteArrayOutputStream pcm = new ByteArrayOutputStream();
				while (grabando && pcm.size() < maximo) {
					int leidos = grabadora.read(buffer, 0, buffer.length);
					// The write is trimmed to the bytes still allowed, so the PCM never exceeds
					// maximo even when a read overshoots.
					if (leidos > 0) pcm.write(buffer, 0, Math.min(leidos, maximo - pcm.size()));
				}
				grabadora.stop();
				grabadora.release();
				// Cleared here too for the case where the cap ended the loop, so the next tap
				// starts a new recording instead of acting as stop.
				grabando = false;

				final File wav = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + com.ye.IConstants.PATH_YE_TMP, "grabacion.wav");
				wav.getParentFile().mkdirs();
				try {
					escribeWav(wav, pcm.toByteArray(), 0, pcm.size(), FRECUENCIA_GRABACION, 1, 16);
				} catch (IOException e) {
				}
				runOnUiThread(new Runnable() {
					public void run() {
						boton.setText(R.string.editor_grabar);
						// Reopening the saved WAV replaces datos and the format fields, and its
						// result decides whether the sound counts as recorded.
						grabado = abrir(wav.getAbsolutePath());
					}
				});
			}
		}).start();
	}

	//Guarda el trozo elegido en yeapp/mysounds y lo da de alta como sonido del usuario
	public void onGuardar(View v) {
		final String nombre = ((EditText) findViewById(R.id.edit_nombre)).getText().toString().trim();
		if (nombre.length() < IConstants.MIN_LONGITUD_NOMBRE_FICHERO) {
			Toast.makeText(this, getString(R.string.editor_error_nombre, IConstants.MIN_LONGITUD_NOMBRE_FICHERO), Toast.LENGTH_LONG).show();
			return;
		}
		double inicio, fin;
		try {
			inicio = Double.parseDouble(((EditText) findViewById(R.id.edit_inicio)).getText().toString());
			// The end is clamped to the sound's duration, so an end past the file length cuts up
			// to the file's end.
			fin = Math.min(duracion, Double.parseDouble(((EditText) findViewById(R.id.edit_fin)).getText().toString()));
		} catch (NumberFormatException e) {
			// Unparsable input becomes a zero-length cut, which the duration check below rejects
			// as shorter than the minimum.
			inicio = fin = 0;
		}
		if (inicio < 0 || fin - inicio < IConstants.MIN_DURACION_SONIDO || fin - inicio > IConstants.MAX_DURACION_SONIDO) {
			Toast.makeText(this, getString(R.string.editor_error_duracion, IConstants.MIN_DURACION_SONIDO, IConstants.MAX_DURACION_SONIDO), Toast.LENGTH_LONG).show();
			return;
		}

		String fichero = nombre + (esMp3 ? ".mp3" : ".wav");
		File destino = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + IConstants.PATH_YE_OUT_SOUNDS, fichero);
		destino.getParentFile().mkdirs();
		try {
			if (esMp3) {
				OutputStream out = new FileOutputStream(destino);
				// Seconds map to the nearest whole frame. At 576/22050 s per frame, 2 s to 7 s
				// gives frames 77 to 268, that is 191 frames.
				for (int[] marco : marcos.subList((int) Math.round(inicio / segundosMarco), (int) Math.round(fin / segundosMarco))) {
					out.write(datos, marco[0], marco[1]);
				}
				out.close();
			} else {
				// Seconds become whole samples before scaling by the block size, so the cut never
				// splits a sample. 5 s at 8000 Hz mono 16-bit starts 80000 bytes into the data.
				int desde = inicioDatos + (int) (inicio * frecuencia) * bytesPorMuestra;
				int hasta = Math.min(finDatos, inicioDatos + (int) (fin * frecuencia) * bytesPorMuestra);
				escribeWav(destino, datos, desde, hasta - desde, frecuencia, canales, bits);
			}
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}

		SoundVo sonido = new SoundVo();
		sonido.setIdems(0);
		sonido.setName(nombre);
		sonido.setEmsfile(fichero);
		// Stored in whole seconds: a 5 s to 12.5 s cut is 7.5 s and is saved as 8.
		sonido.setDuracion(Math.round(fin - inicio));
		int tipo = ((RadioGroup) findViewById(R.id.tipo_sonido)).getCheckedRadioButtonId();
		// Tone maps to 2, notification to 3 and alarm to 4. Any other state, including no button
		// checked, maps to 1.
		sonido.setTysound(tipo == R.id.radio_tono ? 2 : tipo == R.id.radio_notificacion ? 3 : tipo == R.id.radio_alarma ? 4 : 1);
		sonido.setTyrecorded(grabado ? 2 : 1);
		sonido.setFavorito(1);
		new RenrorixDB(this).inserta_NUEVO_EMOTISONO(sonido);

		sendBroadcast(new Intent("ye_update_user_sounds"));
		// The application context is handed to the thread because this activity finishes right
		// after starting it.
		final Context contexto = getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				IConstants.traceNEWSOUND(contexto, nombre);
			}
		}).start();

		// RESULT_OK tells RingdroidSelectActivity to close as well.
		setResult(RESULT_OK);
		finish();
	}

	//Escribe las muestras PCM con una cabecera WAV de 44 bytes
	private static void escribeWav(File fichero, byte[] pcm, int desde, int longitud, int hz, int canales, int bits) throws IOException {
		// Bytes per sample frame, used for the block-align and byte-rate fields. Mono 16-bit at
		// 16000 Hz gives 2 and 32000.
		int bloque = canales * bits / 8;
		byte[] cabecera = new byte[44];
		// Each triplet is {offset, value, byte count}, written little-endian below. The RIFF size
		// 36 + longitud is the file length minus 8.
		int[][] campos = { { 4, 36 + longitud, 4 }, { 16, 16, 4 }, { 20, 1, 2 }, { 22, canales, 2 }, { 24, hz, 4 },
				{ 28, hz * bloque, 4 }, { 32, bloque, 2 }, { 34, bits, 2 }, { 40, longitud, 4 } };
		System.arraycopy("RIFF".getBytes(), 0, cabecera, 0, 4);
		System.arraycopy("WAVEfmt ".getBytes(), 0, cabecera, 8, 8);
		System.arraycopy("data".getBytes(), 0, cabecera, 36, 4);
		for (int[] campo : campos) {
			for (int i = 0; i < campo[2]; i++) cabecera[campo[0] + i] = (byte) (campo[1] >> (8 * i));
		}
		OutputStream out = new FileOutputStream(fichero);
		out.write(cabecera);
		out.write(pcm, desde, longitud);
		out.close();
	}
}
