/*
 * Data holder for one sound, built by the database layer and by SoundsService and read by the
 * sound screens; the constructor gives every field a non-null default, with empty strings and
 * zeros except typublic and status, which start at 1. It extends HashMap<String, String>, but its
 * own fields are plain Java fields set only through the setters, so map operations such as get or
 * size never see them.
 */
package com.ye;

import java.io.Serializable;
import java.util.HashMap;

// ===============================
// Modelo SONIDO
// ===============================
public class SoundVo extends HashMap<String, String> implements Serializable {

	// Atributos
	private long idsound;
	private long idunique;
	/**
	 * OpcionesSonido treats idems from 1 to 104 as a sound bundled in app resources and any other
	 * value as a user file on external storage.
	 */
	private long idems;
	private long tyrecorded; 
	/**
	 * OpcionesSonido draws type 2 as a ringtone icon, 3 as notification, 4 as alarm and any other
	 * value as music.
	 */
	private long tysound;
	private long typublic;
	private String dtcreate;
	private String dtupdate;
	private String name;
	private String emsfile;
	private String imagen;
	private long duracion;
	/**
	 * Starts at 1; the options screen's delete action writes -1 for this sound through YeDB.
	 */
	private long status;
	private long favorito;
	/**
	 * Read and written only through getSonidoPublico and setSonidoPublico.
	 */
	private long flag_int_1;

	/**
	 * Constructor
	 */
	public SoundVo() {

		// Inicializamos
		this.idsound = 0;
		this.idunique = 0;
		this.idems = 0;
		this.tyrecorded = 0;
		this.tysound = 0;
		this.typublic = 1;
		this.dtcreate = "";
		this.dtupdate = "";
		this.name = "";
		this.emsfile = "";
		this.imagen = "";
		this.duracion = 0;
		this.status = 1;
		this.favorito = 0;
		this.flag_int_1 = 0;
	}

	// -------------------------------
	// Getters
	// -------------------------------
	public long getIdsound() {
		return idsound;
	}

	public long getIdunique() {
		return idunique;
	}

	public long getIdems() {
		return idems;
	}

	public long getTyrecorded() {
		return tyrecorded;
	}

	public long getTysound() {
		return tysound;
	}

	public long getTypublic() {
		return typublic;
	}

	public String getDtcreate() {
		return dtcreate;
	}

	public String getDtupdate() {
		return dtupdate;
	}

	public String getName() {
		return name;
	}

	public String getEmsfile() {
		return emsfile;
	}

    public String getImagen() {
        return imagen;
    }

    public long getDuracion() {
        return duracion;
    }

    public long getStatus() {
        return status;
    }

    public long getFavorito() {
        return favorito;
    }

    public long getSonidoPublico() {
        return this.flag_int_1;
    }


	// -------------------------------
	// Setters
	// -------------------------------
    public void setIdsound(long value) {
        this.idsound = value;
    }

	public void setIdunique(long iD) {
		this.idunique = iD;
	}

	public void setIdems(long iD) {
		this.idems = iD;
	}

	public void setTyrecorded(long newValue) {
		this.tyrecorded = newValue;
	}

	public void setTysound(long newValue) {
		this.tysound = newValue;
	}

	public void setTypublic(long newValue) {
		this.typublic = newValue;
	}

	public void setDtcreate(String dateAndTime) {
		this.dtcreate = dateAndTime;
	}

	public void setDtupdate(String dateAndTime) {
		this.dtupdate = dateAndTime;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setEmsfile(String value) {
		this.emsfile = value;
	}

    public void setImagen(String value) {
        this.imagen = value;
    }

    public void setDuracion(long newValue) {
        this.duracion = newValue;
    }

    public void setStatus(long newValue) {
        this.status = newValue;
    }

    public void setFavorito(long newValue) {
        this.favorito = newValue;
    }

    // Sonido Publico
    public void setSonidoPublico(long newValue) {
        this.flag_int_1 = newValue;
    }
}
