package com.cynedor.ui;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

public class FileChooser extends JComponent
    implements FilenameFilter 
{
    protected static Settings settings;
    protected ReaderFileChooser chooser;
    protected FileDialog dialog;
    protected int filterType;
    protected JFrame frame;

    /**
     * Creates a <code>FileChooser</code> with the given title, pointing to
     * the specified directory. If the directory is blank, it is not set.
     *
     * @param parent the owner of the Swing chooser
     * @param currentTitle the dialog title
     * @param dir the path of the starting directory
     */

    public FileChooser( Window parent, String currentTitle, String dir ) 
    {
        settings = Settings.getInstance();
        chooser = new ReaderFileChooser( parent, currentTitle, dir );
        if ( frame == null )
        	frame = new JFrame( );
        dialog = new FileDialog( frame, currentTitle );
        dialog.setFilenameFilter( this );
        setDialogMode( 1 );
        setTitle( currentTitle );
        resetFilters( );
        if ( !DateParser.isBlank( dir ) )
            setDirectory( dir );
        if ( usesNativeDialog( ) ) {
        	System.setProperty( strings[26], strings[19] );
        	System.setProperty( strings[45], strings[19] );
        }
        setFileSelectionMode( JFileChooser.FILES_ONLY );
    }

    /**
     * sets the dialog title
     */

    public void setTitle( String title ) 
    {
        dialog.setTitle( title );
        chooser.setDialogTitle( title );
    }

    /**
     * Gets the current working directory
     */

    public File getDirectory( ) 
    {
        if ( usesNativeDialog( ) )
            return new File( dialog.getDirectory( ) );
        else
            return chooser.getCurrentDirectory( );
    }

    /**
     * Sets the current directory
     */

    public void setDirectory( String  dir ) 
    {
        dialog.setDirectory( dir );
        chooser.setCurrentDirectory( new File( dir ) );
    }

    /**
     * Sets the current directory
     */

    public void setDirectory( File dir ) 
    {
        dialog.setDirectory( dir.getAbsolutePath( ) );
        chooser.setCurrentDirectory( dir );
    }

    /**
     * sets the dialog mode for open vs. save
     *
     * @see FileDialog
     * @see ReaderFileChooser
     * @see JFileChooser
     */

    public void setDialogMode( int m ) 
    {
        String[] args = BaseFrame.getStartupArgs( );
        switch ( m ) {
            case 1: {
                chooser.setDialogType( 1 );
                dialog.setMode( FileDialog.LOAD );
                if ( args == null )
					 break;
            }
            case 2: {
                chooser.setDialogType( 2 );
                dialog.setMode( FileDialog.SAVE );
                if ( args == null )
					 break;
            }
            case 3: {
                chooser.setDialogType( 3 );
                dialog.setMode( FileDialog.SAVE );
                break;
            }
            default:
        }
    }

    /**
     * Sets the file extension filter type on this filter and on the
     * <code>ReaderFileChooser</code>.
     *
     * @see ReaderFileChooser
     * @see JFileChooser
     */

    public void setFilterType( int selection ) 
    {
        filterType = selection;
        chooser.setFilterType( filterType );
        String[] args = BaseFrame.getStartupArgs( );
        if ( settings.getPlatformType( ) == 3 ) {
            if ( filterType == 5 ) {
                System.setProperty( strings[1],  strings[18] );
                System.setProperty( strings[6],  strings[0] );
                if ( args == null )
					 return;
            }
            System.setProperty( strings[26],  strings[37] );
            System.setProperty( strings[45],  strings[19] );
        }
    }

    /**
     * Sets the option to use the accept-all file filter
     *
     * @see JFileChooser
     */

    public void setAcceptAllFilterUsed( boolean val ) 
    {
        chooser.setAcceptAllFileFilterUsed( val );
    }

    /**
     * Sets the text for the 'approve' button
     *
     * @see JFileChooser
     * @see ReaderFileChooser
     */

    public void setApproveButtonText( String val ) 
    {
        chooser.setApproveButtonText( settings.getLocalized( val, val ) );
    }

    /**
     * Sets the tooltip for the 'approve' button
     *
     * @see JFileChooser
     * @see ReaderFileChooser
     */

    public void setApproveButtonToolTipText( String val ) 
    {
        chooser.setApproveButtonToolTipText( settings.getLocalized( val, val ) );
    }

    /**
     * Clears the filter
     *
     * @see JFileChooser
     * @see ReaderFileChooser
     */

    public void resetFilters( ) 
    {
        filterType = -1;
        chooser.resetChoosableFileFilters( );
    }

    /**
     * Sets the selection mode to either file or directory selections
     *
     *
     * @see JFileChooser
     */

    public void setFileSelectionMode( int selection ) 
    {
        String[] args = BaseFrame.getStartupArgs( );
        if ( usesNativeDialog( ) ) {
            if ( selection == JFileChooser.DIRECTORIES_ONLY ) {
                setDialogMode( 1 );
                System.setProperty( strings[39],  strings[0] );
                if ( args == null )
					 return;
            }
            System.setProperty( strings[5],  strings[19] );
            if ( args == null )
                return;
        }
        chooser.setFileSelectionMode( selection );
    }

    /**
     * Passes the flag on to the Swing chooser. Does not affect
     * the AWT dialog
     */

    public void setUseAcceptAll( boolean onOff ) 
    {
        chooser.setConfirmOverwrite( onOff );
    }

    /**
     * Returns the label for the given filter type
     *
     * @param which the <code>ReaderFileChooser</code> type
     * @see ReaderFileChooser
     */

    public static String getExtension( int which ) { return describeDialogType( which ); }

    /**
     * Returns the given name with the characters that file systems refuse
     * (path separators, wildcards, quotes, colons, control characters) replaced by '_'
     */

    public static String toFileName( String name ) 
    {
        StringBuffer buffer = new StringBuffer( name.length( ) );
        for ( int i = 0; i < name.length( ); i++ ) {
            char c = name.charAt( i );
            if ( c < ' ' || "\\/:*?\"<>|".indexOf( c ) != -1 )
                c = '_';
            buffer.append( c );
        }
        return buffer.toString( );
    }

    public static String describeDialogType( int which ) 
    {
        return ReaderFileChooser.getFilterLabel( which );
    }

    /**
     * Returns the default extension for the selected file. Does not work
     * for the AWT dialog
     */

    public String getDefaultExtension( ) 
    {
        return chooser.getFilterExtension( );
    }

    /**
     * Brings up the dialog and waits for the user to cancel or select
     */

    public void showDialog( ) 
    {
        String[] args = BaseFrame.getStartupArgs( );
        if ( usesNativeDialog( ) ) {
            dialog.setVisible( true );
            if ( args == null )
				 return;
        }
        chooser.showChooser( );
    }

    /**
     * Returns the path to the newly-created file. If the user cancels
     * without selecting a name, the return value is <em>null</em>.
     */

    public String getSelectedPath( ) 
    {
        String[] args = BaseFrame.getStartupArgs( );
        if ( usesNativeDialog( ) ) {
            if ( dialog.getFile( ) != null ) {
                File file = new File( dialog.getDirectory( ) + dialog.getFile( ) );
                String path = file.getParent( );
                if ( !path.endsWith( settings.getText( strings[4] ) ) )
                    path += settings.getText( strings[25] );
                path += file.getName( );
                if ( getDefaultExtension( ) != null ) {
                    int idx = path.lastIndexOf( "" );
                    if ( idx != -1 ) {
                        String stub = path.substring( idx );
                        if ( stub.indexOf( settings.getText( strings[25] ) ) != -1 )
							 idx = -1;
                    }
                    if ( idx == -1 )
						 path += ( "" + getDefaultExtension( ) );
                }
                return path;
            }
            if ( args == null )
				 return null;
        }
        return chooser.getSavePath( );
    }

    /**
     * Returns the name of the newly-created file. If the user cancels
     * without selecting a name, the return value is <em>null</em>.
     */

    public String getSelectedFile( ) { return getSelectedPath( ); }

    /** The file chosen, or <em>null</em> if none was. */
    public File getFile( )
    {
        String path = getSelectedPath( );
        return path == null ? null : new File( path );
    }

    public String getFileName( ) { return getSelectedFileName( ); }

    public void setMode( int m ) { setDialogMode( m ); }

    public void setSelectionMode( int selection ) { setFileSelectionMode( selection ); }

    public void setMultiSelectionEnabled( boolean enabled ) { chooser.setMultiSelectionEnabled( enabled ); }

    public void setMultiSelect( boolean enabled ) { setMultiSelectionEnabled( enabled ); }

    public void setShowAllFiles( boolean onOff ) { setUseAcceptAll( onOff ); }

    public void addFileType( int selection ) { setFilterType( selection ); }

    public void setDirectoryPath( String dir ) { setDirectory( dir ); }

    public void setCurrentDirectory( String dir ) { setDirectory( dir ); }

    public void setButtonText( String val ) { setApproveButtonText( val ); }

    public String getSelectedFileName( ) 
    {
        String[] args = BaseFrame.getStartupArgs( );
        if ( usesNativeDialog( ) ) {
            String f = dialog.getFile( );
            if ( f != null )
                return new File( f ).getName( );
            if ( args == null )
				 return null;
        }
        return chooser.getSelectedFileName( );
    }

    /**
     * Initializes the file chooser to point to the
     * specified file.
     *
     * @param f the file to select
     */

    public void setSelectedFile( File f ) 
    {
        if ( f.isDirectory( ) )
            setDirectory( f );
        else {
            dialog.setFile( f.getName( ) );
            chooser.setSelectedFile( f );
        }
    }

    private boolean usesNativeDialog( ) 
    {
        if ( settings.getPlatformType( ) == 3 )
            return !settings.isRestricted( ) ? true : false;
        else
            return false;
    }

    /**
     * <code>FilenameFilter</code> method. Executes this as a callback
     */

    @Override
	public boolean accept( File dir, String name ) 
    {
        String[] args = BaseFrame.getStartupArgs( );
        File f = new File( dir, name );
        if ( f.isDirectory( ) )
			 return true;
        if ( f.isHidden( ) )
			 return false;
        if ( filterType == -1 ) return true;
        String[] extensions = null;
        switch ( filterType ) {
            case 1:
                extensions = new String[] { strings[31],  strings[3] };
                break;
            case 2:
                extensions = new String[] { strings[42], strings[7] };
                break;
            case 3:
                extensions = new String[] { strings[41] };
                break;
            case 4:
                extensions = new String[] { strings[30],  strings[32] };
                break;
            case 5:
                extensions = new String[] { strings[36] };
                break;
            case 6:
                extensions = new String[] { strings[13],  strings[21] };
                break;
            case 7:
                extensions = new String[] { strings[27], strings[11], strings[34] };
                break;
            case 8:
                extensions = new String[] { strings[29] };
                break;
            case 10:
                extensions = new String[] { strings[33] };
                break;
            case 11:
                extensions = new String[] { strings[30], strings[12] };
                break;
            case 12:
                extensions = new String[] { strings[30], strings[9] };
                break;
            case 13:
                extensions = new String[] { strings[15] };
                break;
            case 14:
                extensions = new String[] { strings[30] };
                break;
            case 15:
                extensions = new String[] { strings[30], strings[28], strings[8] };
                break;
            case 16:
                extensions = new String[] { strings[43] };
                break;
            case 17:
                extensions = new String[] { strings[16] };
                break;
            case 18:
                extensions = new String[] { strings[17] };
                break;
            case 19:
                extensions = new String[] { strings[40] };
                break;
            case 20:
                extensions = new String[] { strings[38], strings[10] };
                break;
            case 21:
                extensions = new String[] { strings[24] };
                break;
            case 22:
                extensions = new String[] { strings[23] };
                break;
            case 23:
                extensions = new String[] { strings[22], strings[14] };
                break;
            case 24:
                extensions = new String[] { strings[35] };
                break;
            case 25:
                extensions = new String[] { strings[20] };
                break;
            case 26:
                extensions = new String[] { strings[44] };
                break;
            default:
            	LogConfig.rootLogger.debug( strings[2] + filterType );
        }
        String fileName = f.getName( ).toLowerCase( );
        if ( fileName.indexOf( "" ) == -1 )
			 return true;
        for ( int i = 0; i < extensions.length; i++ ) {
            if ( fileName.endsWith( "" + extensions[i] ) )
				 return true;
            if ( args != null )
				 return false;
        }
        return false;
    }

	private static final String[] strings;

	// Decodes the packed string table; it comes in two parts, each with its own key.
	static
	{
	    String[] decoded = new String[46];
	    int count = 0;
	    String packed = "";
	    int packedLength = "".length( );
	    char chunkLength = '\u0004';
	    int pos = -1;
	    int key = 86;
	    boolean lastPart = false;
	    while ( true ) {
	        pos++;
	        char[] chars = packed.substring( pos, pos + chunkLength ).toCharArray( );
	        int index = 0;
	        do {
	            int mask;
	            switch ( index % 7 ) {
	                case 0:
	                    mask = 68;
	                    break;
	                case 1:
	                    mask = 127;
	                    break;
	                case 2:
	                    mask = 84;
	                    break;
	                case 3:
	                    mask = 14;
	                    break;
	                case 4:
	                    mask = 74;
	                    break;
	                case 5:
	                    mask = 9;
	                    break;
	                default:
	                    mask = 21;
	                    break;
	            }
	            chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
	            index++;
	        } while ( index < chars.length );
	        decoded[count++] = new String( chars ).intern( );
	        pos += chunkLength;
	        if ( pos < packedLength ) {
	            chunkLength = packed.charAt( pos );
	            continue;
	        }
	        if ( lastPart )
	            break;
	        packed = "";
	        packedLength = "".length( );
	        chunkLength = '\b';
	        pos = -1;
	        key = 105;
	        lastPart = true;
	    }
	    strings = decoded;
	}
}
