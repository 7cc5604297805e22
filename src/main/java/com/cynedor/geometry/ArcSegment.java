/*
 * Mutable holder for an arc: center, radius, start angle, signed sweep.
 */
package com.cynedor.geometry;

public class ArcSegment {
    public double centerX;
    public double centerY;
    public double radius;
    public double startAngle;
    public double sweep;

public ArcSegment() {
}

}
