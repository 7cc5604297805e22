/*
 * Supplies MediaCache objects by page key or the current one, and declares a reset.
 */
package com.cynedor.ui2;

public interface ItemSource
{
    public MediaCache find(String pageKey);

    public MediaCache current();

    public void reset();
}
