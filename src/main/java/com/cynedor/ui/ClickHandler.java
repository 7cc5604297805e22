package com.cynedor.ui;

import java.awt.event.MouseListener;

public class ClickHandler extends com.cynedor.ui.ClickableBase  implements java.awt.event.ActionListener , MouseListener {
	 

}
