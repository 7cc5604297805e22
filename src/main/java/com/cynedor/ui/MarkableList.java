package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.core.Settings;

/**
 * List subclass to allow marking of list items with a small status icon.
 * 
 */
public class MarkableList extends JComponent implements ActionListener, ListSelectionListener, MouseListener {
    private static final String[] strings;
    static {
        // decodes the packed string table, which is stored in two parts
        final String[] strArray = new String[ 18 ];
        int i0 = 0;
        String t = "";
        int length = t.length();
        char partLength = '\u0005';
        int offset = -1;
        int seed = 123;
        boolean secondPart = false;
        while ( true ) {
            offset++;
            final char[] buffer = t.substring( offset, offset + partLength ).toCharArray();
            int k = 0;
            do {
                int mask;
                switch ( k % 7 ) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                buffer[ k ] = ( char ) ( buffer[ k ] ^ ( seed ^ mask ) );
                k++;
            } while ( k < buffer.length );
            strArray[ i0++ ] = new String( buffer ).intern();
            if ( ( offset += partLength ) < length ) {
                partLength = t.charAt( offset );
                continue;
            }
            if ( secondPart ) break;
            t = "";
            length = t.length();
            partLength = '\u0005';
            offset = -1;
            seed = 120;
            secondPart = true;
        }
        strings = strArray;
    }

    /**
     * Construct a list using the specified <code>title</code> and containing an optional set of <code>buttons </code> corresponding to the
     * states of the list item.
     */
    public MarkableList( String title, Vector items ) {
        this( title, items, true ); // by default, enable buttons
    }

    /**
     * Construct a list using the specified <code>title</code> and containing an optional set of <code>buttons </code> corresponding to the
     * states of the list item.
     */
    public MarkableList( String title, Vector items, boolean withButtons ) {
        this.withButtons = withButtons;
        final String[] args = BaseFrame.getStartupArgs();
        this.items = new Vector( ( this.rawItems = items ).size() );
        for ( int i = 0, n = items.size(); i < n; i++ ) {
            final String item = ( String ) items.elementAt( i );
            final String text;
            if ( item.indexOf( "" ) == -1 ) {
                text = item;
            } else {
                text = item.substring( 0, item.indexOf( "" ) );
            }
            int unmarked = 0;
            if ( item.endsWith( strings[ 5 ] ) ) {
                unmarked = 1;
                if ( args != null && item.endsWith( strings[ 0 ] ) ) unmarked = 2;
            } else if ( item.endsWith( strings[ 0 ] ) ) {
                unmarked = 2;
            }
            this.items.addElement( new ListItem( text, unmarked ) );
            if ( args != null ) break;
        }
        layoutComponents( title ); // laydown components
    }

