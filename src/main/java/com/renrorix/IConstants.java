package com.renrorix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 
 * Constantes comunes en todas las activities
 * 
 *
 */
public class IConstants {
	
	
	/*
	 *  **************************
	 *  ****** DIRECTORIOS *******
	 *  ************************** 
	 */

	public static final String PATH_YE_DB = "yeapp/data";
	/**
	 * Both directories are relative paths; RenrorixDB places the database file under the external
	 * storage root plus PATH_YE_DB.
	 */
	public static final String PATH_YE_OUT_SOUNDS = "yeapp/mysounds";
	
	/*
	 *  **************************
	 *  ****** SONIDOS**********
	 *  ************************** 
	 */
	
	//Duracion minima y maxima del sonido y longitud minima del nombre del fichero
	public static final int MAX_DURACION_SONIDO = 30;
	/**
	 * Duration bounds are in the unit the callers use; nothing here enforces them.
	 */
	public static final int MIN_DURACION_SONIDO = 1;
	public static final int MIN_LONGITUD_NOMBRE_FICHERO = 2;
	
	/**
	 * Callers append the encoded sound name directly, so this value must end with the query
	 * parameter and its equals sign.
	 */
	public static String SOUND_FEEDBACK_CREATE = "http://www.sounds.example/sms/gratis/feedback_supersonic?new_sound=";
	
	
	/*
	 *  **********************
	 *  ****** Red   *******
	 *  ********************** 
	 */
	
	//Timeouts maximos de la red
	public static int MAX_TIMEOUT_CONNECTION = 600000;
	/**
	 * Values are in milliseconds: 600000 is ten minutes, 10000 is ten seconds.
	 */
	public static int MAX_TIMEOUT_CONNECTION_CHECK_ALIVE = 10000;
	
	/*
	 *  **********************
	 *  ****** FUNCIONES   *******
	 *  ********************** 
	 */
	
	public static String traceNEWSOUND (Context ctx,String nombre_fichero){
		
		// Stays empty on any encoding, connection or read failure, so callers cannot tell a
		// failure from an empty body.
		String returned = "";		
		
		//Convertimos la url							
		 URL url = null;
        try{
        	
        	// The "Ye:" prefix is encoded along with the name, so its colon reaches the server as
        	// %3A.
        	String nombre_fichero_encoded = URLEncoder.encode("Ye:" + nombre_fichero, "iso-8859-1");
        	
        	url = new URL (SOUND_FEEDBACK_CREATE + nombre_fichero_encoded);
            
        }//Si no podemos codificar la url me piro
        catch (Exception e){}
        
        //Si no pude generar la url no hago la peticion
        if (url != null){
    		
    		//Preparo las variables necesarias para la conexion
    		HttpURLConnection conn = null;
    		BufferedReader reader = null;
    		StringBuffer strBuff = null;
    		String inputLine;
    	    
    		//Intento hacer la peticion
    		try{			
    			
    			//Hago la peticion
    			conn= (HttpURLConnection) url.openConnection ();
    			conn.setRequestMethod ("GET");														
    			// The same ten-minute limit applies to both connect and read, so the calling
    			// thread can block for a long time.
    			conn.setConnectTimeout(MAX_TIMEOUT_CONNECTION);
    			conn.setReadTimeout(MAX_TIMEOUT_CONNECTION); 
    			
    			//Indicamos que se usa la entrada y hago la conexion
    			try{

    				// If connect throws here, the response code request below still tries to
    				// connect, and its failure lands in the outer catch.
    				conn.setDoInput (true);
    				conn.connect ();

    			}
    			catch (Exception e){}
    			
    			//Si la respuesta es OK leo lo que devuelve
    			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
    				
    				
    				//Quiere decir que no venia mal dado
    				returned ="";
    				
    				//Accedo a los datos
    				reader =new BufferedReader (new InputStreamReader (conn.getInputStream (), "ISO-8859-1"));
					// readLine drops line terminators, so a multi-line response comes back joined
					// with no separators.
					strBuff = new StringBuffer ();
					while ((inputLine = reader.readLine()) != null) {
						strBuff.append (inputLine);
					}				
					
					//Añado lo que hemos leido al string devuelto
					returned += strBuff.toString();
    				    				
    			}
    		} catch (Exception e) {
    			
			} finally{

		        //En cualquier caso al final cerramos/disconectamos la conexion y el stream buffer
				if (reader != null){try{reader.close();}catch(Exception e2){}}
		    	// Runs even when the stream was never opened, releasing the connection on every
		    	// path.
		    	if (conn != null){ conn.disconnect(); }
			}										            
        }
        
        return returned;
		
	}
	
	
	
	
}
