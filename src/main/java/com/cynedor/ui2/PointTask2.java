/*
 * Packs a point and a clipboard drop view into a Runnable, so that running it later shows that
 * view's popup at that point.
 */
package com.cynedor.ui2;

import java.awt.Point;

class PointTask2 implements Runnable
{
    final Point point;
    final ClipboardDropView target;

    PointTask2(ClipboardDropView clipboardDropView, Point point)
    {
        target = clipboardDropView;
        this.point = point;
    }

    @Override
    public void run()
    {
        target.showPopup( point);
    }
}
