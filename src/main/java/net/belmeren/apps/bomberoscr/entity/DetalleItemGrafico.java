/*
 * Plain mutable record of two ints and one string, used as the element type of the list that
 * ItemGrafico keeps.
 */
package net.belmeren.apps.bomberoscr.entity;

public class DetalleItemGrafico {

    private int candidadregistros;
    private int codigoProvincia;
    private String descripcionInsidente;

    /**
     * Defaults are 0, 0 and an empty string rather than null, so getDescripcionInsidente on a
     * default instance does not return null until a setter or the other constructor supplies null.
     */
    public DetalleItemGrafico() {
        this.candidadregistros = 0;
        this.codigoProvincia = 0;
        this.descripcionInsidente = "";
    }

    /**
     * Takes the fields in declaration order; nothing checks ranges, so negative counts or codes
     * are kept as given.
     */
    public DetalleItemGrafico(int candidadregistros, int codigoProvincia, String descripcionInsidente) {
        this.candidadregistros = candidadregistros;
        this.codigoProvincia = codigoProvincia;
        this.descripcionInsidente = descripcionInsidente;
    }

    public int getCandidadregistros() {
        return candidadregistros;
    }

    public void setCandidadregistros(int candidadregistros) {
        this.candidadregistros = candidadregistros;
    }

    public int getCodigoProvincia() {
        return codigoProvincia;
    }

    public void setCodigoProvincia(int codigoProvincia) {
        this.codigoProvincia = codigoProvincia;
    }

    public String getDescripcionInsidente() {
        return descripcionInsidente;
    }

    public void setDescripcionInsidente(String descripcionInsidente) {
        this.descripcionInsidente = descripcionInsidente;
    }
}
