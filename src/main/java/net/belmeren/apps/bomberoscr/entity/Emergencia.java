/*
 * Mutable record of one incident: several free-text strings, four codigoTipoInsidente* strings
 * with four matching tipoInsidente* strings, two Date values, coordinate strings, a list of
 * Vehiculo entries and an int count. It implements Item and answers isSection with false, so any
 * code that sorts Item values by that flag treats each Emergencia as a plain entry rather than a
 * section. Values enter either through setters or through the 19-argument constructor, and getters
 * return the stored references unchanged, including the mutable Date and ArrayList objects.
 */
package net.belmeren.apps.bomberoscr.entity;

import java.util.ArrayList;
import java.util.Date;

import net.belmeren.apps.bomberoscr.Item;

public class Emergencia implements Item {

    private String direccion;
    private String estacionResponsable;
    /**
     * The codigoTipoInsidente* and tipoInsidente* fields share suffixes (none, Despacho, Esp,
     * DespachoEsp), but nothing in this class keeps a code and its matching tipo string
     * consistent, so setting one leaves the other unchanged.
     */
    private String codigoTipoInsidente;
    private String codigoTipoInsidenteDespacho;
    private String codigoTipoInsidenteEsp;
    private String codigoTipoInsidenteDespachoEsp;
    private String tipoInsidente;
    private String tipoInsidenteDespacho;
    private String tipoInsidenteEsp;
    private String tipoInsidenteDespachoEsp;
    private String consecutivoEE;
    /**
     * Both Date fields are mutable objects handed out by reference; changing a returned Date with
     * setTime alters this Emergencia.
     */
    private Date fecha;
    private Date horaInsidente;
    private String idBoletaInsidente;
    /**
     * Coordinates are kept as strings and never parsed here, so an empty or malformed value only
     * surfaces where a caller converts it.
     */
    private String latitud;
    private String longitud;
    private ArrayList<Vehiculo> vehiculos;
    private String detallesImportantes;
    /**
     * Not set by the no-argument constructor, so it stays at Java's default of 0 until the setter
     * or the full constructor supplies a value.
     */
    private int cantidadEmergenciasDia;

    /**
     * Gives every String field an empty string and a fresh empty vehicle list so getters avoid
     * null; fecha and horaInsidente each get their own new Date holding the construction time, and
     * the two may differ by a millisecond because they are created one after the other.
     */
    public Emergencia() {
        this.direccion = "";
        this.estacionResponsable = "";
        this.codigoTipoInsidente = "";
        this.codigoTipoInsidenteDespacho = "";
        this.codigoTipoInsidenteEsp = "";
        this.codigoTipoInsidenteDespachoEsp = "";
        this.tipoInsidente = "";
        this.tipoInsidenteDespacho = "";
        this.tipoInsidenteEsp = "";
        this.tipoInsidenteDespachoEsp = "";
        this.consecutivoEE = "";
        this.fecha = new Date();
        this.horaInsidente = new Date();
        this.idBoletaInsidente = "";
        this.latitud = "";
        this.longitud = "";
        this.vehiculos = new ArrayList<Vehiculo>();
        this.detallesImportantes = "";
    }

    /**
     * Parameters follow field order and most are Strings, so swapping two neighbouring String
     * arguments compiles without error and silently stores them in the wrong fields; references,
     * including the vehicle list and both Dates, are stored without copying, and null is accepted.
     */
    public Emergencia(String direccion, String estacionResponsable, String codigoTipoInsidente, String codigoTipoInsidenteDespacho, String codigoTipoInsidenteEsp, String codigoTipoInsidenteDespachoEsp, String tipoInsidente, String tipoInsidenteDespacho, String tipoInsidenteEsp, String tipoInsidenteDespachoEsp, String consecutivoEE, Date fecha, Date horaInsidente, String idBoletaInsidente, String latitud, String longitud, ArrayList<Vehiculo> vehiculos, String detallesImportantes, int cantidadEmergenciasDia) {
        this.direccion = direccion;
        this.estacionResponsable = estacionResponsable;
        this.codigoTipoInsidente = codigoTipoInsidente;
        this.codigoTipoInsidenteDespacho = codigoTipoInsidenteDespacho;
        this.codigoTipoInsidenteEsp = codigoTipoInsidenteEsp;
        this.codigoTipoInsidenteDespachoEsp = codigoTipoInsidenteDespachoEsp;
        this.tipoInsidente = tipoInsidente;
        this.tipoInsidenteDespacho = tipoInsidenteDespacho;
        this.tipoInsidenteEsp = tipoInsidenteEsp;
        this.tipoInsidenteDespachoEsp = tipoInsidenteDespachoEsp;
        this.consecutivoEE = consecutivoEE;
        this.fecha = fecha;
        this.horaInsidente = horaInsidente;
        this.idBoletaInsidente = idBoletaInsidente;
        this.latitud = latitud;
        this.longitud = longitud;
        this.vehiculos = vehiculos;
        this.detallesImportantes = detallesImportantes;
        this.cantidadEmergenciasDia = cantidadEmergenciasDia;
    }

