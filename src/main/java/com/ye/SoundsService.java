package com.ye;

import android.content.Context;

/**
 * Seeds the database with the app's built-in sounds.
 */
public class SoundsService {

    // Metodo para compruebar si se insertar los Sonidos Iniciales de la APP en la BD
    public static boolean compruebaSiInsertarSonidosIniciales(Context context, int MAX_NUM_ACTUAL) {

        // inicializamos
        boolean returned = false;

        // Obtenemos el MAX ID Actual
        YeDB yeDB = new YeDB(context);
        int max_idems_actual = yeDB.getMaxIDEMS();

        // Consultamos por la variable Static que se ha definido
        if (max_idems_actual < MAX_NUM_ACTUAL) {

            // Insertamos
            for (int i = 0; i < EmojisService.emotiSONOS.length; i++) {

                // Creamos el Objeto
                SoundVo nuevo_emotisono = new SoundVo();
                // Row layout: [0] idems as a number string, [1] file and image name, [2] display
                // name; a non-numeric [0] throws NumberFormatException.
                nuevo_emotisono.setIdems(Long.valueOf(EmojisService.emotiSONOS[i][0]));
                nuevo_emotisono.setName(EmojisService.emotiSONOS[i][2]);
                nuevo_emotisono.setEmsfile(EmojisService.emotiSONOS[i][1]);
                nuevo_emotisono.setImagen(EmojisService.emotiSONOS[i][1]);
                nuevo_emotisono.setTyrecorded(1);
                nuevo_emotisono.setTysound(1);
                nuevo_emotisono.setTypublic(1);
                // Built-in sounds are stored with status 2 and not marked as public sounds.
                nuevo_emotisono.setStatus(2);
                nuevo_emotisono.setSonidoPublico(0);

                // Insertamos
                yeDB.inserta_NUEVO_EMOTISONO(nuevo_emotisono);
            }

            // Correcto
            returned = true;
        }

        // Devolvemos
        return returned;
    }

}
