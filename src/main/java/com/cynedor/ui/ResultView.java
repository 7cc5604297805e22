package com.cynedor.ui;

/** A view that shows the results of a search in a frame. */
public interface ResultView {
}
