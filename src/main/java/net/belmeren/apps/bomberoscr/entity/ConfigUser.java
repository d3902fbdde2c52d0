/*
 * Mutable holder for one device string, one int count and three org.json JSONArray lists, filled
 * either field by field through setters or all at once through the five-argument constructor.
 * Nothing is validated or copied: every setter and the full constructor store the reference they
 * are given, and every getter hands back that same reference.
 */
package net.belmeren.apps.bomberoscr.entity;

import org.json.JSONArray;

public class ConfigUser {
    private String idDevice;
    private int cantidadRegistros;
    private JSONArray tiposEmergencia;
    private JSONArray listaEstaciones;
    private JSONArray listaTiposSonidoEspecial;

    /**
     * Starts with an empty string, zero and three separate empty arrays, so getters on a default
     * instance never return null.
     */
    public ConfigUser() {
        this.idDevice = "";
        this.cantidadRegistros = 0;
        this.tiposEmergencia = new JSONArray();
        this.listaEstaciones = new JSONArray();
        this.listaTiposSonidoEspecial = new JSONArray();
    }

    /**
     * Arguments are stored as given, so null is accepted, and a caller that later edits one of the
     * arrays changes this object too.
     */
    public ConfigUser(String idDevice, int cantidadRegistros, JSONArray tiposEmergencia, JSONArray listaEstaciones, JSONArray listaTiposSonidoEspecial) {
        this.idDevice = idDevice;
        this.cantidadRegistros = cantidadRegistros;
        this.tiposEmergencia = tiposEmergencia;
        this.listaEstaciones = listaEstaciones;
        this.listaTiposSonidoEspecial = listaTiposSonidoEspecial;
    }

    public JSONArray getListaTiposSonidoEspecial() {
        return listaTiposSonidoEspecial;
    }

    public void setListaTiposSonidoEspecial(JSONArray listaTiposSonidoEspecial) {
        this.listaTiposSonidoEspecial = listaTiposSonidoEspecial;
    }

    public JSONArray getListaEstaciones() {
        return listaEstaciones;
    }

    public void setListaEstaciones(JSONArray listaEstaciones) {
        this.listaEstaciones = listaEstaciones;
    }

    public String getIdDevice() {
        return idDevice;
    }

    public void setIdDevice(String idDevice) {
        this.idDevice = idDevice;
    }

    public int getCantidadRegistros() {
        return cantidadRegistros;
    }

    public void setCantidadRegistros(int cantidadRegistros) {
        this.cantidadRegistros = cantidadRegistros;
    }

    public JSONArray getTiposEmergencia() {
        return tiposEmergencia;
    }

    public void setTiposEmergencia(JSONArray tiposEmergencia) {
        this.tiposEmergencia = tiposEmergencia;
    }
}
