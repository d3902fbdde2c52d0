/*
 * Mutable pair of strings, the element type of the list that Emergencia holds.
 */
package net.belmeren.apps.bomberoscr.entity;

public class Vehiculo {


    private String numeroInterno;
    private String estadoVehiculo;

    /**
     * Both fields start as empty strings, not null, until a setter or the two-argument constructor
     * stores a null.
     */
    public Vehiculo(){
        this.numeroInterno = "";
        this.estadoVehiculo = "";
    }

    public Vehiculo(String numeroInterno, String estadoVehiculo) {
        this.numeroInterno = numeroInterno;
        this.estadoVehiculo = estadoVehiculo;
    }

    public String getNumeroInterno() {
        return numeroInterno;
    }

    public void setNumeroInterno(String numeroInterno) {
        this.numeroInterno = numeroInterno;
    }

    public String getEstadoVehiculo() {
        return estadoVehiculo;
    }

    public void setEstadoVehiculo(String estadoVehiculo) {
        this.estadoVehiculo = estadoVehiculo;
    }
}
