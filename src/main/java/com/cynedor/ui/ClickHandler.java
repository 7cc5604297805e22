package com.cynedor.ui;

import java.awt.event.MouseListener;

public class ClickHandler extends com.cynedor.ui.ClickableBase  implements java.awt.event.ActionListener , MouseListener {
	 

	/** The page last fetched for a lookup script, and the address it was fetched from. */
	public static String page, referer;

	/** Hands a fetched page and its referring address to the lookup script that runs next. */
	public static void handle(String fetchedPage, String refererUrl) {
		page = fetchedPage;
		referer = refererUrl;
	}
}
