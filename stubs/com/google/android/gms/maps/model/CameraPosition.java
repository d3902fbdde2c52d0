// Stand-in for Google Maps' CameraPosition: no Play services here; the camera state that the stand-in map keeps.
package com.google.android.gms.maps.model;

/**
 * Holds the four camera values as given; unlike Google's class it has no equals, so two positions
 * compare only by identity.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    private CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static final class Builder {

        private LatLng objetivo;
        private float zoom;
        private float inclinacion;
        private float rumbo;

        public Builder() {
        }

        public Builder target(LatLng location) {
            objetivo = location;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder bearing(float bearing) {
            rumbo = bearing;
            return this;
        }

        public Builder tilt(float tilt) {
            inclinacion = tilt;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(objetivo, zoom, inclinacion, rumbo);
        }
    }
}
