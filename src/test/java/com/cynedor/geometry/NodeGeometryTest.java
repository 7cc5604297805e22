/*
 * Checks that setCenter copies the given point's re and im into the node's center, within 1e-12.
 */
package com.cynedor.geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NodeGeometryTest {

	@Test
	public void setCenterPlacesNodeAtGivenPoint() {
		NodeGeometry node = new NodeGeometry();
		node.setCenter(new Point2(0.3, -0.4));
		assertEquals(0.3, node.center.re, 1e-12);
		assertEquals(-0.4, node.center.im, 1e-12);
	}
}
