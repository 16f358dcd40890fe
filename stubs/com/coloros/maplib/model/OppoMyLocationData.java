package com.coloros.maplib.model;

/**
 * Stand-in for the map SDK's "my location" dot: the point and accuracy it is built with.
 */
public class OppoMyLocationData {
    public final double latitude;
    public final double longitude;
    public final float accuracy;

    private OppoMyLocationData(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public OppoMyLocationData build() {
            return new OppoMyLocationData(latitude, longitude, accuracy);
        }
    }
}
