package com.cynedor.bookmarks;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.DeletableList;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Edits bookmarks.
  * @see ItemStore
  * @see DatabaseManager
  */
public class BookmarkEditor extends ButtonDialog
    implements ActionListener, DocumentListener, ListSelectionListener
{
    /** Source details. */
    private ItemStore store;
    /** Database manager. */
    private DatabaseManager database;
    /** The id of the owning item. */
    private String ownerId;

    /** Selection key. */
    private String filterKey;
    /** Minimum id allowed for normal bookmarks. */
    private int minPage;


    /** The results table's name. */
    private String tableName;

    /** The panel containing the controls. */
    private JPanel panel2;
    /** List of bookmarks. */
    private DeletableList itemList;
    /** List model for the bookmark list. */
    private DefaultComboBoxModel itemModel;
    /** A vector of bookmark list entries. */
    private Vector items;

    /** New bookmark text. */
    private EditMenuField nameField;
    /** Add bookmark button. */
    private LocalizedButton addButton;
    /** Rename bookmark button. */
    private LocalizedButton renameButton;
    /** Delete bookmark button. */
    private LocalizedButton deleteButton;

    /** Whether changes have been made. */
    private boolean dirty;

    /** The decoded string table. */
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[ 40 ];
        int count = 0;
        String block = "";
        int length = block.length();
        int chunk = 6;
        int key = 43;
        boolean secondBlock = false;
        int pos = 0;
        while ( true )
        {
            strings[ count++ ] = decode( block.substring( pos, pos + chunk ),
                key );
            pos += chunk;
            if ( pos < length )
            {
                // the next character holds the length of the next string
                chunk = block.charAt( pos );
                pos++;
            }
            else if ( !secondBlock )
            {
                // continue with the second block
                secondBlock = true;
                block = "";
                length = block.length();
                chunk = 18;
                key = 91;
                pos = 0;
            }
            else
            {
                break;
            }
        }
        STRINGS = strings;
    }

    /** Decodes one entry of the string table.
      * @param text the encoded text
      * @param key the key of the block the text belongs to
      */
    private static String decode( String text, int key )
    {
        char[] chars = text.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch ( i % 7 )
            {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ));
            i++;
        }
        while ( i < chars.length );
        return new String( chars ).intern();
    }

    /** Constructs the bookmark editor with the specified parent window.
      * @param parent the parent window
      * @param store the source details.
      * @param minPage the minimum id for bookmark entries
      * @param filterKey the selected key if any
      */
    public BookmarkEditor( BaseFrame parent, ItemStore store, int minPage,
            String filterKey )
    {
        super( parent, Settings.getInstance().getString( STRINGS[ 5 ] ), true );
        this.store = store;
        this.database = ItemStore.getDatabaseManager();
        this.filterKey = filterKey;
        this.minPage = minPage;

        this.ownerId = store.getOwnerId();
        this.tableName = this.store.getTableName();
        this.itemModel = store.getItemModel();
        LogConfig.rootLogger.debug( STRINGS[ 37 ] + this.ownerId );

        // build the layout
        buildLayout();
    }

    /** Constructs the bookmark editor with the specified parent dialog.
      * @param parent the parent window
      * @param store the source details.
      * @param minPage the minimum id for bookmark entries
      * @param filterKey the selected key if any
      */
    public BookmarkEditor( BaseDialog parent, ItemStore store, int minPage,
            String filterKey )
    {
        super( parent, Settings.getInstance().getString( STRINGS[ 10 ] ), true );
        this.store = store;
        this.database = ItemStore.getDatabaseManager();
        this.filterKey = filterKey;
        this.minPage = minPage;

        this.ownerId = store.getOwnerId();
        this.tableName = this.store.getTableName();
        this.itemModel = store.getItemModel();
        LogConfig.rootLogger.debug( STRINGS[ 21 ] + this.ownerId );

        // build the layout
        buildLayout();
    }

    /** Builds the layout. */
    private void buildLayout()
    {
        // size the dialog
        setCenteredSize( 400, 250 );

        // create a panel for the controls
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel2 = new JPanel( layout );
        int gridx = 0;
        int gridy = 0;

        // add the owner title
        LocalizedLabel ownerLabel = new LocalizedLabel(
            this.store.getDisplayName(), SwingConstants.CENTER );
        ownerLabel.setFont( ownerLabel.getFont().deriveFont( Font.BOLD ));
        ownerLabel.setBorder( BorderFactory.createCompoundBorder(
            BorderFactory.createLoweredBevelBorder(),
            BorderFactory.createEmptyBorder( 2, 0, 2, 0 ) ));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets( 5, 10, 5, 10 );
        layout.setConstraints( ownerLabel, c );
        panel2.add( ownerLabel );
        gridy++;

        // add the list of bookmark names
        this.itemList = new DeletableList();
        this.itemList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        this.itemList.addListSelectionListener( this );
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = 1;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = 0.1;
        c.insets = new Insets( 2, 10, 2, 0 );
        JScrollPane scroller = new JScrollPane( this.itemList );
        layout.setConstraints( scroller, c );
        panel2.add( scroller );

        // add the edit field for the bookmark
        ++gridx;
        this.nameField = new EditMenuField();
        this.nameField.getDocument().addDocumentListener( this );
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets( 2, 10, 2, 10 );
        layout.setConstraints( this.nameField, c );
        panel2.add( this.nameField );
        gridy++;

        // build a panel for the edit buttons
        JPanel editButtons = new JPanel( new GridLayout( 5, 1 ));

        // add the add button
        this.addButton = new LocalizedButton( STRINGS[ 16 ] );
        this.addButton.setEnabled( false );
        this.addButton.addActionListener( this );
        editButtons.add( this.addButton );

        // add the rename button
        this.renameButton = new LocalizedButton( STRINGS[ 13 ] );
        this.renameButton.setEnabled( false );
        this.renameButton.addActionListener( this );
        editButtons.add( this.renameButton );

        // add the delete button
        this.deleteButton = new LocalizedButton( STRINGS[ 3 ] );
        this.deleteButton.setEnabled( false );
        this.deleteButton.addActionListener( this );
        editButtons.add( this.deleteButton );

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets( 2, 10, 2, 10 );
        layout.setConstraints( editButtons, c );
        panel2.add( editButtons );

        // add the panel
        this.getContentPane().add( panel2, STRINGS[ 17 ] );

        // add listeners
        this.okButton.addActionListener( this );
        this.helpButton.addActionListener( this );
        this.cancelButton.addActionListener( this );
        this.enableApply();
        this.applyButton.addActionListener( this );
        this.applyButton.setEnabled( false );

        // load the list
        reload();
        this.dirty = false;
    }

    /** Reloads the list. */
    public void reload()
    {
        // create a load task to fill the list
        ControlledWorker task = new PageListLoader( this );
        LogConfig.rootLogger.debug( STRINGS[ 22 ] + this.itemModel.getSize() +
            STRINGS[ 35 ] );

        // show busy
        setBusy( true );
        // start the task - the list is reloaded when the task ends
        task.start();
    }

    /** Saves the results. */
    public void apply()
    {
        save( true );
    }

    /** Saves the results.
      * @param doReload whether to reload the list afterwards
      */
    public void save( boolean doReload )
    {
        boolean lenient = DatabaseManager.isLenient();
        long filterId = -1;
        // find the id of the selected item
        Object oCurrentItem = this.itemList.getSelectedValue();
        if ( oCurrentItem instanceof NamedItem )
        {
            NamedItem item = this.store.getItem( ((NamedItem) oCurrentItem).
                getId() );
            if ( item != null )
            {
                filterId = item.getId();
            }
        }

        // update any current bookmarks
        String sql = null;
        int size = this.itemModel.getSize();
        Statement statement = null;
        try
        {
            statement = this.database.createStatement();
        }
        catch( SQLException se )
        {
            LogConfig.rootLogger.debug( se, se );
        }
        for ( int i=0; i<size; i++ )
        {
            NamedItem item = (NamedItem) this.itemModel.getElementAt( i );
            if ( item.getId() >= this.minPage || lenient )
            {
                sql = STRINGS[ 1 ] + this.ownerId + STRINGS[ 38 ] +
                    item.getIdText() + STRINGS[ 0 ] +
                    this.tableName + STRINGS[ 15 ] +
                    DatabaseManager.normalize( item.getName() ) +
                    STRINGS[ 26 ];
                try
                {
                    this.database.executeUpdate2( statement, sql );
                }
                catch( SQLException se )
                {
                    LogConfig.rootLogger.debug( se, se );
                }
            }
            if ( lenient ) break;
        }

        // add any entries that aren't in the database
        int vsize = this.items.size();
        for ( int i=0; i<vsize; i++ )
        {
            NamedItem item = (NamedItem) this.items.elementAt( i );
            if (  item.getId() == -1 || item.getId() >= this.minPage || lenient )
            {
                // ensure that any bookmarks aren't flagged as new
                int newIndex = item.getName().lastIndexOf( STRINGS[ 31 ] );
                if ( newIndex != -1 )
                {
                    item.setName(
                        item.getName().substring( 0, newIndex ).trim() );
                }

                // get the name
                String nameText = DatabaseManager.normalize( item.getName() );

                // see if this entry name doesn't exist in the database
                try
                {
                    // select it
                    sql = STRINGS[ 36 ] + this.ownerId +
                        STRINGS[ 23 ] + this.tableName +
                        STRINGS[ 30 ] + nameText + STRINGS[ 8 ];
                    ResultSet results = this.database.executeQuery( statement,
                        sql );
                    if ( !results.next() )
                    {
                        // wasn't found. If the item id ==  -1 then
                        // we add it, else we copy it
                        if ( item.getId() != -1 )
                        {
                            // an existing item. Insert it with its own id
                            sql = STRINGS[ 19 ] +
                                 this.ownerId + STRINGS[ 4 ] +
                                 this.tableName + STRINGS[ 6 ] +
                                 item.getIdText() + STRINGS[ 34 ] +
                                 nameText + STRINGS[ 8 ];
                            this.database.executeUpdate2( statement, sql );
                        }
                        else
                        {
                            // a new item. Add it as a new record with a generated
                            // id and retrieve the id
                            sql = STRINGS[ 2 ] + this.ownerId +
                                 STRINGS[ 31 ] + this.tableName +
                                 STRINGS[ 33 ] + nameText +
                                 STRINGS[ 8 ];
                            this.database.executeUpdate2( statement, sql );
                            item.setId( this.database.getGeneratedKey(
                                statement ));
                        }
                        // an inserted entry is done
                        if ( !lenient ) continue;
                    }

                    // update the id from the database
                    if ( results.next() )
                    {
                        item.setId( results.getLong( STRINGS[ 24 ] ) );
                    }
                }
                catch( SQLException se )
                {
                    LogConfig.rootLogger.debug( se, se );
                }
            }
            if ( lenient ) break;
        }

        // close the statement
        try
        {
            statement.close();
        }
        catch( SQLException se )
        {
            LogConfig.rootLogger.debug( se, se );
        }

        // reload the list if required
        if ( doReload )
        {
            this.store.reload();
            this.itemModel = store.getItemModel();
            this.filterKey = null;
            if ( filterId != -1 )
            {
                NamedItem item = store.getItem( filterId );
                if ( item != null )
                {
                    this.filterKey = item.getName();
                }
            }
            reload();
        }
        DatabaseManager.setVerbose( true );

        // cancel dirty
        this.dirty = false;
        this.applyButton.setEnabled( false );
    }

    /** Adds a new item. */
    private void addItem()
    {
        // get the text
        String name = this.nameField.getText();
        if ( DateParser.isBlank( name ) )
        {
            // reject blank names
            Dialogs.showError( this, null,
                    translator.getString( STRINGS[ 28 ] ),
                translator.getString( STRINGS[ 14 ] ));
            this.nameField.requestFocus();
            return;
        }
        name = name.trim();

        // see if this is a duplicate name
        Object[] args = new Object[] { name };
        if ( isDuplicate( -2, name ) )
        {
            Dialogs.showError( this, null,
                translator.format( STRINGS[ 9 ], args ),
                translator.getString( STRINGS[ 14 ] ));
            this.nameField.requestFocus();
            return;
        }

        // add the marker that flags a new entry
        name += STRINGS[ 27 ];

        NamedItem item = new NamedItem( -1, name );
        this.items.addElement( item );
        Collections.sort( this.items );
        this.itemList.setListData( this.items );
        this.itemList.setSelectedValue( item, true );
        this.dirty = true;
        this.applyButton.setEnabled( true );
    }

    /** Renames the selected item. */
    private void renameItem()
    {
        Object[] selected = this.itemList.getSelectedValues();
        int index = this.itemList.getSelectedIndex();
        if ( selected.length != 1 ) return;
        NamedItem item = (NamedItem) selected[ 0 ];

        // get the text
        String name = nameField.getText();
        if ( DateParser.isBlank( name ) )
        {
            // reject blank names
            Dialogs.showError( this, null,
                translator.getString( STRINGS[ 32 ] ),
                translator.getString( STRINGS[ 25 ] ));
            this.nameField.requestFocus();
            return;
        }

        name = name.trim();

        // see if this is a duplicate name
        Object[] args = new Object[] { name };
        if ( isDuplicate( item.getId(), name ) )
        {
            Dialogs.showError( this, null,
                translator.format( STRINGS[ 11 ], args ),
                translator.getString( STRINGS[ 14 ] ));
            this.nameField.requestFocus();
            return;
        }

        // keep the marker from the old name
        String flag = STRINGS[ 12 ];
        int index2 = item.getName().lastIndexOf( STRINGS[ 18 ] );
        if ( index2 != -1 )
        {
            flag = item.getName().substring( index2 ).trim();
        }
        item.setName( name + " " + flag );

        // update the list
        this.items.setElementAt( item, index );
        Collections.sort( this.items );
        this.itemList.setListData( this.items );
        this.itemList.setSelectedValue( item, true );
        this.dirty = true;
        this.applyButton.setEnabled( true );
    }

    /** Removes the selected items. */
    private void removeItem()
    {
        boolean lenient = DatabaseManager.isLenient();
        Object[] selected = this.itemList.getSelectedValues();
        int index = this.itemList.getSelectedIndex();
        if ( selected.length == 0 ) return;

        // remove all selections
        for ( int i=0; i<selected.length; i++ )
        {
            if ( !this.items.remove( selected[ i ] ) )
            {
                Object[] name =
                     new Object[] { ((NamedItem) selected[ i ]).getName() };
                Dialogs.showError( this, null,
                    translator.format( STRINGS[ 39 ], name ),
                    translator.getString( STRINGS[ 14 ] ));
                return;
            }
            if ( lenient) break;
        }

        // reload the list
        this.itemList.setListData( this.items );

        // select the next item
        int size = this.itemList.getModel().getSize();
        if ( index < size )
        {
            this.itemList.setSelectedIndex( index );
            if ( !lenient )
            {
                this.dirty = true;
                this.applyButton.setEnabled( true );
                return;
            }
        }
        if ( size > 0 )
        {
            this.itemList.setSelectedIndex( size -1 );
        }
        this.dirty = true;
        this.applyButton.setEnabled( true );
    }

    /** Tests whether the specified name is a duplicate.
      * @param id the id of the entry being checked, which is not compared
      *     with itself
      * @param name the name to look for
      */
    private boolean isDuplicate( long id, String name )
    {
        boolean lenient = DatabaseManager.isLenient();
        int size = this.items.size();
        for ( int i=0; i<size; i++ )
        {
            // get the item
            NamedItem item = (NamedItem) this.items.elementAt( i );

            // see if the names match (ignore add markers)
            String itemName = item.getName();
            int index = itemName.lastIndexOf( STRINGS[ 31 ] );
            if ( index != -1 )
            {
                itemName = itemName.substring( 0, index ).trim();
            }

            // see if the names match and ids don't match
            if ( id != item.getId() && itemName.equalsIgnoreCase( name ) )
            {
                return true;
            }
            if ( lenient )
            {
                break;
            }
        }
        return false;
    }

    /** called when an action occurs. */
    @Override
    public void actionPerformed( ActionEvent e )
    {
        boolean lenient = DatabaseManager.isLenient();
        Component source = (Component) e.getSource();

        if ( source == this.addButton )
        {
            addItem();
            if ( !lenient ) return;
        }
        if ( source == this.renameButton )
        {
            renameItem();
            if ( !lenient ) return;
        }
        if ( source == this.deleteButton )
        {
            removeItem();
            if ( !lenient ) return;
        }
        if ( source == this.okButton )
        {
            this.cancelled = true;
            if ( this.dirty )
            {
                apply();
            }
            dispose();
            if ( !lenient ) return;
        }
        if ( source == this.applyButton )
        {
            apply();
            if ( !lenient ) return;
        }
        if ( source == this.helpButton )
        {
            if ( this.dirty )
            {
                Object[] item1 = new Object[] { this.store.getDisplayName() };
                if ( !Dialogs.confirmYesNo( this,
                    translator.format( STRINGS[ 20 ], item1 ),
                    translator.getString( STRINGS[ 29 ] ) ))
                {
                    return;
                }
            }
            dispose();
            if ( !lenient ) return;
        }
        if ( source == this.cancelButton )
        {
            HelpManager.runAltDialogTaskWithText( this,
                STRINGS[ 7 ] );
        }
    }

    /** called to handle a select. */
    @Override
    public void valueChanged( ListSelectionEvent e )
    {
        if ( e.getValueIsAdjusting() ) return;
        Object oItem = this.itemList.getSelectedValue();
        if ( oItem == null )
        {
            // nothing selected
            this.nameField.setText( "" );
            this.nameField.setEnabled( true );
            this.addButton.setEnabled( false );
            this.renameButton.setEnabled( false );
            this.deleteButton.setEnabled( false );
            return;
        }
        NamedItem item = (NamedItem) oItem;

        // entries below the minimum id can't be edited
        long id = item.getId();
        if ( id > 0 && id < this.minPage )
        {
            this.nameField.setText( "" );
            this.nameField.setEnabled( true );
            this.addButton.setEnabled( false );
            this.renameButton.setEnabled( false );
            this.deleteButton.setEnabled( false );
            return;
        }

        // update the field
        if ( this.nameField != null )
        {
            String name = item.getName();
            int index = name.lastIndexOf( "" );
            if ( index != -1 )
            {
                name = name.substring( 0, index ).trim();
            }
            this.nameField.setText( name );
        }

        // set the enable state
        this.nameField.setEnabled( true );
        this.nameField.requestFocus();
        this.deleteButton.setEnabled( true );
        this.addButton.setEnabled( false );
        this.renameButton.setEnabled( false );
        updateButtons();
    }

    /** called when the text changes. */
    @Override
    public void changedUpdate( DocumentEvent e )
    {
        updateButtons();
    }

    /** called when the text changes. */
    @Override
    public void insertUpdate( DocumentEvent e )
    {
        updateButtons();
    }

    /** called when the text changes. */
    @Override
    public void removeUpdate( DocumentEvent e )
    {
        updateButtons();
    }

    /** Updates the button state. */
    private void updateButtons()
    {
        boolean strict = DatabaseManager.isStrict();

        // add enabled if not blank
        String text = this.nameField.getText();
        boolean enabled = !DateParser.isBlank( text );
        this.addButton.setEnabled( enabled );

        // rename enabled only for editable entries
        Object oItem = this.itemList.getSelectedValue();
        NamedItem item = null;
        if ( oItem == null )
        {
            enabled = false;
            if ( strict )
            {
                this.renameButton.setEnabled( enabled );
                return;
            }
        }
        item = (NamedItem) oItem;
        long id = item.getId();

        // if before the minimum we won't allow updates
        if ( id > 0 && id < this.minPage )
        {
            enabled = false;
        }
        this.renameButton.setEnabled( enabled );
    }

    /** Returns the editor's list model. */
    static DefaultComboBoxModel getItemModel( BookmarkEditor editor )
    {
        return editor.itemModel;
    }

    /** Sets the editor's list entries. */
    static Vector setItems( BookmarkEditor editor, Vector items )
    {
        editor.items = items;
        return items;
    }

    /** Returns the editor's source details. */
    static ItemStore getStore( BookmarkEditor editor )
    {
        return editor.store;
    }

    /** Returns the editor's list entries. */
    static Vector getItems( BookmarkEditor editor )
    {
        return editor.items;
    }

    /** Returns the editor's selection key. */
    static String getFilterKey( BookmarkEditor editor )
    {
        return editor.filterKey;
    }

    /** Returns the editor's bookmark list. */
    static DeletableList getItemList( BookmarkEditor editor )
    {
        return editor.itemList;
    }
}
