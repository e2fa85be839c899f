/*
 * A mutable pair of double coordinates: set writes both together, and they are read one at a time.
 */
package com.dalnetra.photoframe.util;

/**
 * A point with double coordinates.
 */
public class PointD {
    private double x;
    private double y;

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