    public int getCantidadEmergenciasDia() {
        return cantidadEmergenciasDia;
    }

    public void setCantidadEmergenciasDia(int cantidadEmergenciasDia) {
        this.cantidadEmergenciasDia = cantidadEmergenciasDia;
    }

    /**
     * Always false for this type; this is the only behaviour Emergencia adds beyond storing
     * values.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    public String getDetallesImportantes() {
        return detallesImportantes;
    }

    public void setDetallesImportantes(String detallesImportantes) {
        this.detallesImportantes = detallesImportantes;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getEstacionResponsable() {
        return estacionResponsable;
    }

    public void setEstacionResponsable(String estacionResponsable) {
        this.estacionResponsable = estacionResponsable;
    }

    public String getCodigoTipoInsidente() {
        return codigoTipoInsidente;
    }

    public void setCodigoTipoInsidente(String codigoTipoInsidente) {
        this.codigoTipoInsidente = codigoTipoInsidente;
    }

    public String getCodigoTipoInsidenteDespacho() {
        return codigoTipoInsidenteDespacho;
    }

    public void setCodigoTipoInsidenteDespacho(String codigoTipoInsidenteDespacho) {
        this.codigoTipoInsidenteDespacho = codigoTipoInsidenteDespacho;
    }

    public String getCodigoTipoInsidenteEsp() {
        return codigoTipoInsidenteEsp;
    }

    public void setCodigoTipoInsidenteEsp(String codigoTipoInsidenteEsp) {
        this.codigoTipoInsidenteEsp = codigoTipoInsidenteEsp;
    }

    public String getCodigoTipoInsidenteDespachoEsp() {
        return codigoTipoInsidenteDespachoEsp;
    }

    public void setCodigoTipoInsidenteDespachoEsp(String codigoTipoInsidenteDespachoEsp) {
        this.codigoTipoInsidenteDespachoEsp = codigoTipoInsidenteDespachoEsp;
    }

    public String getTipoInsidente() {
        return tipoInsidente;
    }

    public void setTipoInsidente(String tipoInsidente) {
        this.tipoInsidente = tipoInsidente;
    }

    public String getTipoInsidenteDespacho() {
        return tipoInsidenteDespacho;
    }

    public void setTipoInsidenteDespacho(String tipoInsidenteDespacho) {
        this.tipoInsidenteDespacho = tipoInsidenteDespacho;
    }

    public String getTipoInsidenteEsp() {
        return tipoInsidenteEsp;
    }

    public void setTipoInsidenteEsp(String tipoInsidenteEsp) {
        this.tipoInsidenteEsp = tipoInsidenteEsp;
    }

    public String getTipoInsidenteDespachoEsp() {
        return tipoInsidenteDespachoEsp;
    }

    public void setTipoInsidenteDespachoEsp(String tipoInsidenteDespachoEsp) {
        this.tipoInsidenteDespachoEsp = tipoInsidenteDespachoEsp;
    }

    public String getConsecutivoEE() {
        return consecutivoEE;
    }

    public void setConsecutivoEE(String consecutivoEE) {
        this.consecutivoEE = consecutivoEE;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public Date getHoraInsidente() {
        return horaInsidente;
    }

    public void setHoraInsidente(Date horaInsidente) {
        this.horaInsidente = horaInsidente;
    }

    public String getIdBoletaInsidente() {
        return idBoletaInsidente;
    }

    public void setIdBoletaInsidente(String idBoletaInsidente) {
        this.idBoletaInsidente = idBoletaInsidente;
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

    /**
     * Returns the live list, not a copy, so adding or removing Vehiculo entries through it changes
     * this object; its singular, lower-case name differs from the setter's.
     */
    public ArrayList<Vehiculo> getvehiculo() {
        return vehiculos;
    }

    /**
     * Replaces the vehicle list, the same field getvehiculo returns.
     */
    public void setVehiculos(ArrayList<Vehiculo> vehiculos) {
        this.vehiculos = vehiculos;
    }
}
