/*
 * Defines the operations of a document viewer: opening a file at a position, moving the view,
 * adding media, refreshing, and reporting the page, page count, zoom, rotation, viewport width and
 * backing document cache.
 */
package com.cynedor.ui2;

import com.cynedor.history.PageState;
import com.cynedor.ui.SelectionListener;

public interface ReaderView {

	public abstract void setPosition(int xpos, int ypos);

	public abstract boolean addMedia(MediaObject mo);

	public abstract int getCurrentPage();

	public abstract void openFile(String path, int nPos, boolean scrollArea, SelectionListener controller);

	public abstract void setListener(PageState iface);

	public abstract void openFileQuietly(String path, int nPos, SelectionListener controller);

	public abstract void refresh();

	public abstract MediaCache getDocument();

	public abstract int getPageCount();

	public abstract int getZoom();

	public abstract int getRotation();

	public abstract int getViewportWidth();

}
