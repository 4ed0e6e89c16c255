/*
 * Holds folder paths, sharing flags, two shared static SoundVo lists and getters and setters
 * backed by the "yeappsetting" preferences. These store the default sharing app, the default send
 * type, a referrer string and a rating counter. The counter is cached in the static
 * FLAG_VALORAR_APP_MARKET, which starts at the sentinel -2, meaning not yet loaded.
 * getFLAG_VALORAR_APP_MARKET loads and caches it, aumentaFLAG_VALORAR_APP_MARKET adds to it, and
 * the two getIF_ methods turn it into decisions. The dp and pixel helpers scale by densityDpi /
 * 160.
 */
package com.ye;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class IConstants {


    //#####CONSTANTES###########################################

    //Carpetas
    public static final String PATH_YE_DB = "yeapp/data";
    public static final String PATH_YE_TMP = "yeapp/tmp";
    public static final String PATH_YE_OUT_SOUNDS = "yeapp/mysounds";
    public static final String DB_LIMIT = "200";

    /**
     * EmojisService.getImageEmotiSONO passes this radius to UtilsService.getRoundedCornerBitmap.
     */
    public static int ROUNDED_CORNER_INBOX = 5;

    public static int FLAG_APP_POR_DEFECTO = 1;
    /**
     * getDefaultTypeToShare falls back to this value when nothing valid is stored.
     */
    public static int FLAG_ENVIAR_IMAGEN_Y_SONIDO = 2;


    /**
     * Both lists are static and mutable, so every user of IConstants shares the same instances.
     */
    public static List<SoundVo> listado_emotisonos_1 = new ArrayList<SoundVo>();

    public static List<SoundVo> listado_emotisonos_2 = new ArrayList<SoundVo>();

    public static boolean FLAG_MOSTRAR_VENTANA_VALORAR_APP_MARKET = false;
    /**
     * -2 means the value has not been read from preferences yet. Once it is read or written, the
     * cached value serves every later call in the process.
     */
    static int FLAG_VALORAR_APP_MARKET = -2;




    //Guarda la app por defecto para compartir
    public static void setDefaultAppToShare(Context context, int value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("yeappsetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The value is stored as a string rather than an int, so the getter has to parse it back.
        editor.putString("YE_APP_DEFAULT_SHARER", (new Integer(value)).toString());
        editor.commit();
    }

    public static int getDefaultAppToShare(Context context){
        int opcion_share = 0;
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("yeappsetting", Context.MODE_PRIVATE);
            String valor_actual = sharedPreferences.getString("YE_APP_DEFAULT_SHARER", "");
            // On first use the stored value is "", which makes new Integer throw. That exception
            // is caught, so the method returns 0.
            opcion_share = new Integer(valor_actual);
        }catch(Exception e){}

        return opcion_share;
    }


    //Guarda el tipo de envio por defecto
    public static void setDefaultTypeToShare(Context context, int value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("yeappsetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("TYPE_DEFAULT_SHARER", (new Integer(value)).toString());
        editor.commit();
    }

    public static int getDefaultTypeToShare(Context context){
        // The default applies when nothing is stored or parsing fails.
        int opcion_share = FLAG_ENVIAR_IMAGEN_Y_SONIDO;// default enviamos imagen y sonido
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("yeappsetting", Context.MODE_PRIVATE);
            String valor_actual = sharedPreferences.getString("TYPE_DEFAULT_SHARER", "");
            // A missing or unparsable value throws here and leaves the default in place.
            opcion_share = new Integer(valor_actual);
        }catch(Exception e){}
        return opcion_share;
    }


    public static int convertDpToPixel(int dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // At 480 dpi the factor is 3, so 64 dp gives 192 px. The result is truncated toward zero.
        int px = (int) (dp * (metrics.densityDpi / 160.0f));
        return px;
    }

    public static int convertPixelsToDp(int px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // This is the inverse scale: 192 px at 480 dpi gives 64 dp, truncated.
        int dp = (int) (px / (metrics.densityDpi / 160f));
        return dp;
    }

    public static int getCOLOR_APP(){
        // The alpha byte is FF, so the colour is fully opaque.
        return 0xFF00A9A2;
    }

    public static int getFLAG_VALORAR_APP_MARKET(Context context){

        int returned = 0;//que siga contando porque no ha votado aun
        if(FLAG_VALORAR_APP_MARKET!=-2){
            returned = FLAG_VALORAR_APP_MARKET;
        }else{
            try{
                SharedPreferences sharedPreferences = context.getSharedPreferences("yeappsetting", Context.MODE_PRIVATE);
                // An unset key yields 0. The result is cached so later calls skip the preferences.
                returned = sharedPreferences.getInt("FLAG_VISITAR_TWIN_MARKET_V1", returned);
                FLAG_VALORAR_APP_MARKET = returned;
            }catch(Exception e){}
        }
        return returned;
    }

    public static void setFLAG_VALORAR_APP_MARKET(Context context, int value){
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("yeappsetting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("FLAG_VISITAR_TWIN_MARKET_V1", value);
            editor.commit();
            // The cache is updated only after the commit; if anything before it throws, the cache
            // keeps its old value.
            FLAG_VALORAR_APP_MARKET = value;
        }catch(Exception e){}
    }




    public static boolean getIF_MOSTRAR_VENTANA_VOTACION(Context context){
        boolean returned = false;
        try{
            // The threshold is inclusive: ten type-0 increments of 10, or two other-type
            // increments of 50, reach 100.
            if(IConstants.getFLAG_VALORAR_APP_MARKET(context)>=100){
                returned = true;
            }
        }catch(Exception e){}

        return returned;
    }


    public static boolean getIF_SUMAR_PARA_VALORAR_APP_MARKET(Context context){
        //Si es false no se guarda
        boolean returned = true;
        try{
            if(IConstants.getFLAG_VALORAR_APP_MARKET(context)==-1){
                // aumentaFLAG_VALORAR_APP_MARKET does not check this itself, so a caller has to
                // ask here before adding.
                returned = false; //si es -1 es el usuario si quiere seguir validando
            }
        }catch(Exception e){}
        return returned;

    }

    public static void aumentaFLAG_VALORAR_APP_MARKET(Context context, int tipo_mensaje_a_sumar){
        int valor_a_sumar = 0;
        // Type 0 adds 10, and any other type adds 50.
        if(tipo_mensaje_a_sumar==0){
            valor_a_sumar = 10;
        }else{
            valor_a_sumar = 50;
        }

        try{
            int valor_actual = getFLAG_VALORAR_APP_MARKET(context);
            // The value is read through the cached getter, so 90 plus 10 gives 100 and meets the
            // threshold in getIF_MOSTRAR_VENTANA_VOTACION.
            valor_actual = valor_actual + valor_a_sumar;
            SharedPreferences sharedPreferences = context.getSharedPreferences("yeappsetting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("FLAG_VISITAR_TWIN_MARKET_V1", valor_actual);
            editor.commit();
            FLAG_VALORAR_APP_MARKET = valor_actual;
        }catch(Exception e){}
    }


    public static String getREFERRER_MARKET(Context context){
        String referrer = "";
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("yeappsetting", Context.MODE_PRIVATE);
            // This returns "" when no referrer has been stored.
            referrer = sharedPreferences.getString("FLAG_REFERRER", "");
        }catch(Exception e){}
        return referrer;
    }

    public static void setREFERRER_MARKET(Context context, String newvalue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("yeappsetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // There is no try here, unlike in the getter, so preference errors reach the caller.
        // Passing null to putString removes the key, and the getter then returns "".
        editor.putString("FLAG_REFERRER", newvalue);
        editor.commit();
    }



}
