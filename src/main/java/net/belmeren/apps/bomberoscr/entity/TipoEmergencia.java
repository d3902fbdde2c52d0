/*
 * Mutable holder of three strings, built either with all three values or with the no-argument
 * constructor.
 */
package net.belmeren.apps.bomberoscr.entity;

/**
 * Clase que aloja los datos pertinentes del tipo de emergencia.
 * 
 */

public class TipoEmergencia {

    /**
     * Fields have package access, so other classes in this package can read or write them
     * directly, bypassing the setters.
     */
    String codigoEmergencia;
    String nombreEmergencia;
    String imagenEmergencia;

    public TipoEmergencia(String codigoEmergencia, String nombreEmergencia, String imagenEmergencia) {
        this.codigoEmergencia = codigoEmergencia;
        this.nombreEmergencia = nombreEmergencia;
        this.imagenEmergencia = imagenEmergencia;
    }

    /**
     * Sets only the code and name to empty strings; imagenEmergencia stays null, so callers of
     * getImagenEmergencia on a default instance must handle null.
     */
    public TipoEmergencia() {
        this.codigoEmergencia = "";
        this.nombreEmergencia = "";
    }

    public String getCodigoEmergencia() {
        return codigoEmergencia;
    }

    public void setCodigoEmergencia(String codigoEmergencia) {
        this.codigoEmergencia = codigoEmergencia;
    }

    public String getNombreEmergencia() {
        return nombreEmergencia;
    }

    public void setNombreEmergencia(String nombreEmergencia) {
        this.nombreEmergencia = nombreEmergencia;
    }

    public String getImagenEmergencia() {
        return imagenEmergencia;
    }

    public void setImagenEmergencia(String imagenEmergencia) {
        this.imagenEmergencia = imagenEmergencia;
    }
}
