/*
 * Holds a fixed table of sound emoji entries and static helpers that turn a table row into chat
 * HTML or plain text, keep a recent-use history, and draw an entry's image over a background
 * picked from its sound type. The class has no instance state: the table is one shared static
 * array, and the history lives in the "twinsetting" preferences under "HISTORICO_EMOJIS". That
 * history is a comma-terminated list with the newest entry first; setHistoricoEmojis writes it and
 * getHistoricoEmojis splits it back apart. Every method except getResizedBitmap catches its own
 * exceptions and returns "", an empty list or null.
 */
package com.ye;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;

public class EmojisService {

    /**
     * Each row holds four strings: an id, a name used as the img src, the onomatopoeia text and an
     * optional description that is often empty. Methods here look rows up by array position, never
     * by the id column. getEmotiSONO_BY_IMAGE_AND_TEXT and getTextoEmotiSONO_fromID_Estilo_Chat
     * take a 0-based position, and getTextoPlanoEmotiSONO_fromID takes a 1-based id and subtracts
     * one. No method in this class reads the description column.
     */
    public static String[][] emotiSONOS = {
            {"1","ems01","plas-plas",""},
            {"2","ems02","zzzzzzz",""},
            {"3","ems03","fiufiuuu",""},
            {"4","ems04","jijijijiji",""},
            {"5","ems05","jajajaja",""},
            {"6","ems06","muaaaajaja",""},
            {"7","ems07","buuuuuuh",""},
            {"8","ems08","okkk",""},
            {"9","ems09","aaauuuuu",""},
            {"10","ems10","muack",""},
            {"104","ems11","ssmuac",""},
            {"12","ems12","moc-moc",""},
            {"13","ems13","crash",""},
            {"14","ems14","booooom",""},
            {"15","ems15","clinc",""},
            {"16","ems16","glop-glop",""},
            {"17","ems17","cri-cri-cri",""},
            {"18","ems18","buaaaaaa",""},
            {"19","ems19","click",""},
            {"20","ems20","tacatac",""},
            {"21","ems21","rizzz",""},
            {"22","ems22","pissss",""},
            {"23","ems23","happy-birthday",""},
            {"24","ems24","jaa-jaa",""},
            {"25","ems25","guaguaaaaguaa",""},
            {"26","ems26","aachuuuss",""},
            {"27","ems27","yaajujuju",""},
            {"28","ems28","ooooohh",""},
            {"29","ems29","aaaaaahhh",""},
            {"30","ems30","ggrrrrrr",""},
            {"31","ems31","cof-cof",""},
            {"32","ems32","pprrrrrr",""},
            {"33","ems33","niiinooo",""},
            {"34","ems34","buaaargg",""},
            {"35","ems35","flouush",""},
            {"36","ems36","prrrrchas",""},
            {"37","ems37","aaahhh",""},
            {"38","ems38","hasta-luego",""},
            {"39","ems39","por-favor",""},
            {"40","ems40","eso-es-todo",""},
            {"41","ems41","me-aburro",""},
            {"42","ems42","pozi",""},
            {"43","ems43","snip-snip","tijeras"},
            {"44","ems44","brum-brum","motosierra"},
            {"45","ems45","DJ",""},
            {"46","ems46","scratch",""},
            {"47","ems47","fizz","champán"},
            {"48","ems48","plop","vino"},
            {"49","ems49","toc-toc",""},
            {"50","ems50","niccccc",""},
            {"51","ems51","gol",""},
            {"52","ems52","goooool",""},
            {"53","ems53","zap","golpear balon"},
            {"54","ems54","fwoosh","golpear pelota tenis"},
            {"55","ems55","bzzzz","afeitadora eléctrica"},
            {"56","ems56","wrrrr","cortapelos"},
            {"57","ems57","whirr","secador pelo"},
            {"58","ems58","yeehaw",""},
            {"59","ems59","hiiii",""},
            {"60","ems60","tucutun","caballo galope"},
            {"61","ems61","wooooo",""},
            {"62","ems62","aaarrrggghhh",""},
            {"63","ems63","aaarrrggghhh",""},
            {"64","ems64","boing",""},
            {"65","ems65","croac-croac",""},
            {"66","ems66","sss-sss-sss",""},
            {"67","ems67","flap-flap-flap","magic wand"},
            {"68","ems68","ziiiiiip","zipper"},
            {"69","ems69","buzzz","bee"},
            {"70","ems70","oink-oink","pig"},
            {"71","ems71","pop-pop-pop","popcorn"},
            {"72","ems72","hisss","snake"},
            {"73","ems73","uaaaah",""},
            {"74","ems74","shhh","silence"},
            {"75","ems75","brrrum-brrrum","motorcycle"},
            {"76","ems76","sloshhh",""},
            {"77","ems77","itch","dog scratching"},
            {"78","ems78","hiaaa-hiaaa","donkey"},
            {"79","ems79","quiquiriqui","rooster"},
            {"80","ems80","coo-coo-coo","chicken"},
            {"81","ems81","muuuuuu","cow"},
            {"82","ems82","guau-guau","dog barking"},
            {"83","ems83","yip-yip","small dog barking"},
            {"84","ems84","jangle","playing a guitar"},
            {"85","ems85","pip-pip-piiiip","film countdown"},
            {"86","ems86","honk","penguin"},
            {"87","ems87","crunch","eating chips"},
            {"88","ems88","cu-cu, cu cu","cuckoo"},
            {"89","ems89","kuiku","rubber duck"},
            {"90","ems90","cuac-cuac","duck"},
            {"91","ems91","glu-glu","turkey"},
            {"92","ems92","piaow","peacock"},
            {"93","ems93","tong-tong-tong","cowbell"},
            {"94","ems94","peeeeeeeeeeeeeec","party blower"},
            {"95","ems95","click","dolphin"},
            {"96","ems96","ding-dong","doorbell"},
            {"11","ems104","el-caloret",""},
            {"97","ems97","gargle","gargle"},
            {"98","ems98","beep-beep-beep","car alarm"},
            {"99","ems99","crshhhh","thunder"},
            {"100","ems100","plic-plic",""},
            {"101","ems101","ole",""},
            {"102","ems102","buuuuurp",""},
            {"103","ems103","beeeee","goat"}



    };


