/*
 * Mutable record of one count, a code string, a description string and a list of
 * DetalleItemGrafico entries, giving a two-level structure in which each ItemGrafico carries its
 * own detail entries.
 */
package net.belmeren.apps.bomberoscr.entity;

import java.util.ArrayList;

public class ItemGrafico {

    /**
     * Stored separately from detallesGrafico; no method recomputes it from the list size, so the
     * two agree only if callers keep them in step.
     */
    private int candidadregistros;
    private String codigoTipoInsidente;
    private String descripcionInsidente;
    private ArrayList<DetalleItemGrafico> detallesGrafico;

    /**
     * Creates an empty detail list so getDetallesGrafico returns a list that can be appended to at
     * once.
     */
    public ItemGrafico() {
        this.candidadregistros = 0;
        this.codigoTipoInsidente = "";
        this.descripcionInsidente = "";
        this.detallesGrafico = new ArrayList<DetalleItemGrafico>();
    }

    public ItemGrafico(int candidadregistros, String codigoTipoInsidente,
                       String descripcionInsidente, ArrayList<DetalleItemGrafico> detallesGrafico) {
        this.candidadregistros = candidadregistros;
        this.codigoTipoInsidente = codigoTipoInsidente;
        this.descripcionInsidente = descripcionInsidente;
        this.detallesGrafico = detallesGrafico;
    }

    /**
     * Returns the stored list itself, so adding details through it changes this object without
     * calling the setter.
     */
    public ArrayList<DetalleItemGrafico> getDetallesGrafico() {
        return detallesGrafico;
    }

    public void setDetallesGrafico(ArrayList<DetalleItemGrafico> detallesGrafico) {
        this.detallesGrafico = detallesGrafico;
    }

    public int getCandidadregistros() {
        return candidadregistros;
    }

    public void setCandidadregistros(int candidadregistros) {
        this.candidadregistros = candidadregistros;
    }

    public String getCodigoTipoInsidente() {
        return codigoTipoInsidente;
    }

    public void setCodigoTipoInsidente(String codigoTipoInsidente) {
        this.codigoTipoInsidente = codigoTipoInsidente;
    }

    public String getDescripcionInsidente() {
        return descripcionInsidente;
    }

    public void setDescripcionInsidente(String descripcionInsidente) {
        this.descripcionInsidente = descripcionInsidente;
    }
}