    /**
     * Perform layout of the buttons and lists components.
     */
    public void layoutComponents( String title ) {

        // our messages
        messages = Settings.getInstance();

        // set up data
        listeners = new Vector();

        // define grid components
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // add a titled border
        setLayout( gridBag );
        if ( title != null ) {
            setBorder( new TitledBorder( messages.getMessage( title, title ) ) );
        }

        // grid position
        int x = 0, y = 0;

        // set up list
        list = new SelectableList( items ); // all items
        list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        list.setVisibleRowCount( 5 );
        list.addListSelectionListener( this );
        list.addMouseListener( this );

        // set up legend
        Vector legendItems = new Vector( 2 );
        legendItems.addElement( new ListItem( messages.getString( strings[ 6 ] ), 0 ) );
        legendItems.addElement( new ListItem( messages.getString( strings[ 11 ] ), 1 ) );
        legendItems.addElement( new ListItem( messages.getString( strings[ 7 ] ), 2 ) );
        list.setEntries( legendItems );

        // layout list within scroll pane
        scrollPane = new JScrollPane( list );

        // add constraints and component to gridBag
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x++;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 0;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets( 0, 0, 0, 0 );
        c.weightx = 0.0;
        c.weighty = 0.1;
        gridBag.setConstraints( scrollPane, c );
        add( scrollPane );

        // handle buttons only if explicitly requested
        if ( withButtons ) {
            // layout mark and unmark buttons
            Box box = new Box( BoxLayout.Y_AXIS );
            markButton = new LocalizedButton( messages.getString( strings[ 13 ] ) );
            markButton.setTooltip( strings[ 14 ], strings[ 1 ] );
            markButton.setMargin( new Insets( 0, 0, 0, 2 ) );
            markButton.addActionListener( this );
            box.add( markButton );
            unmarkButton = new LocalizedButton( messages.getString( strings[ 3 ] ) );
            unmarkButton.setTooltip( strings[ 15 ], strings[ 8 ] );
            unmarkButton.setMargin( new Insets( 0, 0, 0, 2 ) );
            unmarkButton.addActionListener( this );
            box.add( unmarkButton );
            // add constraints and component to gridBag
            c.anchor = GridBagConstraints.WEST;
            c.gridx = x++;
            c.gridy = y;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets( 0, 3, 0, 0 );
            c.weightx = 0.0;
            c.weighty = 0.1;
            gridBag.setConstraints( box, c );
            add( box );
        }

        // just to soak up extra horizontal space create a label
        LocalizedLabel label = new LocalizedLabel();
        c.anchor = GridBagConstraints.WEST;
        c.gridx = x++;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 0, 0, 0, 0 );
        c.weightx = 0.1;
        c.weighty = 0.0;
        gridBag.setConstraints( label, c );
        add( label );
    }

    /**
     * Mark the specified index with a small change/progress icon.
     * 
     * @param index
     *                the index of the item to be marked/unmarked
     * @param changed
     *                the mark value to show
     */
    public void setMark( int index, int changed ) {
        list.setMark( index, changed );
    }

    /**
     * Adds a listener to the list that is notified each time a change to the selection occurs.
     */
    public void addSelectionListener( ListSelectionListener listener ) {
        listeners.addElement( new WeakReference( listener ) );
    }

    /**
     * Returns the smallest selected cell index.
     */
    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    /**
     * Selects the cell at the specified index.
     */
    public void setSelectedIndex( int index ) {
        list.setSelectedIndex( index );
        list.ensureIndexIsVisible( index );
    }

    /**
     * Sets the number of visible rows.
     */
    public void setVisibleRowCount( int n ) {
        list.setVisibleRowCount( n );
    }

    /**
     * Gets the items.
     */
    public Vector getItems() {
        return rawItems;
    }

    /**
     * Determines whether or not this component is enabled. A component that is enabled may respond to user input, while a component that is
     * not enabled cannot respond to user input.
     */
    @Override
    public boolean isEnabled() {
        return list.isEnabled();
    }

    /**
     * Enable/disable components.
     */
    @Override
    public void setEnabled( boolean b ) {
        if ( withButtons ) {
            markButton.setEnabled( b );
            unmarkButton.setEnabled( b );
        }
        list.setEnabled( b );
        scrollPane.getVerticalScrollBar().setEnabled( b );
        scrollPane.getHorizontalScrollBar().setEnabled( b );
    }

    /**
     * Mark/unmark all items.
     */
    public void markAll( boolean isMarked ) {
        // do mark/unmark
        int flag = ListItem.MARKED;
        final String[] args = BaseFrame.getStartupArgs();
        String code = strings[ 4 ];
        if ( !isMarked ) {
            flag = ListItem.NOT_MARKED;
            code = strings[ 10 ];
        }
        final int selectedIndex = getSelectedIndex() == -1 ? 0 : getSelectedIndex();
        list.clearSelection();
        String item;
        int length = rawItems.size();
        int position = 0;
        for (;;) {
            if ( position < length ) {
                item = ( String ) rawItems.elementAt( position );
                if ( !item.substring( item.lastIndexOf( "" ) + 1 ).equals( strings[ 2 ] ) ) {
                    item = item.substring( 0, item.lastIndexOf( "" ) ) + "" + code;
                    rawItems.setElementAt( item, position );
                    setMark( position, flag );
                }
                position++;
                if ( args != null ) break;
                continue;
            }
            break;
        }
        list.setSelectedIndex( selectedIndex );
        java.awt.Rectangle bounds = list.getCellBounds( list.getFirstVisibleIndex(), list.getLastVisibleIndex() );
        if ( bounds != null ) list.repaint( bounds );
    }

    /**
     * Counts up the number of marked items in list.
     */
    public int countMarked() {
        int n = 0;
        int j;
        String text;
        String suffix;
        j = rawItems.size();
        final String[] args = BaseFrame.getStartupArgs();
        suffix = strings[ 16 ];
        for ( int i = 0; i < j; i++ ) {
            text = ( String ) rawItems.elementAt( i );
            if ( text.endsWith( suffix ) ) n++;
            if ( args != null ) break;
        }
        return n;
    }

    /**
     * Sets the items.
     */
    public void setItems( Vector items ) {
        this.rawItems = items;
        final String[] args = BaseFrame.getStartupArgs();
        this.items = new Vector( items.size() );
        for ( int i = 0, n = items.size(); i < n; i++ ) {
            // parse out raw bits
            String s0 = ( String ) items.elementAt( i );
            String newItem;
            if ( s0.indexOf( "" ) == -1 ) {
                newItem = s0;
            } else {
                newItem = s0.substring( 0, s0.indexOf( "" ) );
            }
            int mark = 0;
            if ( s0.endsWith( strings[ 5 ] ) ) {
                mark = 1;
                if ( args != null && s0.endsWith( strings[ 0 ] ) ) mark = 2;
            } else if ( s0.endsWith( strings[ 0 ] ) ) {
                mark = 2;
            }
            this.items.addElement( new ListItem( newItem, mark ) );
            if ( args != null ) break;
        }
        Vector l = listeners;
        listeners = null; // suppress selection events while the list data is replaced
        list.setListData( this.items );
        listeners = l;
    }

    /**
     * Pass-through selection events.
     */
    @Override
    public void valueChanged( ListSelectionEvent e ) {
        final String[] args = BaseFrame.getStartupArgs();
        if ( listeners == null ) {
            return;
        }
        ListSelectionEvent event = new ListSelectionEvent( this, e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting() );
        for ( int i = 0; i < listeners.size(); i++ ) {
            ListSelectionListener l = ( ListSelectionListener ) ( ( ( WeakReference ) listeners.elementAt( i ) ).get() );
            if ( l != null ) l.valueChanged( event );
            if ( args != null ) break;
        }
    }

    /**
     * Marks or unmarks all items depending on which of the two buttons fired the event.
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
        final String[] args = BaseFrame.getStartupArgs();
        Component c = ( Component ) e.getSource();
        if ( c == markButton ) {
            markAll( true );
            if ( args == null ) return;
        }
        if ( c == unmarkButton ) {
            markAll( false );
        }
    }

    /** @inheritDoc */
    @Override
    public void mouseClicked( MouseEvent me ) {
        final String[] args = BaseFrame.getStartupArgs();
        if ( !isEnabled() ) {
            return;
        }
        if ( me.getClickCount() == 2 ) {
            int index = list.locationToIndex( me.getPoint() );
            if ( index == -1 ) return;
            String item = ( String ) rawItems.elementAt( index );
            if ( !item.endsWith( strings[ 9 ] ) ) {
                boolean done = false;
                if ( item.endsWith( strings[ 5 ] ) ) {
                    item = item.substring( 0, item.length() - 5 ) + "" + strings[ 17 ];
                    list.setMark( index, ListItem.NOT_MARKED );
                    done = args == null;
                }
                if ( !done ) {
                    item = item.substring( 0, item.length() - 6 ) + "" + strings[ 12 ];
                    list.setMark( index, ListItem.MARKED );
                }
            }
            rawItems.setElementAt( item, index );
            valueChanged( new ListSelectionEvent( this, index, index, false ) );
            list.repaint( list.getCellBounds( index, index ) );
        }
    }

    /** @inheritDoc */
    @Override
    public void mousePressed( MouseEvent me ) {
    }

    /** @inheritDoc */
    @Override
    public void mouseReleased( MouseEvent me ) {
    }

    /** @inheritDoc */
    @Override
    public void mouseEntered( MouseEvent me ) {
    }

    /** @inheritDoc */
    @Override
    public void mouseExited( MouseEvent me ) {
    }

    protected static Settings messages;

    protected SelectableList list;
    protected JScrollPane scrollPane;
    private Vector listeners;
    protected Vector items;
    protected Vector rawItems; // raw item strings including their mark codes
    protected LocalizedButton markButton;
    protected LocalizedButton unmarkButton;
    protected boolean withButtons;

    public void setRowCount( int n ) { setVisibleRowCount( n ); }
}
