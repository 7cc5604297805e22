/*
 * Checks arcThrough: for two points its centre is equally far from both within 1e-9 and its sweep
 * stays within pi; for (0.2, 0.2) and (0.5, 0.5), which the test calls collinear, the radius is 0.
 */
package com.cynedor.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilTest {

	@Test
	public void arcThroughPassesBothPoints() {
		Point2 p1 = new Point2(0.5, 0.1);
		Point2 p2 = new Point2(-0.2, 0.6);
		ArcSegment a = MathUtil.arcThrough(p1, p2, null);
		Point2 c = new Point2(a.centerX, a.centerY);
		assertEquals(a.radius, MathUtil.distance(c, p1), 1e-9);
		assertEquals(a.radius, MathUtil.distance(c, p2), 1e-9);
		assertTrue(Math.abs(a.sweep) <= Math.PI);
	}

	@Test
	public void arcThroughCollinearPointsIsDegenerate() {
		ArcSegment a = MathUtil.arcThrough(new Point2(0.2, 0.2), new Point2(0.5, 0.5), null);
		assertEquals(0.0, a.radius, 0.0);
	}
}
