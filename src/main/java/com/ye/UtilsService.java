/*
 * Holds stateless static helpers: network check, emptying the temporary folder, copying a raw
 * resource to a file, checking whether a package is installed, playing a sound, and rounding
 * bitmap corners. File locations are built from the external storage root plus paths from
 * IConstants.
 */
package com.ye;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for the network, files, installed apps, playback and bitmaps.
 */
public class UtilsService {

    // Devuelve si hay una red conectada
    public static boolean CheckInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no active network, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Vacia la carpeta temporal de la app
    public static void BORRAR_ARCHIVOS_TMP() {
        File[] archivos = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), IConstants.PATH_YE_TMP).listFiles();
        if (archivos != null) {
            // Only the direct children of the folder are deleted, and File.delete fails silently
            // on a non-empty subfolder. A missing folder makes listFiles return null and nothing
            // happens.
            for (File archivo : archivos) archivo.delete();
        }
    }

    // Copia el recurso raw al fichero indicado, creando las carpetas que falten
    public static boolean saveSoundToFile(Context context, int rawId, String path) {
        File destino = new File(path);
        destino.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(destino)) {
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = in.read(buffer)) > 0) out.write(buffer, 0, leidos);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Plays a built-in sound from its raw resource or a user sound from yeapp/mysounds; null when
     * it plays, else the error text to show.
     */
    public static String playSound(Context context, SoundVo sonido) {
        MediaPlayer mediaPlayer = null;
        try {
            // Ids 1 to 104 name raw resources by their file name. Any other id, such as the 0 the
            // editor gives user sounds, plays from yeapp/mysounds.
            if (sonido.getIdems() > 0 && sonido.getIdems() <= 104) {
                int resSoundId = context.getResources().getIdentifier(sonido.getEmsfile(), "raw", context.getPackageName());
                // MediaPlayer.create returns null when the resource can't be played, so the next
                // call throws and lands in the catch below.
                mediaPlayer = MediaPlayer.create(context, resSoundId);
            } else {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + IConstants.PATH_YE_OUT_SOUNDS + "/" + sonido.getEmsfile());
                mediaPlayer.prepare();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Each player frees itself once playback ends, since the caller keeps no
                    // reference to it.
                    mp.release();
                }
            });
            mediaPlayer.start();
            return null;
        } catch (Exception e) {
            // A player that was created but failed to prepare or start is released before the
            // error text is returned.
            if (mediaPlayer != null) mediaPlayer.release();
            return context.getResources().getString(R.string.error_no_se_encuentra_el_sonido);
        }
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps the bitmap's pixels
        // only inside it, so the corners of radius pixels stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
