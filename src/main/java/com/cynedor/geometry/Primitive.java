/*
 * Drawable shape that can be recentered or moved by a translation.
 */
package com.cynedor.geometry;

public interface Primitive {

    public void draw(Canvas canvas);

	void setCenter(Point2 newCenter);

	void translate(Point2 translation);

	}
