/*
 * Extends JSpinner so the editor is chosen by model type, the package's own date and double models
 * are linked back to the spinner, and all text is selected whenever the editor's text field gains
 * focus permanently. Edits are tracked by comparing the editor's current text with a snapshot in
 * lastText, which captureText takes and isModified, isChanged and setModified read. JSpinner's
 * constructor calls createEditor before init runs, so each editor is built while lastText is still
 * null. The enabled, editable, focus and column methods all act only when the editor is a
 * JSpinner.DefaultEditor.
 */
package com.cynedor.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import com.cynedor.core.Settings;

public class FocusAwareSpinner extends JSpinner implements FocusListener
{
    /** preferences. */
    private static Settings preferences = Settings.getInstance();
    /**
     * Snapshot of the editor text; it is compared as-is, so it must not be null once isModified
     * can be called.
     */
    private String lastText;
    public FocusAwareSpinner()
    {
        super();
        this.init();
    }
    /**
     * construct with given model.
     */
    public FocusAwareSpinner(final SpinnerModel model)
    {
        super(model);
        this.init();
    }
    /**
     * set common abstract state/properties.
     */
    private void init()
    {
        // Whether startup args are null decides which model hooks run below.
        final String[] sss = BaseFrame.getStartupArgs();
        final SpinnerModel model = this.getModel();
        boolean modelDone = false;
        if (model instanceof DateSpinnerModel)
        {
            ( (DateSpinnerModel) model ).setSpinner(this);
            // With no startup args, a date model stops here; with args, the double model check
            // below runs as well.
            modelDone = sss == null;
        }
        if (!modelDone && model instanceof DoubleSpinnerModel)
        {
            ((DoubleSpinnerModel) model).setSpinner(this);
        }
        
        // Starts empty, so any non-empty editor text counts as modified until captureText is
        // called.
        this.lastText = "";
        final JComponent comp = this.getEditor();
        if (comp instanceof JSpinner.DefaultEditor)
        {
            final JTextField tf = ( (JSpinner.DefaultEditor) comp ).getTextField();
            if (tf != null)
            {
                // The listener goes on the text field because that field, not the spinner,
                // receives keyboard focus.
                tf.addFocusListener(this);
            }
        }
    }
    /** the record editor's name for setColumns2 */
    public void captureText(int columns) { setColumns2(columns); }

    public void setColumns2(int columns)
    {
        // Unlike init, this does not null-check the text field before setting its width in
        // columns.
        final JComponent comp = this.getEditor();
        if (comp instanceof JSpinner.DefaultEditor) ( (JSpinner.DefaultEditor) comp ).getTextField().setColumns(columns);
    }
    /**
     * set the enabled state of the spinner, 
     * this is ~same as the setEnabled(boolean)
     * method except it keeps the TextField enabled,
     * but not editable, so that its text 
     * will display clearly when disabled.
     */
    public void applyEnabled(final boolean enabled)
    {
        // Disables the spinner and its arrows, then turns the text field back on but read-only, so
        // its text is not drawn greyed out.
        super.setEnabled(enabled);
        final JComponent comp = this.getEditor();
        if (comp instanceof JSpinner.DefaultEditor)
        {
            final JTextField tf = ( (JSpinner.DefaultEditor) comp ).getTextField();
            if (tf != null)
            {
                tf.setEnabled(true);
                tf.setEditable(enabled);
            }
        }
    }
    @Override
    public void requestFocus()
    {
        // Forwards focus to the text field; with any other kind of editor the request does
        // nothing.
        final JComponent comp = this.getEditor();
        if (comp instanceof JSpinner.DefaultEditor)
        {
            final JTextField tf = ( (JSpinner.DefaultEditor) comp ).getTextField();
            if (tf != null)
            {
                tf.requestFocus();
            }
        }
    }
    /**
     * start the spinner task, then disable the spinner.
     */
    public void reset()
    {
        // The task is started before the spinner is disabled.
        new SpinnerFocusTask(this).start();
        this.setEnabled(false);
    }
    /**
     * create our own spinner editor for our own models and number models, 
     * everything else uses the default.
     */
    @Override
    protected JComponent createEditor(final SpinnerModel model)  {
        // Tests run top-down and the first match wins; any model not matched falls back to
        // JSpinner's default editor.
        if( model instanceof DateSpinnerModel ) return new ValueSpinnerEditor( this );
        if( model instanceof DoubleSpinnerModel ) return new NumericSpinnerEditor2( this );
        if( model instanceof SpinnerNumberModel ) return new NumericSpinnerEditor( this );
        return super.createEditor( model );
    }

    public boolean isModified() {
        // Stays false when the editor is not a DefaultEditor.
        boolean modified = false;
        final JComponent comp = this.getEditor();
        if (comp instanceof JSpinner.DefaultEditor)
        {
            final JFormattedTextField ftf = ( (JSpinner.DefaultEditor) comp ).getTextField();
            modified = !this.lastText.equals(ftf.getText());
        }
        return modified;
    }

    /**
     * With makeEmpty false the snapshot equals the current text. With makeEmpty true and no
     * startup args, text "12" is stored as "12true", so isModified returns true until the text is
     * captured again. With startup args, it falls through and stores "12".
     */
    public void captureText(final boolean makeEmpty) {
        final String[] sss = BaseFrame.getStartupArgs();
        final JComponent comp = this.getEditor();
        if( comp instanceof JSpinner.DefaultEditor )
        {
            final JFormattedTextField ftf = ( (JSpinner.DefaultEditor) comp ).getTextField();

            if( makeEmpty ) {
                this.lastText = ftf.getText() + makeEmpty;
                if( sss == null ) return;
            }
            this.lastText = ftf.getText();
        }
    }

    @Override
    public void focusGained(final FocusEvent e) 
    {
        // Temporary focus changes, such as switching windows, do not trigger a select-all.
        if( e.isTemporary() ) return;
        final JComponent comp = this.getEditor();
        if( comp instanceof JSpinner.DefaultEditor )
        {
            final JFormattedTextField ftf = ( (JSpinner.DefaultEditor) comp ).getTextField();
            if (ftf != null)
            {
                // Selection is deferred until the current event has been handled.
                SwingUtilities.invokeLater(new SelectAllTask(this,ftf));
            }
        }
    }

    @Override
    public void focusLost(final FocusEvent e) {
    }

    /**
     * Alias of isModified.
     */
    public boolean isChanged() { return this.isModified(); }

    /** marks the value as changed, or takes the current text as unchanged (see {@link #captureText(boolean)}). */
    public void setChanged(final boolean changed) { this.captureText(changed); }

    /**
     * Alias of setChanged; true marks the value modified and false takes a new snapshot.
     */
    public void setModified(final boolean modified) { this.captureText(modified); }

    /** sets whether the value may be typed in. */
    public void setEditable(final boolean editable)
    {
        // Only a DefaultEditor's text field is affected; other editors are left as they are.
        final JComponent comp = this.getEditor();
        if (comp instanceof JSpinner.DefaultEditor) ( (JSpinner.DefaultEditor) comp ).getTextField().setEditable(editable);
    }
}
