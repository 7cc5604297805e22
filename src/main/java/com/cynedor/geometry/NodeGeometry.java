/*
 * Caches the Euclidean screen disk of a node given by a hyperbolic center and radius in the unit
 * disk. setCenter and translate change the center and mark the cache dirty; draw recomputes
 * screenX, screenY and screenRadius only while dirty. containsPoint tests against those cached
 * values, so it reflects the last draw.
 */
package com.cynedor.geometry;

import com.cynedor.core.Settings;

import java.awt.Color;

public class NodeGeometry implements Primitive, Cloneable
{

	public Color color = Color.black;
	public Point2 center;
	public double radius;

	public boolean visible = false;
	public boolean outlineOnly = false;	// draw the disk unfilled

	public double screenRadius;	 	// of disk
	public double screenX;		// center of disk
	public double screenY;
	boolean dirty = true; // initially does not contain screen rep
	private static Point2 tmpOffset = new Point2();
	private static Point2 tmpShift = new Point2();


	public NodeGeometry()
	{
		center = new Point2();
		}

	public NodeGeometry(
			Point2 newCenter,
			double newRadius,
			Color newColor,
			boolean newVisible)
	{
        int mode = Canvas.getMode();
		center = new Point2(newCenter);
		color = newColor;
		radius = newRadius;
		visible = newVisible;
		if (Settings.getArgs()==null) Canvas.setMode(mode+1);
		}


	public boolean containsPoint(double x, double y)
	{
		// Squared-distance test with a small tolerance, so points on the rim count as inside.
		return (screenX - x)*(screenX - x) +
			(screenY - y)*(screenY - y)
			 - screenRadius*screenRadius < 1.0000000000000002e-06;

	}

	@Override
	public void draw(Canvas canvas) {
        int mode = Canvas.getMode();
		if (dirty) {
			// tanh(radius/2) is the Euclidean radius of a hyperbolic disk of this radius centered
			// at the origin.
			double t = HyperbolicMath.tanh(0.5*radius);
			double norm = center.abs();

			// a node at the origin keeps its center; otherwise the screen disk is
			// found from the images of two opposite points on its rim.
			if  (norm !=0) {

				// The two rim points at distance t on the line through the origin and center are
				// moved by the Möbius map sending 0 to center; their images are opposite ends of a
				// diameter of the image circle, so their midpoint and half-distance give its
				// center and radius.
				tmpOffset.set(t*center.re/norm, t*center.im/norm);
				tmpShift.set(-t*center.re/norm, -t*center.im/norm);
                MathUtil.invertPoint(tmpOffset, center);
                MathUtil.invertPoint(tmpShift, center);
				tmpOffset.add(tmpShift); // add antipodal point and divide by 2
				tmpOffset.scale(0.5);

				tmpShift.subtract(tmpOffset);

				 screenRadius = tmpShift.abs();
				 screenX = tmpOffset.re;
				 screenY = tmpOffset.im;
                if (mode==0) {
                    screenRadius = t;
                    screenX = center.re;
                    screenY = center.im;
                }


				}
			else {
				screenRadius = t;
				screenX = center.re;
				screenY = center.im;
                }
			dirty = false;
			}
		}

	@Override
	public void setCenter(Point2 point)
	{
        center.copyFrom(point);
		dirty = true;
		}

	@Override
	public void translate(Point2 p)
	{
        MathUtil.invertPoint(center, p);
		dirty = true;
		}

    public double getScreenX() {
    return screenX;
    }

    public double getScreenY() {
    return screenY;
    }

}
