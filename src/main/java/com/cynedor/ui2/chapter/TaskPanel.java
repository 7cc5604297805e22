/*
 * A panel holding a caption, an input field and a search button. Pressing enter in the field or
 * pressing the button sends one TaskEvent to every registered DataListener, in the order they were
 * added. build must be called to lay out the components and connect the field and button, because
 * the constructor only sets the layout. The current task number is only stored, for listeners to
 * read back with getTask.
 */
package com.cynedor.ui2.chapter;

import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui2.DataListener;
import com.cynedor.ui2.TaskEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The task pane of the lending client: the current task (which borrowers or
 * items to find) and its input; submitting it tells the listeners.
 */
public class TaskPanel extends JPanel implements ActionListener {

    private final Vector<DataListener> listeners = new Vector<DataListener>();
    private final LocalizedLabel captionLabel = new LocalizedLabel();
    private final EditMenuField inputField = new EditMenuField(20);
    /**
     * Set by setTask; until then it is 0.
     */
    private int task;

    public TaskPanel(BaseFrame owner) {
        super(new BorderLayout(5, 5));
    }

    public void setCaption(String key) {
        captionLabel.setLocalizedText(key);
    }

    /** Lays out the caption, the input field and the search button. */
    public void build() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        LocalizedButton searchButton = new LocalizedButton("task.search");
        searchButton.addActionListener(this);
        // Enter in the field and a click on the button both reach actionPerformed.
        inputField.addActionListener(this);
        add(captionLabel, BorderLayout.NORTH);
        add(inputField, BorderLayout.CENTER);
        add(searchButton, BorderLayout.EAST);
    }

    public void addDataListener(DataListener listener) {
        listeners.addElement(listener);
    }

    public void setTask(int task) {
        this.task = task;
        // Moving the focus to the field lets the user type the input for the new task right away.
        inputField.requestFocus();
    }

    public int getTask() {
        return task;
    }

    public String getInput() {
        return inputField.getText();
    }

    public void setQuery(String query) {
        inputField.setText(query);
    }

    public String getQuery() {
        // Unlike getInput, this trims surrounding spaces, so a query of "  smith " is read as
        // "smith".
        return inputField.getText().trim();
    }

    public void actionPerformed(ActionEvent event) {
        // One event is shared by all listeners, and its source is this panel, so they can read the
        // task and query from it.
        TaskEvent taskEvent = new TaskEvent(this);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.elementAt(i).handle(taskEvent);
        }
    }
}
