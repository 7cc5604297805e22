package com.cynedor.tree;

import com.cynedor.tree.geom.Canvas;

public interface NodePainter
{
	void draw(Canvas canvas, BookNode booknode, RadialTreePanel radialtreepanel);
}
