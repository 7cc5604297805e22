/*
 * Strategy the panel hands down the node tree to render each node.
 */
package com.cynedor.tree;

import com.cynedor.geometry.Canvas;

public interface NodePainter
{
	void draw(Canvas canvas, BookNode booknode, RadialTreePanel panel);
}
