/*
 * Stores sound records in one SQLite table, sounds, kept in a database file under the external
 * storage directory. Readers run a query, copy each cursor row into a SoundVo by column position,
 * and return one object, a list or a count. Writers build ContentValues and then insert or update
 * a row by idsound. Each public method opens the database through the helper and closes it before
 * returning, so no connection stays open between calls. An insert first looks up its idems through
 * the single-record reader, then stamps the new row with a process-wide increasing identifier
 * taken from the clock.
 */
package com.ye;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class YeDB extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "yedb";
	/**
	 * Fixed-width, zero-padded fields from year down to second, so stored dtcreate and dtupdate
	 * text sorts in the same order as the times it records, within one time zone; the one instance
	 * is shared by every YeDB.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	
	// **************************************************************************************************** TABLA
	String sqlCreate = "CREATE TABLE sounds (" +
		  "idsound INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + // unico
		  "idunique INT NOT NULL UNIQUE, " + 
		  "idems INT DEFAULT 0, " +
		  "tyrecorded INT DEFAULT 0, " +
		  "tysound INT DEFAULT 0, " +
		  "typublic INT DEFAULT 1, " +
		  "dtcreate TEXT, " + 
		  "dtupdate TEXT, " +
		  "name TEXT, " + // titulo
		  "emsfile TEXT, " + // archivo del sonido
		  "imagen TEXT, " + // archivo de imagen
		  "duracion INT DEFAULT 0, " + // duracion del sonido
		  "status INT DEFAULT 1, " +
		  "favorito INT DEFAULT 0, " +
		  "flag_int_1 INT, " + 
		  "flag_int_2 INT, " + 
		  "flag_string_1 TEXT, " + 
		  "flag_string_2 TEXT" + 
		")";			
	  
	// **************************************************************************************************** CONSTRUCTOR

	public YeDB(Context context) {
		// The name is a full path: the external storage root, then IConstants.PATH_YE_DB, then
		// yedb. DATABASE_VERSION is compared with the version stored in that file to decide
		// between onCreate and onUpgrade.
		super(context, 
			  Environment.getExternalStorageDirectory().getAbsolutePath() +
			  "/" +
			  IConstants.PATH_YE_DB +
			  "/" + 
			  DATABASE_NAME,
			  null, 
			  DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the helper finds no database at the path. idsound is assigned by SQLite,
		// since inserts leave it out, and the column defaults only apply to columns an insert
		// omits.
		db.execSQL(sqlCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
	}
	
	// **************************************************************************************************** cuentaTODOS_LOS_SONIDOS
	public int cuentaTODOS_LOS_SONIDOS ( ) {
		int returned = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "select count(*) FROM sounds";					 
			 
		Cursor c = db.rawQuery( query, null );
		// Nothing checks the result of moveToFirst; count(*) always returns one row, so getInt(0)
		// is safe here.
		if ( c != null ) {
			c.moveToFirst();
			if ( c.getCount() > 0 && c.getColumnCount()> 0) {
				returned = c.getInt(0);
			} else {
				returned = 0;
			}
			c.close();
		}
		
		// Closing here means the next call reopens the file through the helper.
		db.close();
		
		return returned;
	}
	
	// **************************************************************************************************** getMaxIDEMS
	public int getMaxIDEMS ( ) {
		int returned = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		// With rows present this gives the largest idems, for example 7 for stored values 3 and 7;
		// on an empty table max still returns one row, holding NULL.
		String query = "select max(idems) FROM sounds";					 
			 
		Cursor c = db.rawQuery( query, null );
		if ( c != null ) {
			c.moveToFirst();
			if ( c.getCount() > 0 && c.getColumnCount()> 0) {
				returned = c.getInt(0);
			} else {
				returned = 0;
			}
			c.close();
		}
		
		db.close();
		
		return returned;
	}
	
	// **************************************************************************************************** recuperaSonidoByIDEMS
	public SoundVo recuperaSonidoByIDEMS ( long idems ) {
		SQLiteDatabase db = this.getReadableDatabase();
		SoundVo sound = null;
		
		try {
			// The getLong and getString indexes below depend on this order; moving or inserting a
			// name here shifts every later index.
			String[] valores_recuperar = {"idsound","idunique","idems","tyrecorded","tysound","typublic","dtcreate","dtupdate","name","emsfile","imagen","duracion","status", "favorito", "flag_int_1"};				
			// idems is appended as a number, and idems is not UNIQUE in the table, so several rows
			// can match.
			Cursor c = db.query("sounds", valores_recuperar, "idems="+idems, null, null, null, null, null);
			
			if(c != null){
				c.moveToFirst();			
				
				if(c.getCount() > 0){
					 // Each matching row replaces sound, so when several rows share the idems, the
					 // last row read is the one returned.
					 do{		
						 
						sound = new SoundVo();		
						
						 sound.setIdsound( c.getLong(0) );
						 sound.setIdunique( c.getLong(1) );
						 sound.setIdems( c.getLong(2) );
						 sound.setTyrecorded( c.getLong(3) );
						 sound.setTysound( c.getLong(4) );
						 sound.setTypublic( c.getLong(5) );
						 sound.setDtcreate( c.getString(6) );
						 sound.setDtupdate( c.getString(7) );
						 sound.setName( c.getString(8) );
						 sound.setEmsfile( c.getString(9) );
						 sound.setImagen( c.getString(10) );
						 sound.setDuracion( c.getLong(11) );
						 sound.setStatus( c.getLong(12) );
						 sound.setFavorito( c.getLong(13) );
						 sound.setSonidoPublico( c.getLong(14) );					 
						
					 }while(c.moveToNext());		 
					 
				}
				
				c.close();
			}
			
		} catch(Exception e) {
			
		}
		
		db.close();

		// Null when no row matches or when the query throws, since the exception is caught and
		// dropped.
		return sound;		
	}
	
	// **************************************************************************************************** recuperaSonidoByIDSOUND
	public SoundVo recuperaSonidoByIDSOUND ( long idsound ) {
		SQLiteDatabase db = this.getReadableDatabase();
		SoundVo sound = null;
		
		try {
			String[] valores_recuperar = {"idsound","idunique","idems","tyrecorded","tysound","typublic","dtcreate","dtupdate","name","emsfile","imagen","duracion","status", "favorito", "flag_int_1"};				
			// Same mapping as the idems lookup, but idsound is the primary key, so at most one row
			// matches.
			Cursor c = db.query("sounds", valores_recuperar, "idsound="+idsound, null, null, null, null, null);
			
			if(c != null){
				c.moveToFirst();			
				
				if(c.getCount() > 0){
					 do{		
						 
						sound = new SoundVo();		
						
						 sound.setIdsound( c.getLong(0) );
						 sound.setIdunique( c.getLong(1) );
						 sound.setIdems( c.getLong(2) );
						 sound.setTyrecorded( c.getLong(3) );
						 sound.setTysound( c.getLong(4) );
						 sound.setTypublic( c.getLong(5) );
						 sound.setDtcreate( c.getString(6) );
						 sound.setDtupdate( c.getString(7) );
						 sound.setName( c.getString(8) );
						 sound.setEmsfile( c.getString(9) );
						 sound.setImagen( c.getString(10) );
						 sound.setDuracion( c.getLong(11) );
						 sound.setStatus( c.getLong(12) );
						 sound.setFavorito( c.getLong(13) );
						 sound.setSonidoPublico( c.getLong(14) );						 
						
					 }while(c.moveToNext());		 
					 
				}
				
				c.close();
			}
			
		} catch(Exception e) {
			
		}
		
		db.close();

		return sound;		
	}
	
	// **************************************************************************************************** recuperaSonidos
	public ArrayList<SoundVo> recuperaSonidos (String WHERE, String ORDER, String LIMIT) {
		SQLiteDatabase db = this.getReadableDatabase();
		SoundVo sound = null;
		ArrayList<SoundVo> lista_sonidos = new ArrayList<SoundVo>();
		
		try {
			
			String[] valores_recuperar = {"idsound","idunique","idems","tyrecorded","tysound","typublic","dtcreate","dtupdate","name","emsfile","imagen","duracion","status","favorito","flag_int_1"};				
			// WHERE, ORDER and LIMIT go into the query as raw SQL fragments; null for any of them
			// means no filter, default order or no limit. Example: "favorito=1", "dtupdate DESC",
			// "10" gives up to ten favorites, newest update first.
			Cursor c = db.query("sounds", valores_recuperar, WHERE, null, null, null, ORDER, LIMIT);
			
			if (c != null) {
				c.moveToFirst();
				
				// An empty result skips the loop, gives an empty list and still closes the cursor.
				if (c.getCount() > 0) do {		
					
					sound = new SoundVo();	
					
					 sound.setIdsound( c.getLong(0) );
					 sound.setIdunique( c.getLong(1) );
					 sound.setIdems( c.getLong(2) );
					 sound.setTyrecorded( c.getLong(3) );
					 sound.setTysound( c.getLong(4) );
					 sound.setTypublic( c.getLong(5) );
					 sound.setDtcreate( c.getString(6) );
					 sound.setDtupdate( c.getString(7) );
					 sound.setName( c.getString(8) );
					 sound.setEmsfile( c.getString(9) );
					 sound.setImagen( c.getString(10) );
					 sound.setDuracion( c.getLong(11) );
					 sound.setStatus( c.getLong(12) );
					 sound.setFavorito( c.getLong(13) );
					 sound.setSonidoPublico( c.getLong(14) );
					 
					 // A fresh SoundVo per row, so list entries never share an object.
					 lista_sonidos.add ( sound );
					
				}while (c.moveToNext());		 
					 
				c.close();
			}
			
		} catch(Exception e) {
			
		}
		
		db.close();

		// Never null: on an exception the list keeps the rows read before it.
		return lista_sonidos;		
	}
	
	// **************************************************************************************************** IDENTIFICADOR UNICO
	private static long ultimo_identificador = 0;

	/**
	 * Static and locked on the class, so every instance in the process draws from one sequence.
	 * Example: last value 1000 and clock 1000 gives 1001; a later clock of 1005 gives 1005. A
	 * burst of calls can carry the value ahead of the clock.
	 */
	public long getUniqueIdentifier( ) {
		// The current time in milliseconds stored as idunique, which is UNIQUE; an insert within
		// the same millisecond as the last one takes the next value.
		synchronized (YeDB.class) {
			ultimo_identificador = Math.max(ultimo_identificador + 1, System.currentTimeMillis());
			return ultimo_identificador;
		}
	}
	
	// **************************************************************************************************** INSERTA NUEVO EMOTISONO
	public long inserta_NUEVO_EMOTISONO ( SoundVo sonido ) {
		long returned_idsound = 0;
		SoundVo sonido_existe = null;
		
		// An idems of 0 or less skips the lookup, so any number of rows may carry idems 0.
		if (sonido.getIdems() > 0) { // si tiene ID de EMS, primero verifica que no exista
			// This lookup opens and closes its own database before the writable one below is
			// opened.
			sonido_existe = this.recuperaSonidoByIDEMS( sonido.getIdems() );
		}
		
		if (sonido_existe == null) { // si no existe, inserta
			
			SQLiteDatabase db = this.getWritableDatabase();
			 
	        if ( db != null ) {
	        	Date date = new Date();
	        	
	            ContentValues valores = new ContentValues();
	            // Any idunique already on the passed SoundVo is ignored and replaced.
	            valores.put("idunique", this.getUniqueIdentifier()); 
	            valores.put("idems", sonido.getIdems()); 
	            valores.put("tyrecorded", sonido.getTyrecorded());
	            valores.put("tysound", sonido.getTysound());
	            valores.put("typublic", sonido.getTypublic());
	            // Both dates come from one Date, so a new row starts with equal dtcreate and
	            // dtupdate.
	            valores.put("dtcreate", this.dateFormat.format ( date ));
	            valores.put("dtupdate", this.dateFormat.format ( date ));
	            valores.put("name", sonido.getName());
	            valores.put("emsfile", sonido.getEmsfile());
	            valores.put("imagen", sonido.getImagen());
	            valores.put("duracion", sonido.getDuracion());
	            valores.put("status", sonido.getStatus());
	            valores.put("favorito", sonido.getFavorito());
	            // flag_int_1 carries the public-sound value, which the readers load back from
	            // index 14 into setSonidoPublico.
	            valores.put("flag_int_1", sonido.getSonidoPublico());
	             
	            try {
	            	// insertOrThrow throws on a constraint failure;
	            	// the exception is swallowed and the method returns 0, which differs from the
	            	// -1 given for an existing idems.
	            	returned_idsound = db.insertOrThrow ( "sounds", null, valores );
	            } catch (Exception e) {	            	
	            }
	            
	            db.close();
	        }
	        
	        
		} else { // si ya existe regresa -1
			
			returned_idsound  = -1;		
		}
		
        // The result is -1 for an idems already stored, the new idsound on success, and 0 when the
        // database is null or the insert throws.
        return returned_idsound;
	}	
	
	// **************************************************************************************************** updateStatusSonido
	public long updateStatusSonido ( long idsound, int nuevostatus ) {
		long value_return = 0;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
        ContentValues valores = new ContentValues();
        valores.put("status", nuevostatus); 

        // Returns the number of rows changed, 0 when no row has that idsound; unlike
        // updateFavorito, this leaves dtupdate as it was.
        value_return = db.update("sounds", valores, "idsound=" + idsound, null);
		
		db.close();
		
		return value_return;
	}
	
	// **************************************************************************************************** updateFavorito
	public long updateFavorito ( long idsound, int nuevofavorito ) {
		long value_return = 0;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
        ContentValues valores = new ContentValues();
        valores.put("favorito", nuevofavorito); 
        Date date = new Date();
        // Setting dtupdate here records when the favorite flag last changed, in the same text
        // format as the insert dates.
        valores.put("dtupdate", this.dateFormat.format(date));

        value_return = db.update("sounds", valores, "idsound=" + idsound, null);
		
		db.close();
		
		return value_return;
	}
}
