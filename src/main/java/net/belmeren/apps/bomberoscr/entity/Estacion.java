/*
 * Holds one fire station's fields, all as strings: WSConsume.getListaEstaciones fills them from
 * the web service and the station screens read them. Coordinates stay text and are passed on as
 * extras without being parsed.
 */
package net.belmeren.apps.bomberoscr.entity;

/**
 * Clase que aloja los datos de una estación de bomberos.
 */
public class Estacion {

    /**
     * Listed as "Clave" in the station detail and passed to the map screen as claveEstacion.
     */
    private String claveEstacion;
    /**
     * The key that EstacionDetalle compares with its codEstacion extra.
     */
    private String idEstacion;
    private String latitud;
    private String longitud;
    private String nombreEstacion;
    private String telefono;

    /**
     * Every field starts as an empty string, so getters return "" rather than null until a setter
     * is called; the setters themselves accept null.
     */
    public Estacion() {
        this.claveEstacion = "";
        this.idEstacion = "";
        this.latitud = "";
        this.longitud = "";
        this.nombreEstacion = "";
        this.telefono = "";
    }

    public String getClaveEstacion() {
        return claveEstacion;
    }

    public void setClaveEstacion(String claveEstacion) {
        this.claveEstacion = claveEstacion;
    }

    public String getIdEstacion() {
        return idEstacion;
    }

    public void setIdEstacion(String idEstacion) {
        this.idEstacion = idEstacion;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getNombreEstacion() {
        return nombreEstacion;
    }

    public void setNombreEstacion(String nombreEstacion) {
        this.nombreEstacion = nombreEstacion;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
