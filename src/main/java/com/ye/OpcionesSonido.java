/*
 * Shows the option sheet for one stored sound, found by the "idsound" long extra, and wires five
 * click actions: share through the generic route, share through the app picked in Setting, set as
 * default ringtone, set as default notification, and delete. onCreate loads the SoundVo through
 * YeDB once, and every listener captures that same final copy. setDefaultPathToNotification makes
 * sure an audio file exists on external storage, registers it in MediaStore with ringtone or
 * notification flags and returns the content Uri that the dialogs hand to RingtoneManager. Share
 * and delete send the "ye_update_user_sounds_without_change_view" broadcast so other screens can
 * refresh their sound lists.
 */
package com.ye;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class OpcionesSonido extends Activity {

    /**
     * Set to the current instance in onCreate and used by the listeners and dialogs below; being
     * static, it refers to whichever instance of this activity ran onCreate last.
     */
    private static Context mcontext;

    /**
     * Holds the most recent confirmation dialog from the ringtone, notification or delete option;
     * each click replaces it.
     */
    private AlertDialog alertDialog = null;

    /**
     * The order matters: the no-title feature must be requested before setContentView or Android
     * throws, then the sound is looked up and, only if it is found, the image, name and option
     * listeners are set up; otherwise a toast is shown and the activity finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Quitar Titulo
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // configuramos lo que se muestra en la pantalla
        setContentView(R.layout.opciones_sonido);

        // Set Contexto
        mcontext = this;

        // Recogemos Datos
        long idsonido = 0;
        Intent intent = getIntent();
        try {
            // A missing extra yields 0, which skips the lookup below and ends in the not-found
            // branch.
            idsonido = intent.getLongExtra("idsound", 0);
        } catch (Exception e) {
        }

        // Recuperamos el emotisono Actual
        SoundVo emotisono_actual = null;
        final YeDB yeDB = new YeDB(this);

        // Ids of 0 or less are never queried, so emotisono_actual stays null.
        if (idsonido > 0) {
            emotisono_actual = yeDB.recuperaSonidoByIDSOUND(idsonido);
        }

        // Aplicamos
        if (emotisono_actual != null) {

            // Imagen Sonido
            try {
                // Iconos
                int resID = 0;
                // Sounds with idems from 1 to 104 take their icon from the drawable named by
                // getImagen (getIdentifier returns 0 if no such drawable exists); any other sound
                // gets a generic icon chosen by tysound: 2 ringtone, 3 notification, 4 alarm,
                // anything else music.
                if ((emotisono_actual.getIdems() > 0) && (emotisono_actual.getIdems() <= 104)) resID = getResources().getIdentifier(emotisono_actual.getImagen(), "drawable", getPackageName());
                else {
                    if (emotisono_actual.getTysound() == 2) resID = R.drawable.type_ringtone;
                    else if (emotisono_actual.getTysound() == 3) resID = R.drawable.type_notification;
                    else if (emotisono_actual.getTysound() == 4) resID = R.drawable.type_alarm;
                    else resID = R.drawable.type_music;
                }

                // ImageView
                Bitmap bm = EmojisService.getImageEmotiSONO(this, resID, emotisono_actual, 4);
                // A null bitmap leaves the layout's own image in place.
                if (bm != null) {
                    ImageView imagen_sonido = findViewById(R.id.imagen_sonido);
                    imagen_sonido.setImageBitmap(bm);
                }

            } catch (Exception e) {
            }

            // Titulo del Sonido
            TextView nombre_sonido = findViewById(R.id.nombre_sonido);
            // The name is parsed as HTML, so tags or entities in it are rendered rather than shown
            // literally.
            nombre_sonido.setText(Html.fromHtml(emotisono_actual.getName()));

            // Final copy so the anonymous listeners below can capture the sound.
            final SoundVo final_emotisono_actual = emotisono_actual;

            // --------------------
            // Opcion Compartir
            // --------------------
            ImageView imagen_compartir_sonido = findViewById(R.id.imagen_compartir_sonido);
            // A blank SoundVo whose only role here is to carry tysound 1 into getImageEmotiSONO
            // for drawing the share icon.
            SoundVo sonido_compartir = new SoundVo();
            sonido_compartir.setTysound(1);
            Bitmap my_imagen_compartir_sonido = EmojisService.getImageEmotiSONO(mcontext, R.drawable.ye_action_share_white, sonido_compartir, 5);
            imagen_compartir_sonido.setImageBitmap(my_imagen_compartir_sonido);
            LinearLayout compartir_sonido = findViewById(R.id.compartir_sonido);
            // Closes the sheet first, then shares with type 0, the same value Setting stores for
            // the phone's default option, and broadcasts so sound lists can refresh.
            compartir_sonido.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Cerramos el Compartir
                    finish();

                    // Compartimos El Sonido
                    YeListFragment.onItemEmoticonoEmotisonoLongClick(v.getContext(), final_emotisono_actual, 0);

                    // Intent para Avisar que el Sonido se ha Compartido
                    Intent intent = new Intent();
                    intent.setAction("ye_update_user_sounds_without_change_view");
                    mcontext.sendBroadcast(intent);
                }
            });


            // ---------------------------------
            // Compartir Fijo
            // ---------------------------------
            final int tipo_compartidor;
            // A stored value of 0 is replaced by 1, so this button never passes 0 to the share
            // call; e.g. stored 0 gives 1, stored 2 stays 2. Values 2 and 3 swap in the Telegram
            // or Line icon and label below; any other value keeps the layout's defaults.
            int actual_compartidor = -1;
            if (IConstants.getDefaultAppToShare(mcontext) == 0) actual_compartidor = 1;
            else actual_compartidor = IConstants.getDefaultAppToShare(mcontext);

            // Si es Telegram
            if (actual_compartidor == 2) {
                ImageView imagen_compartir_sonido_especifico = findViewById(R.id.imagen_compartir_sonido_especifico);
                imagen_compartir_sonido_especifico.setImageResource(R.drawable.ye_action_share_telegram);
                TextView texto_compartir_sonido_especifico = findViewById(R.id.texto_compartir_sonido_especifico);
                texto_compartir_sonido_especifico.setText(R.string.opciones_sonido_compartir_telegram);
            }

            // Si es Line
            if (actual_compartidor == 3) {
                ImageView imagen_compartir_sonido_especifico = findViewById(R.id.imagen_compartir_sonido_especifico);
                imagen_compartir_sonido_especifico.setImageResource(R.drawable.ye_action_share_line);
                TextView texto_compartir_sonido_especifico = findViewById(R.id.texto_compartir_sonido_especifico);
                texto_compartir_sonido_especifico.setText(R.string.opciones_sonido_compartir_line);
            }

            // Listener
            LinearLayout compartir_sonido_especifico = findViewById(R.id.compartir_sonido_especifico);
            // Final copy of the resolved value, captured by the listener below.
            tipo_compartidor = actual_compartidor;
            compartir_sonido_especifico.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Cerramos el Compartir
                    finish();

                    // Compartimos El Sonido
                    YeListFragment.onItemEmoticonoEmotisonoLongClick(v.getContext(), final_emotisono_actual, tipo_compartidor);

                    // Intent para Avisar que el Sonido se ha Compartido
                    Intent intent = new Intent();
                    intent.setAction("ye_update_user_sounds_without_change_view");
                    mcontext.sendBroadcast(intent);
                }
            });


            // ---------------------------------
            // Opcion Tono Llamada Defecto
            // ---------------------------------
            ImageView imagen_tonollamada_defecto = findViewById(R.id.imagen_tonollamada_defecto);
            // Blank SoundVo typed 2 only to draw the ringtone icon.
            SoundVo tono_llamada = new SoundVo();
            tono_llamada.setTysound(2);
            Bitmap imagen_tono_llamada = EmojisService.getImageEmotiSONO(mcontext, R.drawable.type_ringtone, tono_llamada, 5);
            imagen_tonollamada_defecto.setImageBitmap(imagen_tono_llamada);
            LinearLayout tonollamada_defecto = findViewById(R.id.tonollamada_defecto);
            // Plays the sound as a preview, then asks for confirmation; OK prepares the file with
            // type 2 and, if a Uri comes back, makes it the system ringtone.
            tonollamada_defecto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Reproducimos Sonido
                    YeListFragment.reproducirSonido(mcontext, final_emotisono_actual);

                    // Preguntar si Cambiar el Tono Llamada por Defecto
                    Context mContext;
                    // API 11 and up get the Holo light dialog theme; older versions fall back to a
                    // light no-title theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) mContext = new ContextThemeWrapper(OpcionesSonido.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                    else mContext = new ContextThemeWrapper(OpcionesSonido.this, android.R.style.Theme_Light_NoTitleBar);

                    // Pressing back only cancels the dialog without calling the Cancel listener,
                    // so in that case the activity stays open.
                    alertDialog = new AlertDialog.Builder(mContext)

                            // Titulo Dialog
                            .setTitle(R.string.opciones_sonido_defaultringtone)
                                    // Mensaje
                            .setMessage(R.string.opciones_sonido_defaultringtone_confirm)
                                    // Boton OK
                            .setPositiveButton(R.string.opciones_sonido_general_ok, new DialogInterface.OnClickListener() {
                                // Boton OK
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Cambiamos por defecto
                                    Uri uri = setDefaultPathToNotification(mcontext, final_emotisono_actual, 2);
                                    // A null Uri means the file could not be prepared or the
                                    // MediaStore insert returned nothing, so the not-found toast
                                    // is shown instead.
                                    if (uri != null) {
                                        RingtoneManager.setActualDefaultRingtoneUri(OpcionesSonido.this, RingtoneManager.TYPE_RINGTONE, uri);
                                        Toast.makeText(mcontext, R.string.opciones_sonido_defaultringtone_cambiado, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mcontext, R.string.error_no_se_encuentra_el_sonido, Toast.LENGTH_LONG).show();
                                    }
                                    // Finishes whether or not the change succeeded.
                                    finish();
                                }
                            })
                                    // Boton Cancelar
                            .setNegativeButton(R.string.opciones_sonido_general_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            }).setCancelable(true).show();
                }
            });


            // ---------------------------------
            // Opcion Notificacion Defecto
            // ---------------------------------
            ImageView imagen_notificacion_defecto = findViewById(R.id.imagen_notificacion_defecto);
            SoundVo notificacion = new SoundVo();
            notificacion.setTysound(3);
            Bitmap myimagen_notificacion_defecto = EmojisService.getImageEmotiSONO(mcontext, R.drawable.type_notification, notificacion, 6);
            imagen_notificacion_defecto.setImageBitmap(myimagen_notificacion_defecto);
            LinearLayout notificacion_defecto = findViewById(R.id.notificacion_defecto);
            // Same flow as the ringtone option, but the file is prepared with type 1 and set as
            // TYPE_NOTIFICATION.
            notificacion_defecto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Reproducimos Sonido
                    YeListFragment.reproducirSonido(mcontext, final_emotisono_actual);

                    // Preguntar si Cambiar la Notificacion por Defecto
                    Context mContext;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) mContext = new ContextThemeWrapper(OpcionesSonido.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                    else mContext = new ContextThemeWrapper(OpcionesSonido.this, android.R.style.Theme_Light_NoTitleBar);

                    alertDialog = new AlertDialog.Builder(mContext)

                            // Titulo Dialog
                            .setTitle(R.string.opciones_sonido_defaultnotification)
                                    // Mensaje
                            .setMessage(R.string.opciones_sonido_defaulnotification_confirm)
                                    // Boton OK
                            .setPositiveButton(R.string.opciones_sonido_general_ok, new DialogInterface.OnClickListener() {
                                // Boton OK
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Cambiamos por defecto
                                    Uri uri = setDefaultPathToNotification(mcontext, final_emotisono_actual, 1);
                                    if (uri != null) {
                                        RingtoneManager.setActualDefaultRingtoneUri(OpcionesSonido.this, RingtoneManager.TYPE_NOTIFICATION, uri);
                                        Toast.makeText(mcontext, R.string.opciones_sonido_defaultnotification_cambiado, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mcontext, R.string.error_no_se_encuentra_el_sonido, Toast.LENGTH_LONG).show();
                                    }
                                    finish();
                                }
                            })
                                    // Boton Cancelar
                            .setNegativeButton(R.string.opciones_sonido_general_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            }).setCancelable(true).show();
                }
            });


            // ---------------------------------
            // Opcion Eliminar SONIDO
            // ---------------------------------
            ImageView imagen_eliminar_sonido = findViewById(R.id.imagen_eliminar_sonido);
            // Blank SoundVo with tysound 10, passed only for drawing the delete icon.
            SoundVo eliminarsonido = new SoundVo();
            eliminarsonido.setTysound(10);
            Bitmap ye_action_delete = EmojisService.getImageEmotiSONO(mcontext, R.drawable.ye_action_delete, eliminarsonido, 6);
            imagen_eliminar_sonido.setImageBitmap(ye_action_delete);
            LinearLayout eliminar_sonido = findViewById(R.id.eliminar_sonido);
            // Asks for confirmation; OK marks the sound deleted by setting its status to -1
            // through YeDB rather than removing the row.
            eliminar_sonido.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Preguntar si Eliminar El Sonido
                    Context mContext;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) mContext = new ContextThemeWrapper(OpcionesSonido.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                    else mContext = new ContextThemeWrapper(OpcionesSonido.this, android.R.style.Theme_Light_NoTitleBar);

                    alertDialog = new AlertDialog.Builder(mContext)

                            // Titulo Dialog
                            .setTitle(R.string.opciones_sonido_eliminar)
                                    // Mensaje
                            .setMessage(R.string.opciones_sonido_texto_confirmar_eliminar)
                                    // Boton OK
                            .setPositiveButton(R.string.opciones_sonido_boton_ok_eliminar, new DialogInterface.OnClickListener() {
                                // Boton OK
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Cambiamos de status y lo ponemos en eliminado
                                    long resultado_eliminar = yeDB.updateStatusSonido(final_emotisono_actual.getIdsound(), -1);
                                    // Success requires a result above 0; on failure only a toast
                                    // is shown and the activity stays open.
                                    if (resultado_eliminar > 0) {

                                        // Intent para Avisar que se ha Eliminado
                                        Intent intent = new Intent();
                                        intent.setAction("ye_update_user_sounds_without_change_view");
                                        mcontext.sendBroadcast(intent);
                                        Toast.makeText(mcontext, R.string.opciones_sonido_eliminado_ok, Toast.LENGTH_LONG).show();

                                        // Si es Sonido de Usuario borramos de la SDCARD el Sonido
                                        if ((final_emotisono_actual.getIdems() <= 0) || (final_emotisono_actual.getIdems() > 104)) {

                                            // Path Sonido
                                            String path_sonido = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + IConstants.PATH_YE_OUT_SOUNDS + "/" + final_emotisono_actual.getEmsfile();
                                            File file_existe = new File(path_sonido);
                                            if (file_existe.exists()) file_existe.delete();
                                        }

                                        // finalizamos
                                        finish();

                                    } else {
                                        Toast.makeText(mcontext, R.string.opciones_sonido_eliminado_nok, Toast.LENGTH_LONG).show();
                                    }

                                }
                            })
                                    // Boton Cancelar
                            .setNegativeButton(R.string.opciones_sonido_general_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Salir
                                    finish();
                                }
                            }).setCancelable(true).show();
                }
            });

        } else {
            // Mostramos Mensaje
            Toast toast = Toast.makeText(this, R.string.error_no_se_encuentra_el_sonido, Toast.LENGTH_LONG);
            toast.show();

            // finalizamos
            finish();
        }

    }


    /**
     * Has the single View parameter Android requires for handlers named by a layout onClick
     * attribute; it just closes the screen.
     */
    public void doCancelar(View button) {
        // Retornamos a la actividad principal
        finish();
    }


    /**
     * Returns RESULT_OK with an empty Intent to a caller that started this activity for a result,
     * then closes.
     */
    public void doEnviar(View button) {

        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }


    /**
     * Ponemos como Sonido por Defecto
     * (tipo 1: notificacion, tipo 2: tono de llamada)
     */
    public static Uri setDefaultPathToNotification(Context context, SoundVo sonido, int tipo) {

        // inicializamos
        Uri returned = null;

        // Si es Sonido de Defecto lo Copiamos a la SDCARD
        String destino_sonido;
        // Becomes true only when a file is known to exist at destino_sonido: copied from resources
        // for idems 1..104, or already present for other sounds.
        boolean sonido_copiado = false;
        // For idems 1..104 the raw resource named by getEmsfile is written with ".mp3" appended,
        // e.g. emsfile "abc" is saved as "abc.mp3" in the sounds folder; other sounds use
        // getEmsfile unchanged as the file name.
        if ((sonido.getIdems() > 0) && (sonido.getIdems() <= 104)) {
            int resSoundId = context.getResources().getIdentifier(sonido.getEmsfile(), "raw", context.getPackageName());
            destino_sonido = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + IConstants.PATH_YE_OUT_SOUNDS + "/" + sonido.getEmsfile() + ".mp3";
            sonido_copiado = UtilsService.saveSoundToFile(context, resSoundId, destino_sonido);
        }

        // Si es Sonido de Usuario
        else {
            destino_sonido = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + IConstants.PATH_YE_OUT_SOUNDS + "/" + sonido.getEmsfile();
            File file_existe = new File(destino_sonido);
            if (file_existe.exists()) {
                sonido_copiado = true;
            }
        }


        // Si se Ha Copiado el sonido
        if ((sonido_copiado)) {

            // Content Values
            ContentValues values = new ContentValues();
            // DATA ties the MediaStore row to the file path; the title is built from the name,
            // e.g. "hELLO world" becomes "Hello world by Ye!".
            values.put(MediaStore.MediaColumns.DATA, destino_sonido);
            values.put(MediaStore.MediaColumns.TITLE, devuelveNombrePrimeraMayuscula(sonido.getName()) + " by Ye!");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, "Ye! Sounds");

            // Notificaciones
            if (tipo == 1) {
                // For tipo 1 and 2 exactly one of the four flags is true; any other tipo leaves
                // all four unset.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            }

            // Tonos Llamada
            if (tipo == 2) {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            }

            // Url del Sonido como Defecto
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(destino_sonido);
            // getContentUriForPath picks the internal or external audio table from the path; any
            // row with the same path is deleted first so repeating the action replaces the entry
            // instead of adding another, and insert then returns the new row's Uri, or null if it
            // fails.
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{destino_sonido});

            // Insertamos
            returned = context.getContentResolver().insert(uri, values);
        }

        // Retornamos
        return returned;
    }


    /**
     * Upper-cases the first character and lower-cases the rest in the default locale, e.g. "aBC"
     * gives "Abc"; null or empty input returns an empty string.
     */
    public static String devuelveNombrePrimeraMayuscula(String nombre) {

        // inicializamos
        String returned = "";

        // Primera letra en mayuscula y el resto en minuscula
        if ((nombre != null) && (!"".equalsIgnoreCase(nombre))) {
            returned = nombre.substring(0, 1).toUpperCase() + nombre.substring(1).toLowerCase();
        }

        // retornamos
        return returned;
    }

}
