package com.renrorix;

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

public class RenrorixDB extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "yedb";
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    

	public RenrorixDB(Context context) { 
	    // The database lives on external storage, so the yeapp/data directory must exist and be
	    // writable before the first open.
	    super(context, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + IConstants.PATH_YE_DB + "/" + DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	
	/*
	 * ***************************
	 * ********** Creación ********
	 * ***************************
	 */
	
    String sqlCreate =   "CREATE TABLE sounds ("		    	
	 
	                                    + "   idsound INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "			//00 Id del sonido en local	
	                                    + "   idunique INT NOT NULL UNIQUE, "	                                //01 Id unico no modificable					    	
					    	            + "   idems INT DEFAULT 0, "	                                        //02 Id del EMS					    	
									    + "   tyrecorded INT DEFAULT 0, "  				                    //03 Indica si se ha grabado o importado
									    + "   tysound INT DEFAULT 0, "                    	            //04 Tipo de sonido
									    + "   typublic INT DEFAULT 1, "                    	            //05 Indica si el sonido es publico o no 
									    + "   dtcreate TEXT, "					                            //06 Fecha de creacion
									    + "   dtupdate TEXT, "					                            //07 Fecha de actualizacion											    
									    + "   name TEXT, "						                            //08
									    + "   emsfile TEXT, "					                            //09
									    + "   imagen TEXT, "					                            //10
									    + "   duracion INT DEFAULT 0, "		                                //11 Duracion
									    + "   status INT DEFAULT 1, "                                       //12 Estado del sonido
									    + "   favorito INT DEFAULT 0, "       				                //13 Favorito o no
									    + "   flag_int_1 INT, "           				                    //14 Flag Int 1				
									    + "   flag_int_2 INT, "             				                //15 Flag Int 2				
									    + "   flag_string_1 TEXT, "            				                //16 Flag String 1
									    + "   flag_string_2 TEXT"            				                //17 Flag String 2
									    								                                                                                        
							            + ")";
    
    /**
     * Runs only when the file does not exist yet; the version stays 1, so later schema changes
     * never reach an existing file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {    	
        // idunique is NOT NULL UNIQUE with no default, so every insert must supply a distinct
        // value.
        db.execSQL(sqlCreate);
    }
    
	
	//Hay que poner otra versión superior para que salte el método y haga upgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
    }
    
    
    //Funcion que me dice cuantos sonidos totales hay
    public int cuentaTODOS_LOS_SONIDOS()
    {
    	// The cursor is closed once read, and the database after it below.
    	SQLiteDatabase db = this.getReadableDatabase();
    	int returned = 0;
    	Cursor c = null;
    	
    	// count(*) always yields exactly one row, so the else branch returns 0 only on an odd
    	// cursor.
    	c = db.rawQuery("select count(*) FROM sounds", null); 				    		    	    	    		
		if (c!=null){
			
			//Accedo a la primera fila
			c.moveToFirst ();
			
			//SOLO damos valor numerico si devuelve resultados
			if (c.getCount()>0 && c.getColumnCount()>0){
				// Falls back to 0 if no row is returned.
				returned = c.getInt(0);				
			}
			else
				returned = 0;
			c.close();
		}
    	
    	db.close();
		
		return returned;
		
    }
    
    //Obtiene el maximo id del emotisono grabado
    public int getMaxIDEMS()
    {
    	SQLiteDatabase db = this.getReadableDatabase();
    	int returned = 0;
    	Cursor c = null;
    		    	    	    		    	
    	// On an empty table max returns NULL, which getInt reads as 0, so callers get 0 rather
    	// than an error.
    	c = db.rawQuery("select max(idems) FROM sounds", null); 				    		    	    	    		
		if (c!=null){
			
			//Accedo a la primera fila
			c.moveToFirst ();
			
			//SOLO damos valor numerico si devuelve resultados
			if (c.getCount()>0 && c.getColumnCount()>0){
				returned = c.getInt(0);				
			}
			else
				returned = 0;
			c.close();
		}
    	
    	db.close();
		
		return returned;
    }
    
    //Funcion que me recupera un sonido por su id de EMS
    public SoundVo recuperaSonidoByIDEMS (long idems)
    {
    	// Returns null when no row matches or the query throws.
    	SQLiteDatabase db = this.getReadableDatabase();
    	SoundVo sonido = null;
    			    	
    	try{
	    	
	       	//Columnas a devolver
	    	String[] valores_recuperar = { 	
	    									"idsound", "idunique", "idems", "tyrecorded", 
											"tysound", "typublic", "dtcreate", "dtupdate", 
											"name", "emsfile", "imagen", "duracion", 
											"status", "favorito","flag_int_1"	    									 
	    								  };
	    		    	
	    	
	    	//Recupero y devuelvo los datos en la forma adecuada
	    	Cursor c =  db.query("sounds", valores_recuperar , "idems=" + idems , null, null, null, null, null);
	    				    		    	    	    		
			// idems is not unique in the schema; with several matches the loop keeps only the last
			// row.
			if (c!=null){
				
				//Accedo a la primera fila
				c.moveToFirst ();
				
				//SOLO damos valor si devuelve resultados
				if (c.getCount()>0){
					
					do {    						
						
						// Column indexes follow the order of valores_recuperar; adding or
						// reordering a column means changing every index below.
						sonido = new SoundVo();							    		    		
						sonido.setIdsound (c.getLong(0)); 
						sonido.setIdunique (c.getLong(1));
						sonido.setIdems (c.getLong(2));
						sonido.setTyrecorded (c.getLong(3));
						sonido.setTysound (c.getLong(4));
						sonido.setTypublic (c.getLong(5));
						sonido.setDtcreate (c.getString(6) );
						sonido.setDtupdate (c.getString(7));
						sonido.setName (c.getString(8));
						sonido.setEmsfile (c.getString(9));
						sonido.setImagen (c.getString(10));
						sonido.setDuracion (c.getLong(11));
						sonido.setStatus (c.getLong(12));
						sonido.setFavorito (c.getLong(13));
						// Column 14 is flag_int_1, which has no default and may be null; getLong
						// then typically gives 0.
						sonido.setSonidoPublico(c.getLong(14));								
	        				    			
	    			}while(c.moveToNext());
				}
					
				c.close();
			}    		
    	}
		
		catch (Exception ee){			    				    			   		    				    		    	
    	}
    	
    	//Cierro la base de datos para liberar recursos
    	db.close();
		
		return sonido;    	
    }
    
  //Funcion que me recupera un sonido por su id
    public SoundVo recuperaSonidoByIDSOUND (long idsound)
    {
    	SQLiteDatabase db = this.getReadableDatabase();
    	SoundVo sonido = null;
    			    	
    	try{
	    	
	       	//Columnas a devolver
	    	String[] valores_recuperar = { 	
	    									"idsound", "idunique", "idems", "tyrecorded", 
											"tysound", "typublic", "dtcreate", "dtupdate", 
											"name", "emsfile", "imagen", "duracion", 
											"status", "favorito","flag_int_1"
	    									 
	    								  };
	    		    	
	    	
	    	//Recupero y devuelvo los datos en la forma adecuada
	    	Cursor c =  db.query("sounds", valores_recuperar , "idsound=" + idsound , null, null, null, null, null);
	    				    		    	    	    		
			// idsound is the primary key, so at most one row matches and the loop runs once.
			if (c!=null){
				
				//Accedo a la primera fila
				c.moveToFirst ();
				
				//SOLO damos valor si devuelve resultados
				if (c.getCount()>0){
					
					do {    						
						
						sonido = new SoundVo();							    		    		
						sonido.setIdsound (c.getLong(0)); 
						sonido.setIdunique (c.getLong(1));
						sonido.setIdems (c.getLong(2));
						sonido.setTyrecorded (c.getLong(3));
						sonido.setTysound (c.getLong(4));
						sonido.setTypublic (c.getLong(5));
						sonido.setDtcreate (c.getString(6) );
						sonido.setDtupdate (c.getString(7));
						sonido.setName (c.getString(8));
						sonido.setEmsfile (c.getString(9));
						sonido.setImagen (c.getString(10));
						sonido.setDuracion (c.getLong(11));
						sonido.setStatus (c.getLong(12));
						sonido.setFavorito (c.getLong(13));
						sonido.setSonidoPublico(c.getLong(14));								
	        				    			
	    			}while(c.moveToNext());
				}
					
				c.close();
			}    		
    	}
		
		catch (Exception ee){			    				    			   		    				    		    	
    	}
    	
    	//Cierro la base de datos para liberar recursos
    	db.close();
		
		return sonido;    	
    }
    
    //Funcion que me devuelve todos los sonidos recuperados
    public ArrayList<SoundVo> recuperaSonidos (String WHERE, String ORDER, String LIMIT)
    {
    	// Returns an empty list, not null, when nothing matches or the query fails.
    	SQLiteDatabase db = this.getReadableDatabase();
    	ArrayList<SoundVo> lista_sonidos = new ArrayList<SoundVo>();
    	
    	try{
	    	
	       	//Columnas a devolver
	    	String[] valores_recuperar = { 	
	    									"idsound", "idunique", "idems", "tyrecorded", 
											"tysound", "typublic", "dtcreate", "dtupdate", 
											"name", "emsfile", "imagen", "duracion", 
											"status", "favorito","flag_int_1"					    	       			    									
	    								  };										
			
	    	
	    	//Recupero y devuelvo los datos en la forma adecuada
	    	Cursor c =  db.query("sounds", valores_recuperar , WHERE , null, null, null, ORDER, LIMIT);
	    					    	    	    		
			if (c!=null){
				
				//Accedo a la primera fila
				c.moveToFirst ();
				
				//SOLO recorremos si devuelve resultados
				if (c.getCount()>0){
				
					do {    						
						
						SoundVo sonido = new SoundVo();							    		    		
						sonido.setIdsound (c.getLong(0)); 
						sonido.setIdunique (c.getLong(1));
						sonido.setIdems (c.getLong(2));
						sonido.setTyrecorded (c.getLong(3));
						sonido.setTysound (c.getLong(4));
						sonido.setTypublic (c.getLong(5));
						sonido.setDtcreate (c.getString(6));
						sonido.setDtupdate (c.getString(7));
						sonido.setName (c.getString(8));
						sonido.setEmsfile (c.getString(9));
						sonido.setImagen (c.getString(10));
						sonido.setDuracion (c.getLong(11));
						sonido.setStatus (c.getLong(12));
						sonido.setFavorito (c.getLong(13));
						sonido.setSonidoPublico(c.getLong(14));
						
						
						
						//Agrego el sonido a la lista
						lista_sonidos.add(sonido);
					
					}while(c.moveToNext());
				}
				
					
				c.close();
			}    		
    	}
		
		catch (Exception ee){			    				    			   		    				    		    	
    	}
    	
    	//Cierro la base de datos para liberar recursos
    	db.close();
		
		return lista_sonidos;    	
    }
    
    private static long ultimo_identificador = 0;

    public long getUniqueIdentifier()
    {
    	// An insert within the same millisecond as the last one takes the next value, so the
    	// UNIQUE idunique never repeats.
    	synchronized (RenrorixDB.class) {
    		ultimo_identificador = Math.max(ultimo_identificador + 1, System.currentTimeMillis());
    		return ultimo_identificador;
    	}
    }
    
    
    //Inserta un nuevo emotisono
    public long inserta_NUEVO_EMOTISONO (SoundVo sonido)
    {
    	long returned_idsound = 0;
    	
    	//Primero miro si antes existe el sonido
    	SoundVo sonido_existe = null;
    	// The duplicate check runs only for positive idems; with 0 every call inserts a new row.
    	if (sonido.getIdems()>0){
    		sonido_existe = recuperaSonidoByIDEMS (sonido.getIdems());
    	}
    	    		
    	//Si el sonido no existe lo inserto
    	if (sonido_existe == null){
    	    	
	    	//Abre la db
	    	SQLiteDatabase db = this.getWritableDatabase();
	    	
	    	//Si se abre correctamente
	    	if (db!=null){
	    		
	    		//Obtengo la fecha actual
	    		Date date = new Date();
	    		        		    		
	    		//Valores a insertar
	    		ContentValues valores = new ContentValues();	    		
				// The caller's idunique is ignored; a fresh time-based value is always used.
				valores.put("idunique", getUniqueIdentifier());
				valores.put("idems", sonido.getIdems());
				valores.put("tyrecorded", sonido.getTyrecorded());
				valores.put("tysound", sonido.getTysound());
				valores.put("typublic", sonido.getTypublic());								
				// Both dates come from the same Date, so a new row has dtcreate equal to dtupdate.
				valores.put("dtcreate", dateFormat.format (date));
				valores.put("dtupdate", dateFormat.format (date));
				valores.put("name", sonido.getName());
				valores.put("emsfile", sonido.getEmsfile());
				valores.put("imagen", sonido.getImagen());
				valores.put("duracion", sonido.getDuracion());
				valores.put("status", sonido.getStatus());
				valores.put("favorito", sonido.getFavorito());
				valores.put("flag_int_1", sonido.getSonidoPublico());				
				
					    		
	    		try{    		
	    		
	    			// insertOrThrow throws on constraint errors; the empty catch keeps the -1 it
	    			// would otherwise report lost, leaving 0.
	    			returned_idsound = db.insertOrThrow ("sounds", null, valores);
	    		}
	    		catch (Exception ee){
	    			
	    		}    			    		
	    		    		
	    		//Cierro la base da datos para liberar conexiones
	    		db.close();
	    	}
	    }
    	else
    		returned_idsound = -1;
	    
		// New row id on success, -1 when the idems already exists, and 0 when the database would
		// not open or the insert failed.
		return returned_idsound;
    }
    
    //Actualiza el estado al sonido
    public long updateStatusSonido (long idsound, int nuevostatus)
    {
    	//Abre la db
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	 //Valores a actualizar
		ContentValues valores = new ContentValues();	    		
		valores.put("status", nuevostatus);
		    	
    	
    	//Devuelvo el numero de filas actualizadas
    	long returned = db.update("sounds", valores, "idsound=" + idsound, null);
		    		
		//Cierro la base da datos para liberar conexiones
		db.close();
		
		return returned;
    }
    
    //Pone el flag de favorito
    public long updateFavorito (long idsound, int nuevofavorito)
    {
    	//Abre la db
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	 //Valores a actualizar
		ContentValues valores = new ContentValues();	    		
		// Unlike updateStatusSonido, this also refreshes dtupdate.
		valores.put("favorito", nuevofavorito);
		    	
		//Obtengo la fecha actual
		Date date = new Date();
						
		
		//Valores a actualizar
		valores.put("dtupdate", dateFormat.format (date));
		
    	
    	//Devuelvo el numero de filas actualizadas
    	long returned = db.update("sounds", valores, "idsound=" + idsound, null);
		    		
		//Cierro la base da datos para liberar conexiones
		db.close();
		
		return returned;
    }    
    
}
