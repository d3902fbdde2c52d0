/*
 * Mutable entry pairing an untyped image value, a name string and a checked flag, with a getter
 * and setter for each.
 */
package net.belmeren.apps.bomberoscr.entity;

public class EmergenciaConfiguracion {

    /**
     * Typed as Object, so callers must cast what they read back; the no-argument constructor fills
     * it with a bare new Object() rather than null.
     */
    private Object id_image;
    private String nombreEmergencia;
    /**
     * Exposed through isCheked and setCheked, spelled as the field is.
     */
    private boolean isCheked;

    public EmergenciaConfiguracion() {
        this.id_image = new Object();
        this.nombreEmergencia = "";
        isCheked = false;
    }

    public EmergenciaConfiguracion(Object id_image, String nombreEmergencia, boolean isCheked) {
        this.id_image = id_image;
        this.nombreEmergencia = nombreEmergencia;
        this.isCheked = isCheked;
    }

    public Object getId_image() {
        return id_image;
    }

    public void setId_image(Object id_image) {
        this.id_image = id_image;
    }

    public String getNombreEmergencia() {
        return nombreEmergencia;
    }

    public void setNombreEmergencia(String nombreEmergencia) {
        this.nombreEmergencia = nombreEmergencia;
    }

    public boolean isCheked() {
        return isCheked;
    }

    public void setCheked(boolean isCheked) {
        this.isCheked = isCheked;
    }
}