    //Devuelve el historico de emojis guardado
    public static ArrayList<String> getHistoricoEmojis(Context context){
        // This empty list is what comes back if reading the preferences throws.
        ArrayList<String> historico_emojis = new ArrayList<>();
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("twinsetting", Context.MODE_PRIVATE);
            // The stored form is entries each followed by a comma, newest first, for example
            // "b,a,".
            String valor_actual = sharedPreferences.getString("HISTORICO_EMOJIS", "");
            if(valor_actual==null){
                valor_actual = "";
            }
            // split drops trailing empty strings, so "b,a," gives [b, a]. An empty stored value
            // gives a list holding one empty string, not an empty list.
            String[] historico_emojis_tmp = valor_actual.split(",");
            historico_emojis = new ArrayList<>(Arrays.asList(historico_emojis_tmp));
        }catch(Exception e){}

        return historico_emojis;
    }


    public static void setHistoricoEmojis(Context context, String newvalue){

        try{
            // Null or empty input is ignored, so the history never gains a blank entry.
            if(newvalue==null || "".equalsIgnoreCase(newvalue)){
                //No se hace nada si es vacio
            }else{
                SharedPreferences sharedPreferences = context.getSharedPreferences("twinsetting", Context.MODE_PRIVATE);
                String valor_actual = sharedPreferences.getString("HISTORICO_EMOJIS", "");
                if(valor_actual==null){
                    valor_actual = "";
                }
                //Obtenemos la primera vez que aparece
                if(valor_actual.indexOf(newvalue+",")>=0){
                    //Si existe lo eliminamos
                    valor_actual = valor_actual.replaceAll(newvalue+",","");
                }
                // The newest value goes first, and the trailing comma keeps every entry
                // comma-terminated, which the removal pattern above relies on.
                valor_actual = newvalue+","+valor_actual;
                int longitud_maximo_historico = 500;
                // The list is trimmed only when it is longer than 501 characters. Take a
                // 505-character string: it is cut to its first 500 characters, then cut back to
                // just after the last comma, so a partly cut oldest entry is dropped whole.
                if(valor_actual.length()>longitud_maximo_historico+1){
                    valor_actual = valor_actual.substring(0,longitud_maximo_historico);
                    valor_actual = valor_actual.substring(0,valor_actual.lastIndexOf(",")+1);
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("HISTORICO_EMOJIS", valor_actual.trim());
                // commit writes synchronously before returning, unlike apply.
                editor.commit();
            }
        }catch(Exception e){
        }
    }



    public static String getEmotiSONO_BY_IMAGE_AND_TEXT(int posicion){
        String returned = "";
        try{
            String style_pre = "<font color=\"#888888\"><i><b>";
            String style_post = "</b></i></font>";
            // For position 0 the result is <img src="ems01"> followed by " PLAS-PLAS" wrapped in
            // grey bold italic font tags. If the position is out of range, the whole result is "".
            returned = "<img src=\""+emotiSONOS[posicion][1]+"\">"+style_pre+getTextoEmotiSONO_fromID_Estilo_Chat(posicion)+style_post;
        }catch(Exception e){};
        return returned;

    }


    public static String getTextoEmotiSONO_fromID_Estilo_Chat(int posicion){
        String returned = "";
        try{
            // The leading space separates the text from the preceding image in the HTML. An
            // out-of-range position returns "".
            returned = " "+emotiSONOS[posicion][2].toUpperCase();
        }catch(Exception e){};
        return returned;
    }

    public static String getTextoPlanoEmotiSONO_fromID(int id,String mensajecompleto, int tipo){
        String returned = "";
        try{
            // The id is 1-based: id 5 reads row 4, whose text is "jajajaja".
            String emotisono = emotiSONOS[id-1][2];
            // Only tipo 2 produces text, and only when the message does not already contain it,
            // ignoring case. With id 5 and message "hola" the result is "[jajajaja]"; with
            // "JAJAJAJA!" it is "". A null message throws inside the try, which also returns "".
            if(tipo==2){
                if(mensajecompleto.toUpperCase().indexOf(emotisono.toUpperCase())<0){
                    returned="["+emotisono+"]";
                }
            }else{
                returned = "";
            }

        }catch(Exception e){};
        return returned;
    }



    public static String getUnicodeChar(String emoji_hexadecimal){
        String returned = "";
        try{
            int hexToInt = Integer.parseInt(emoji_hexadecimal, 16);
            // "263A" parses to 9786 and gives one char, while code points above FFFF give a
            // surrogate pair of two chars. Invalid hex or an invalid code point is caught and
            // returns "".
            returned = new String(Character.toChars(hexToInt));
        }catch(Exception e){};
        return returned;
    }

    public static Bitmap getImageEmotiSONO(Context context, int resID,SoundVo emotisono, int reduccion_size) {
        Bitmap cs = null;
        try{
            Bitmap ems_bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
            //Seleccionamos el fondo

            Bitmap img_background;
            // A non-empty getImagen forces the plain coloured square, whatever tysound holds.
            if(emotisono.getImagen()!=null && !"".equalsIgnoreCase(emotisono.getImagen())){
                // The square is 64 dp, for example 192 px at 480 dpi, filled with the opaque
                // colour from getCOLOR_APP.
                img_background = Bitmap.createBitmap(IConstants.convertDpToPixel(64,context),IConstants.convertDpToPixel(64,context), Bitmap.Config.ARGB_8888);
                img_background.eraseColor(IConstants.getCOLOR_APP());

            }else{
                if(emotisono.getTysound()==0){
                    img_background = Bitmap.createBitmap(IConstants.convertDpToPixel(64,context),IConstants.convertDpToPixel(64,context), Bitmap.Config.ARGB_8888);
                    img_background.eraseColor(IConstants.getCOLOR_APP());
                }else if(emotisono.getTysound()==2){
                    img_background = BitmapFactory.decodeResource(context.getResources(), R.drawable.tono_llamada_background);
                }else if(emotisono.getTysound()==3){
                    img_background = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificacion_background);
                }else if(emotisono.getTysound()==4){
                    img_background = BitmapFactory.decodeResource(context.getResources(), R.drawable.alarma_background);
                }else if(emotisono.getTysound()==10){
                    img_background = BitmapFactory.decodeResource(context.getResources(), R.drawable.neutro_background);
                }else{
                    
                    // Any tysound other than 0, 2, 3, 4 or 10 falls through to this background.
                    img_background = BitmapFactory.decodeResource(context.getResources(), R.drawable.musica_background);
                    
                }
            }
            int width = img_background.getWidth();
            int height = img_background.getHeight();
            // The output takes the background's size, so a drawable background keeps its own
            // dimensions rather than the 64 dp square.
            cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas comboImage = new Canvas(cs);

            comboImage.drawBitmap(img_background, 0f, 0f, null);

            //Añadimos el emoji centrado sobre el fondo
            int halfWidth = img_background.getWidth() / 2;
            if(reduccion_size>0){
                // A positive reduccion_size moves each edge inward by width / reduccion_size. With
                // width 128 and reduccion_size 8, halfWidth becomes 64 - 16 = 48, so the emoji
                // spans x from 16 to 112.
                halfWidth = halfWidth - ((img_background.getWidth() / reduccion_size));
            }
            int halfHeight = img_background.getHeight() / 2;
            if(reduccion_size>0){
                halfHeight = halfHeight -  (img_background.getHeight() / reduccion_size);
            }
            int X = img_background.getWidth() / 2;
            int Y = img_background.getHeight() / 2;
            // The rectangle is centred on X and Y; with reduccion_size of 0 or less it covers the
            // whole bitmap. drawBitmap with a null source rectangle stretches the whole emoji into
            // this rectangle, whatever its own aspect ratio.
            Rect dstRectForRender = new Rect(X - halfWidth,
                    Y - halfHeight,
                    X + halfWidth, Y + halfHeight);

            comboImage.drawBitmap(ems_bitmap, null, dstRectForRender, null);
            if(cs!=null){
                // The corners are rounded using the shared ROUNDED_CORNER_INBOX radius.
                cs = UtilsService.getRoundedCornerBitmap(cs,IConstants.ROUNDED_CORNER_INBOX);
            }
        }catch(Exception e){};
        // On an exception this returns whatever cs held at that point: null if the failure came
        // before the output bitmap was created.
        return cs;

    }

    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // The longer side becomes maxSize and the other side keeps the ratio. A 400x200 image with
        // maxSize 100 has ratio 2, so it becomes 100x50. A square takes the else branch and
        // becomes maxSize by maxSize, and smaller images are scaled up.
        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

}
