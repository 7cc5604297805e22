package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cynedor.core.LogConfig;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;

/**
 * Dialog showing read-only values from the settings together with the current memory use
 */
public class SystemInfoDialog extends ButtonDialog implements ActionListener, ChangeListener {

    private AppContext frame;                // frame whose open catalogue is shown in the dialog
    private final com.cynedor.core.Settings localizer = com.cynedor.core.Settings.getInstance();  // texts of the dialog
    private JTabbedPane tabs;                   // component to manage tabs for different views
    private EditMenuField nameField;        // name field
    private EditMenuField statusField;  // status field
    private EditMenuField versionField;             // version field
    private DatePickerField lockBox;            // date field
    private EditMenuField pathField;        // path field
    private EditMenuField dateField;        // edit box for date
    private EditMenuField sizeField;        // edit box for size
    private EditMenuField pagesField;   // edit box for pages field
    private EditMenuField fileSizeField;        // edit box for file size
    private EditMenuField usedMemoryField;  // edit box for used memory
    private EditMenuField totalMemoryField;        // edit box for total memory
    private EditMenuField freeMemoryField;  // edit box for free memory

    private static final String labels[];

    // decode the packed label strings, chunk by chunk
    static {
        String[] decoded = new String[32];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int key = 51;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);  // length of the next chunk
                continue;
            }
            if (secondPart) {
                break;
            }
            // switch over to the second packed string
            packed = "";
            packedLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 94;
            secondPart = true;
        }
        labels = decoded;
    }

/**
 * Create a new system information dialog
 */
    public SystemInfoDialog(BaseFrame parent, AppContext frame) {
        super(parent, com.cynedor.core.Settings.getInstance().getString(SystemInfoDialog.labels[1]), true);

        // init data
        this.frame = frame;                       // set reference to frame to show
        // build the gui
        buildLayout9();                                 // build the layout
    } // constructor

