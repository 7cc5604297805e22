/*
 * A scroll pane whose view can be moved by dragging: both constructors attach a DragScroller to
 * the view as mouse and mouse-motion listener, and zoom and step settings pass straight to it. It
 * also keeps a weakly held list of ValueListeners, which notifyListeners calls with a
 * ScrollUpdateTask after logging a debug message.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JScrollPane;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.event.ScrollUpdateTask;
import com.cynedor.event.ValueListener;

public class TrackingScrollPane extends JScrollPane {

//    Initialized from core:
    private static Settings settings;

    protected Component view;
    protected DragScroller handler;
    /**
     * Created by the first addValueListener, so it is null until then; its entries are
     * WeakReferences.
     */
    private Vector listeners;

    public TrackingScrollPane(Component view) {
        super(view);
        // Kept because installHandler needs it; super already places the view in the viewport.
        this.view = view;
        installHandler();
    }
    public TrackingScrollPane(Component view, int vScrollPolicy, int hScrollPolicy) {
        super(view, vScrollPolicy, hScrollPolicy);
        this.view = view;
        installHandler();
    }
    private void installHandler() {
        // The handler receives both the pane and the view and listens on the view, so drags on the
        // content reach it.
        handler = new DragScroller(this, view);
        view.addMouseListener(handler);
        view.addMouseMotionListener(handler);
    }
    public void setZoom(double zoom) {
        // setZoom and setScrollStep only forward to the handler's setDecay and setScrollAxes.
        handler.setDecay(zoom);
    }
    public void setScrollStep(int step) {
        handler.setScrollAxes(step);
    }

    public void addValueListener(ValueListener l) {
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(new WeakReference(l));
    }
    public void notifyListeners(ScrollUpdateTask scrollTask) {
        LogConfig.rootLogger.debug( debugMessage);
        final String[] startupArgs = BaseFrame.getStartupArgs();
        // Returns before the loop when no listener has ever been added or the vector is empty.
        if ( DateParser.isEmptyList( listeners)) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            ValueListener l = (ValueListener) ((WeakReference) listeners.elementAt(i)).get();
            // A listener that has been garbage collected leaves a cleared reference and is
            // skipped.
            if (l != null) {
                l.scrollUpdated(scrollTask);
            }
            if (startupArgs != null) {
                break;
            }
        }
    }

    private static final String debugMessage;

    static {
        // The debug message and the settings are set once, when the class loads.
        debugMessage = decode("", 120);
        settings = Settings.getInstance();
    }

    // The message is stored xor-encoded.
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 7;
                    break;
            }
            // Each char is xored with the key combined with the mask for its index modulo 7, and
            // the result is interned.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
