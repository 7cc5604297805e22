/*
 * Shows one line of text inside a lowered bevel border and repaints it right away each time the
 * text changes. Texts are looked up or formatted through the shared Settings. A busy flag drops
 * setMessage and setMessageWithArgs calls; showProgress sets that flag after drawing its text and
 * then starts a ProgressTask. The package accessors let that task change the flag, the text and
 * the cached size.
 */
package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

import com.cynedor.core.Settings;

/**
 * show messages, prompts, etc.
 */
public class MessagePanel extends JPanel {
    /**
     * Static, so every panel shares it; it is set on each construction and stays null until the
     * first panel is built.
     */
    private static Settings settings;
    private String message;
    private Border border;
    private boolean busy;
    /**
     * Reused size object: getSize(Dimension) fills it in place, which avoids allocating a new one
     * on every paint.
     */
    private Dimension bounds;

    /**
     * construct the panel.
     */
    public MessagePanel() {
        super();
        this.initComponents();
    }

    /**
     * initialize common member state/properties.
     */
    public void initComponents() {
        settings = Settings.getInstance();
        this.border = BorderFactory.createLoweredBevelBorder();
        this.setBorder(this.border);
        // Asks layouts for a 100 by 20 pixel strip.
        this.setPreferredSize(new Dimension(100, 20));
        this.bounds = this.getSize();
        this.busy = false;
    }

    /**
     * display a message with the given text as a hint.
     */
    public synchronized void setMessage(final String hint) {
        // While busy, the message is dropped, not queued.
        if (this.busy) return;
        // Looks the hint up through Settings, passing the hint itself as the second argument.
        final String message = settings.getMessage(hint, hint);
        this.message = message;
        this.bounds = this.getSize(this.bounds);
        // paintImmediately draws on the calling thread before returning, so the text shows even
        // while that thread stays busy.
        this.paintImmediately(0, 0, this.bounds.width, this.bounds.height);
    }

    /**
     * display a message with the given text as a hint and bound text args.
     */
    public synchronized void setMessageWithArgs(final String hint, final Object[] args) {
        if (this.busy) return;
        final String message = settings.format(hint, args);
        this.message = message;
        this.bounds = this.getSize(this.bounds);
        this.paintImmediately(0, 0, this.bounds.width, this.bounds.height);
    }

    /**
     * display a message, lock the panel against further messages and start the progress task.
     */
    public synchronized void showProgress(final String hint, final long delay, final boolean cancel) {
        final String message = settings.getMessage(hint, hint);
        this.message = message;
        this.bounds = this.getSize(this.bounds);
        this.paintImmediately(0, 0, this.bounds.width, this.bounds.height);
        // Set only after the repaint, so this message is drawn before later ones are blocked.
        this.busy = true;
        new ProgressTask(this, delay, cancel).start();
    }

    @Override
    public void paintComponent(final Graphics graphics) {
        // A null Graphics is ignored.
        if (graphics == null) {
            return;
        }
        final Graphics2D graphics2d = (Graphics2D) graphics;
        graphics2d.setColor(this.getBackground());
        this.bounds = this.getSize(this.bounds);
        // Fills only the area inside the border, so the bevel is not painted over.
        final Rectangle interiorRectangle = AbstractBorder.getInteriorRectangle(this,
                this.border, 0, 0, this.bounds.width, this.bounds.height);
        graphics2d.fillRect(interiorRectangle.x, interiorRectangle.y, interiorRectangle.width,
                interiorRectangle.height);
        graphics2d.setColor(this.getForeground());
        if (this.message != null) {
            graphics2d.setRenderingHints(new RenderingHints( RenderingHints.KEY_TEXT_ANTIALIASING,
            		RenderingHints.VALUE_TEXT_ANTIALIAS_ON ));
            // Text starts 5 pixels from the left with its baseline 2 pixels below the ascent; an
            // ascent of 12 puts the baseline at y 14.
            graphics2d.drawString(this.message, 5, graphics2d.getFontMetrics().getAscent() + 2);
        }

    }

    /** displays a message (same as {@link #setMessage(String)}). */
    public void setText(final String hint) { this.setMessage(hint); }

    /**
     * Alias of setMessage.
     */
    public void showStatus(final String hint) { this.setMessage(hint); }

    public void showMessage(final String hint) { this.setMessage(hint); }

    // accessors for the progress task

    static Settings getSettings() {
        return settings;
    }

    void setBusyFlag(final boolean busy) {
        this.busy = busy;
    }

    void setMessageText(final String message) {
        this.message = message;
    }

    Dimension getTextSize() {
        return this.bounds;
    }

    void setTextSize(final Dimension bounds) {
        this.bounds = bounds;
    }

}