/**
 * Construct the layout for the dialog and add its contents
 */
    private void buildLayout9() {
        // set size of dialog and center if screen
        setCenteredSize(400, 500);                      // set centered size

        // create standard controls
        okButton.setActionCommand(labels[25]);
        okButton.addActionListener(this);           // add listener
        helpButton.setActionCommand(labels[7]);
        helpButton.addActionListener(this);
        cancelButton.setActionCommand(labels[19]);
        cancelButton.addActionListener(this);

        // create the tabbed pane
        tabs = new JTabbedPane();                       // create tabbed pane
        tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);  // set layout policy for wrapping
        tabs.addChangeListener(this);                   // add us as a listener

        // create the status panel
        GridBagLayout gridBagLayout;                    // gridbag layout
        GridBagConstraints constraints;                 // constraints
        JPanel pane;                                    // local panel
        LocalizedLabel label;                           // local label
        gridBagLayout = new GridBagLayout();            // create new grid bag layout
        constraints = new GridBagConstraints();         // create new set of constraints
        pane = new JPanel(gridBagLayout);               // create new panel with grid bag

        int y = 0;                                      // define row
        int x = 0;                                      // define column
        label = new LocalizedLabel(labels[9]);          // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        nameField = new EditMenuField();
        nameField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(nameField, constraints);
        pane.add(nameField);
        // add row for status label
        y++;
        x = 0;
        label = new LocalizedLabel(labels[0]);          // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        String statuses[] = AppContext.getStrings();
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        statusField = new EditMenuField();
        statusField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(statusField, constraints);
        pane.add(statusField);

        // add row for version label
        y++;
        x = 0;
        label = new LocalizedLabel(labels[3]);          // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        versionField = new EditMenuField();         // create field
        versionField.setEditable(false);                // not editable for version field
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill horizontal
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(versionField, constraints);
        pane.add(versionField);

        // add row for lock label
        y++;
        x = 0;
        label = new LocalizedLabel(labels[11]);         // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        lockBox = new DatePickerField(false);
        lockBox.setEnabledState(false);                // not enabled
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(lockBox, constraints);
        pane.add(lockBox);

        // add row for path
        y++;
        x = 0;
        label = new LocalizedLabel(labels[26]);         // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        pathField = new EditMenuField();
        pathField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(pathField, constraints);
        pane.add(pathField);

        // add row for date label
        y++;
        x = 0;
        label = new LocalizedLabel(labels[30]);         // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        dateField = new EditMenuField();
        dateField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(dateField, constraints);
        pane.add(dateField);

        // add row for size label
        y++;
        x = 0;
        label = new LocalizedLabel(labels[17]);         // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        sizeField = new EditMenuField();
        sizeField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(sizeField, constraints);
        pane.add(sizeField);

        // add vertical strut
        y++;
        x = 0;
        label = new LocalizedLabel();              // create a blank label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(0, 0, 0, 0);    // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.1;                      // low vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        tabs.addTab(localizer.getString(labels[27]), pane);  // add status tab

        // create the memory panel
        gridBagLayout = new GridBagLayout();            // create new grid bag layout
        constraints = new GridBagConstraints();         // create new set of constraints
        pane = new JPanel(gridBagLayout);               // create new panel with grid bag

        y = 0;                                            // define row
        x = 0;                                          // define column
        label = new LocalizedLabel(labels[15]);         // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        pagesField = new EditMenuField();
        pagesField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(pagesField, constraints);
        pane.add(pagesField);

        // add row for file size label
        y++;
        x = 0;
        label = new LocalizedLabel(labels[2]);          // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        fileSizeField = new EditMenuField();
        fileSizeField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(fileSizeField, constraints);
        pane.add(fileSizeField);

        // add row for used memory label
        y++;
        x = 0;
        label = new LocalizedLabel(labels[24]);         // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(30, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        usedMemoryField = new EditMenuField();
        usedMemoryField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(30, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(usedMemoryField, constraints);
        pane.add(usedMemoryField);

        // add row for total memory label
        y++;
        x = 0;
        label = new LocalizedLabel(labels[28]);         // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        totalMemoryField = new EditMenuField();
        totalMemoryField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(totalMemoryField, constraints);
        pane.add(totalMemoryField);

        // add row for free memory label
        y++;
        x = 0;
        label = new LocalizedLabel(labels[14]);         // set text for label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(10, 10, 3, 3);  // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        x++;
        freeMemoryField = new EditMenuField();
        freeMemoryField.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = GridBagConstraints.REMAINDER;   // rest of row
        constraints.gridheight = 1;                     // one row only
        constraints.fill = GridBagConstraints.HORIZONTAL;  // fill the component horizontally
        constraints.insets = new Insets(10, 0, 3, 10);     // insets
        constraints.weightx = 0.1;                      // low-level horizontal growth
        constraints.weighty = 0.0;                      // no vertical growth
        gridBagLayout.setConstraints(freeMemoryField, constraints);
        pane.add(freeMemoryField);

        // add vertical strut
        y++;
        x = 0;
        label = new LocalizedLabel();              // create a blank label
        constraints.anchor = GridBagConstraints.NORTHWEST;   // set to anchor to north west
        constraints.gridx = x;                          // column
        constraints.gridy = y;                          // row
        constraints.gridwidth = 1;                      // 1 column width
        constraints.gridheight = 1;                     // 1 row height
        constraints.fill = GridBagConstraints.VERTICAL; // fill vertical
        constraints.insets = new Insets(0, 0, 0, 0);    // insets
        constraints.weightx = 0.0;                      // no horizontal growth
        constraints.weighty = 0.1;                      // low vertical growth
        gridBagLayout.setConstraints(label, constraints);   // set constraints
        pane.add(label);
        tabs.addTab(localizer.getString(labels[23]), pane);  // add memory tab

        // set initial label values
        nameField.setText(frame.getTitle());                 // set the name field string
        switch (frame.getStatus()) {               // switch on current status
            case 1:
                statusField.setText(labels[29]);
                if (statuses != null) break;
                // falls through
            case 3:
                statusField.setText(labels[20]);
                if (statuses != null) break;
                // falls through
            case 2:
                statusField.setText(labels[22]);
                if (statuses != null) break;
                // falls through
            default:
                statusField.setText(labels[16]);
        } // end of switch on status
        versionField.setText(frame.getVersion());         // set the version string
        pathField.setText(localizer.getString(labels[21] + frame.getPath()));  // set the path
        lockBox.setDateValue(frame.getLockDate());              // set the date
        dateField.setText(frame.getDate());         // set the date
        sizeField.setText(frame.getSizeText());             // set size string
        pagesField.setText(NumberFormat.getInstance().format(frame.getPages()));             // set the page count
        long fileSize = frame.getFileSize();                    // get the file size
        if (fileSize==-1) {
            fileSizeField.setText(labels[10]);
            if (statuses == null) {
                fileSizeField.setText(NumberFormat.getInstance().format(fileSize));   // set the file size
            }
        } else {
            fileSizeField.setText(NumberFormat.getInstance().format(fileSize));   // set the file size
        }
        long totalMemory = Runtime.getRuntime().totalMemory();  // get total memory
        long freeMemory = Runtime.getRuntime().freeMemory();    // get free memory
        usedMemoryField.setText(NumberFormat.getInstance().format(totalMemory-freeMemory));     // set display to used memory
        totalMemoryField.setText(NumberFormat.getInstance().format(totalMemory));
        freeMemoryField.setText(NumberFormat.getInstance().format(freeMemory));
        LogConfig.rootLogger.debug(labels[31]+usedMemoryField.getText()+labels[6]+totalMemoryField.getText()+labels[4]+freeMemoryField.getText());
        // add the component to the dialog
        getContentPane().add(tabs, labels[12]);              // add tabs to the content pane
    } // end of buildLayout9()

    /**
     * Action performed
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String statuses[] = AppContext.getStrings();
        // do we cancel the dialog
        if (event.getActionCommand().equals(labels[5])) {
            cancelled = true;                           // set cancelled flag
            dispose();                                  // dispose of the dialog
            if (statuses != null) return;
        } // end of canceling dialog

        // do we exit the dialog
        if (event.getActionCommand().equals(labels[13])) {
            dispose();                      // dispose of the dialog
            if (statuses != null) return;
        } // end of save dialog

        // show the help for this dialog
        final String COMMAND = event.getActionCommand();
        if (COMMAND.equals(labels[8])) {
            HelpManager.runAltDialogTaskWithText(this, labels[18]);
        }
    } // end of actionPerformed()


    /**
     * Reads the selected tab index when the tab changes
     */
    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        int selected = tabs.getSelectedIndex();         // get selected index
    } // end of stateChanged()

} // end of SystemInfoDialog class definition
