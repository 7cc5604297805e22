package com.cynedor.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * The program's settings: values kept in a properties file in the program's settings folder,
 * loaded at construction and saved on every change. Values the user has not set come from the
 * program's resource file on the class path (if any); texts fall back to their key.
 */
public class Settings
{
	private static Settings instance;

	private static String overridePath;

	private static String[] args = {};

	private final Properties defaults = new Properties();

	private final Properties values = new Properties( defaults );

	private final File folder;

	private final File file;

	private final String name;

	private final String version;

	private final String edition;

	private final String build;

	private final String buildDate;

	private boolean loaded;

	private int runCount;

	private static int runMode;

	private String[] registrationData;

	private String registeredName;

	private String registeredKey;

	public Settings( String name, String version, String edition )
	{
		this( name, version, edition, null, null );
	}

	public Settings( String name, String version, String edition, String build, String buildDate )
	{
		this.name = name == null ? "cynedor" : name;
		this.version = version;
		this.edition = edition;
		this.build = build;
		this.buildDate = buildDate;
		try ( InputStream in = Settings.class.getResourceAsStream( "/" + this.name + ".properties" ) )
		{
			if ( in != null )
				defaults.load( in );
		}
		catch( IOException ignore ) { }
		folder = overridePath != null ? new File( overridePath )
				: new File( System.getProperty( "user.home" ), "." + this.name );
		file = new File( folder, this.name + ".properties" );
		if ( file.isFile() )
		{
			try ( InputStream in = new FileInputStream( file ) )
			{
				values.load( in );
			}
			catch( IOException e ) { e.printStackTrace(); }
		}
		instance = this;
		// count the runs before this one
		runCount = getInt( "runCount", 0 );
		setInt( "runCount", runCount + 1 );
	}

	public static Settings getInstance()
	{
		return instance;
	}

	/** Sets the settings folder given on the command line; used by the next settings created. */
	public static void setOverridePath( String path )
	{
		overridePath = path;
	}

	public static String[] getArgs()
	{
		return args;
	}

	public static void setArgs( String[] newArgs )
	{
		args = newArgs;
	}

	/** The flow guards of the start-up code, each its own; only the start-up value is set in a normal run. */
	private static String[] flags, current, sharedEntries, cache, startupValue = {}, setValues, initValues,
			loadValues, loadedArgs, processedArgs, appliedValues, strings, pendingArgs;

	public static String[] getFlags() { return flags; }

	public static void setFlags( String[] newFlags ) { flags = newFlags; }

	public static String[] getCurrent() { return current; }

	public static String[] getSharedEntries() { return sharedEntries; }

	public static String[] getCache() { return cache; }

	public static String[] getStartupValue() { return startupValue; }

	public static void setValues( String[] newValues ) { setValues = newValues; }

	public static void initialize( String[] newValues ) { initValues = newValues; }

	public static void load( String[] newValues ) { loadValues = newValues; }

	public static void loadArgs( String[] newArgs ) { loadedArgs = newArgs; }

	public static void processArguments( String[] newArgs ) { processedArgs = newArgs; }

	public static void apply( String[] newValues ) { appliedValues = newValues; }

	public static void setStrings( String[] newStrings ) { strings = newStrings; }

	public static void setPendingArgs( String[] newArgs ) { pendingArgs = newArgs; }

	/** The settings of the program, once created. */
	public static Settings instance() { return instance; }

	/** The licence level: 0 only for a registered copy (no key passes {@link #matches}). */
	public static int getLicenseLevel() { return instance != null && instance.isRegistered() ? 0 : 1; }

	public static int getRunMode()
	{
		return runMode;
	}

	/** Writes the values to the settings file. */
	public synchronized void save()
	{
		if ( !folder.isDirectory() && !folder.mkdirs() )
			return;
		try ( OutputStream out = new FileOutputStream( file ) )
		{
			values.store( out, name );
		}
		catch( IOException e ) { e.printStackTrace(); }
	}

	/** How often the program ran before. */
	public static int getRunCount()
	{
		return instance == null ? 0 : instance.runCount;
	}

	/** Whether the user has logged in (set by the lending client's login, {@link #setLoaded}). */
	public boolean isLoaded()
	{
		return loaded;
	}

	public boolean isReady() { return shouldTuneLookAndFeel(); }

	public boolean isInitialized() { return shouldTuneLookAndFeel(); }

	/** Marks the settings as loaded (the lending client, once the user has logged in). */
	public void setLoaded( boolean loaded )
	{
		this.loaded = loaded;
	}

	private static int sourceMode;

	/** The lending client's source mode; mode 2 leaves Print out of its View menu. */
	public static int getSourceMode()
	{
		return sourceMode;
	}

	public boolean isWritable()
	{
		return folder.isDirectory() ? folder.canWrite() : folder.getAbsoluteFile().getParentFile() != null;
	}

	/** A value used while none is stored. */
	public void setDefault( String key, String value )
	{
		defaults.setProperty( key, value );
	}

	/** Default values as key and value pairs. */
	public void setDefaults( String[][] pairs )
	{
		for ( int i = 0; i < pairs.length; i++ )
			setDefault( pairs[i][0], pairs[i][1] );
	}

	public Properties getProperties()
	{
		return values;
	}

	// ---------------------------------------------------------------- values

	public String getString( String key )
	{
		return key == null ? null : values.getProperty( key );
	}

	public String getString( String key, String defaultValue )
	{
		String value = getString( key );
		return value == null ? defaultValue : value;
	}

	public String getValue( String key ) { return getString( key ); }

	public String getValue( String key, String defaultValue ) { return getString( key, defaultValue ); }

	public String getProperty( String key ) { return getString( key ); }

	public String getProperty( String key, String defaultValue ) { return getString( key, defaultValue ); }

	public String get( String key ) { return getString( key ); }

	public String get( String key, String defaultValue ) { return getString( key, defaultValue ); }

	public String getStringWithDefault( String key, String defaultValue ) { return getString( key, defaultValue ); }

	public String getStringOrDefault( String key, String defaultValue ) { return getString( key, defaultValue ); }

	public String getValueOrDefault( String key, String defaultValue ) { return getString( key, defaultValue ); }

	public int getInt( String key )
	{
		return getInt( key, 0 );
	}

	public int getInt( String key, int defaultValue )
	{
		String value = getString( key );
		if ( value == null )
			return defaultValue;
		try
		{
			return Integer.parseInt( value.trim() );
		}
		catch( NumberFormatException e )
		{
			return defaultValue;
		}
	}

	public int getIntOrDefault( String key, int defaultValue ) { return getInt( key, defaultValue ); }

	public int getIntWithDefault( String key, int defaultValue ) { return getInt( key, defaultValue ); }

	public int getInteger( String key ) { return getInt( key ); }

	public String getSetting( String key ) { return getString( key ); }

	public int getCount( String key ) { return getInt( key ); }

	public boolean getBoolean( String key )
	{
		return getBoolean( key, false );
	}

	public boolean getBoolean( String key, boolean defaultValue )
	{
		String value = getString( key );
		return value == null ? defaultValue : Boolean.valueOf( value.trim() ).booleanValue();
	}

	public boolean getFlag( String key ) { return getBoolean( key ); }

	public boolean getFlag( String key, boolean defaultValue ) { return getBoolean( key, defaultValue ); }

	public boolean getBooleanOrDefault( String key, boolean defaultValue ) { return getBoolean( key, defaultValue ); }

	public boolean isSet( String key ) { return getBoolean( key ); }

	/** Options kept under their own name. */
	public boolean isRestricted() { return getBoolean( "restricted" ); }

	public boolean allowsLogonChoice() { return getBoolean( "logonChoice", true ); }

	public int getAlertMode() { return getInt( "alertMode" ); }

	public int getPrintMode() { return getInt( "printMode" ); }

	public int getRedirectMode() { return getInt( "redirectMode", 2 ); }

	public int getLabelSize() { return getInt( "labelSize" ); }

	public boolean isAlternateMode() { return getBoolean( "alternateMode" ); }

	public boolean isEnabled() { return getBoolean( "enabled", true ); }

	/** The suffix of the keys kept per profile. */
	public String getKeySuffix()
	{
		return getString( "profile", "" );
	}

	public String getProfileSuffix() { return getKeySuffix(); }

	public String getDirectory() { return getKeySuffix(); }

	public double getDouble( String key )
	{
		return getDouble( key, 0 );
	}

	public double getDouble( String key, double defaultValue )
	{
		String value = getString( key );
		if ( value == null )
			return defaultValue;
		try
		{
			return Double.parseDouble( value.trim() );
		}
		catch( NumberFormatException e )
		{
			return defaultValue;
		}
	}

	/** A comma separated value as a list. */
	public Vector getList( String key )
	{
		Vector list = new Vector();
		String value = getString( key );
		if ( value != null )
		{
			StringTokenizer tokens = new StringTokenizer( value, "," );
			while ( tokens.hasMoreTokens() )
				list.addElement( tokens.nextToken().trim() );
		}
		return list;
	}

	public Vector getItems( String key ) { return getList( key ); }

	/** The open catalogue's list of the given kind; null while no catalogue is open. */
	public com.cynedor.bookmarks.ItemStore getItemStore( int list )
	{
		com.cynedor.ui2.MediaDatabase store = com.cynedor.ui2.MediaDatabase.getCurrent();
		return store == null ? null : store.getList( list );
	}

	public String[] getStringArray( String key )
	{
		Vector list = getList( key );
		return (String[]) list.toArray( new String[list.size()] );
	}

	/** The editor of a catalogue field set in bulk: the ui2 option class named by the setting "option." + name, else a TextOption. */
	@SuppressWarnings( "unchecked" )
	public <T> T createOption( String name )
	{
		try
		{
			return (T) Class.forName( "com.cynedor.ui2." + getString( "option." + name, "TextOption" ) ).getDeclaredConstructor().newInstance();
		}
		catch ( Exception e )
		{
			throw new IllegalArgumentException( name, e );
		}
	}

	/** The keys that start with the prefix. */
	public Enumeration getKeys( String prefix )
	{
		Vector keys = new Vector();
		for ( String key : values.stringPropertyNames() )
			if ( prefix == null || key.startsWith( prefix ) )
				keys.addElement( key );
		return keys.elements();
	}

	public String getSecret( String key )
	{
		String value = getString( key );
		if ( value == null )
			return null;
		try
		{
			return new String( Base64.getDecoder().decode( value ), StandardCharsets.UTF_8 );
		}
		catch( IllegalArgumentException e )
		{
			return value;
		}
	}

	public void setSecret( String key, String secret )
	{
		if ( secret == null )
			remove( key );
		else
			setString( key, encodePassword( secret ) );
	}

	public String getPasswordProperty( String key ) { return getSecret( key ); }

	public static String encodePassword( String password )
	{
		return Base64.getEncoder().encodeToString( password.getBytes( StandardCharsets.UTF_8 ) );
	}

	/** Puts in force the protection mode chosen on the password page (0: none). */
	public void setProtectionMode( int mode )
	{
		setInt( "protectionMode", mode );
	}

	/** How many passwords guard the program: one while a protection mode is in force, else none. */
	public int getPasswordsInUse()
	{
		return getInt( "protectionMode", 0 ) != 0 ? 1 : 0;
	}

	/** Registers a key a page uses: one not set yet takes its default value, so that it is saved. */
	public void register( String key )
	{
		if ( !values.containsKey( key ) && defaults.getProperty( key ) != null )
			setString( key, defaults.getProperty( key ) );
	}

	public synchronized void setString( String key, String value )
	{
		if ( value == null )
			values.remove( key );
		else
			values.setProperty( key, value );
		save();
	}

	public void putString( String key, String value ) { setString( key, value ); }

	public void setValue( String key, String value ) { setString( key, value ); }

	public void setProperty( String key, String value ) { setString( key, value ); }

	/** Stores a font as its decodable name, other values as their text. */
	public void set( String key, Object value )
	{
		if ( value instanceof Font )
		{
			Font font = (Font) value;
			String style = font.isBold() ? ( font.isItalic() ? "bolditalic" : "bold" ) : ( font.isItalic() ? "italic" : "plain" );
			value = font.getFamily() + "-" + style + "-" + font.getSize();
		}
		setString( key, value == null ? null : value.toString() );
	}

	public void put( String key, Object value ) { set( key, value ); }

	/** Stores a list as a comma separated value. */
	public void setValue( String key, Vector list )
	{
		StringBuilder text = new StringBuilder();
		for ( int i = 0; list != null && i < list.size(); i++ )
			text.append( i == 0 ? "" : "," ).append( list.elementAt( i ) );
		setString( key, text.toString() );
	}

	public void setInt( String key, int value )
	{
		setString( key, Integer.toString( value ) );
	}

	public void putInt( String key, int value ) { setInt( key, value ); }

	public void setBoolean( String key, boolean value )
	{
		setString( key, Boolean.toString( value ) );
	}

	public void putBoolean( String key, boolean value ) { setBoolean( key, value ); }

	public void remove( String key )
	{
		setString( key, null );
	}

	// ---------------------------------------------------------------- geometry, fonts, colours, images

	public Rectangle getRectangle( String key )
	{
		return getRectangle( key, new Rectangle() );
	}

	public Rectangle getRectangle( String key, Rectangle defaultValue )
	{
		int[] n = getNumbers( key, 4 );
		return n == null ? defaultValue : new Rectangle( n[0], n[1], n[2], n[3] );
	}

	public void setRectangle( String key, Rectangle r )
	{
		setString( key, r.x + "," + r.y + "," + r.width + "," + r.height );
	}

	public void putRectangle( String key, Rectangle r ) { setRectangle( key, r ); }

	public Dimension getSize( String key )
	{
		return getSize( key, new Dimension() );
	}

	public Dimension getSize( String key, Dimension defaultValue )
	{
		int[] n = getNumbers( key, 2 );
		return n == null ? defaultValue : new Dimension( n[0], n[1] );
	}

	public Dimension getDimension( String key ) { return getSize( key ); }

	public void putSize( String key, Dimension size )
	{
		setString( key, size.width + "," + size.height );
	}

	public void putDimension( String key, Dimension size ) { putSize( key, size ); }

	public Point getLocation( String key )
	{
		int[] n = getNumbers( key, 2 );
		return n == null ? new Point() : new Point( n[0], n[1] );
	}

	public void putLocation( String key, Point p )
	{
		setString( key, p.x + "," + p.y );
	}

	private int[] getNumbers( String key, int count )
	{
		Vector list = getList( key );
		if ( list.size() != count )
			return null;
		int[] n = new int[count];
		try
		{
			for ( int i = 0; i < count; i++ )
				n[i] = Integer.parseInt( (String) list.elementAt( i ) );
		}
		catch( NumberFormatException e )
		{
			return null;
		}
		return n;
	}

	public void saveLocation( String key, JSplitPane pane )
	{
		setInt( key, pane.getDividerLocation() );
	}

	public void restoreLocation( String key, JSplitPane pane )
	{
		int location = getInt( key, -1 );
		if ( location >= 0 )
			pane.setDividerLocation( location );
	}

	/** Keeps the model index and width of each column, in view order. */
	public void saveTableLayout( String key, JTable table )
	{
		StringBuilder text = new StringBuilder();
		Enumeration columns = table.getColumnModel().getColumns();
		while ( columns.hasMoreElements() )
		{
			TableColumn column = (TableColumn) columns.nextElement();
			text.append( text.length() == 0 ? "" : "," ).append( column.getModelIndex() ).append( ':' ).append( column.getWidth() );
		}
		setString( key, text.toString() );
	}

	/** Puts the columns back in the order and widths saveTableLayout kept. */
	public void restoreTableLayout( String key, JTable table )
	{
		restoreColumns( getString( key ), table );
	}

	/** Orders the columns by a state: model column indexes in view order separated by commas, each optionally followed by ':' and a width. */
	public static void restoreColumns( String state, JTable table )
	{
		if ( state == null || state.trim().length() == 0 )
			return;
		String[] items = state.split( "," );
		int view = 0;
		for ( int i = 0; i < items.length; i++ )
		{
			String[] parts = items[i].trim().split( ":" );
			int modelIndex, width = -1;
			try
			{
				modelIndex = Integer.parseInt( parts[0].trim() );
				if ( parts.length > 1 )
					width = Integer.parseInt( parts[1].trim() );
			}
			catch( NumberFormatException nfe ) { continue; }
			int current = table.convertColumnIndexToView( modelIndex );
			if ( current == -1 )
				continue;
			if ( current != view )
				table.getColumnModel().moveColumn( current, view );
			if ( width > 0 )
				table.getColumnModel().getColumn( view ).setPreferredWidth( width );
			view++;
		}
	}

	/** A font stored as a decodable name, null if none. */
	public Font getFont( String key )
	{
		String value = getString( key );
		return value == null ? null : Font.decode( value );
	}

	/** A colour stored as a number (#RRGGBB); the system default if asked for and none is stored. */
	public Color getColor( String key, boolean useDefault )
	{
		String value = getString( key );
		try
		{
			if ( value != null )
				return Color.decode( value.trim() );
		}
		catch( NumberFormatException ignore ) { }
		return useDefault ? Color.lightGray : null;
	}

	/** The path of an image resource: the stored value or the key itself. */
	public String getImagePath( String key )
	{
		return getString( key, key );
	}

	/** The image stored under the key; a blank placeholder where no image exists. */
	public ImageIcon getIcon( String key )
	{
		String path = getImagePath( key );
		if ( path == null )
			return BLANK_ICON;
		URL url = Settings.class.getResource( path.startsWith( "/" ) ? path : "/" + path );
		if ( url != null )
			return new ImageIcon( url );
		return new File( path ).isFile() ? new ImageIcon( path ) : BLANK_ICON;
	}

	private static final ImageIcon BLANK_ICON = new ImageIcon( new java.awt.image.BufferedImage( 16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB ) );

	public Image getImage( String key )
	{
		ImageIcon icon = getIcon( key );
		return icon == null ? null : icon.getImage();
	}

	// ---------------------------------------------------------------- texts

	public String getText( String key )
	{
		return getString( key, key );
	}

	public String getText( String key, String defaultText )
	{
		return getString( key, defaultText );
	}

	public String translate( String key ) { return getText( key ); }

	public String translate( String key, String defaultText ) { return getText( key, defaultText ); }

	public String localize( String key ) { return getText( key ); }

	public String localize( String key, String defaultText ) { return getText( key, defaultText ); }

	public String getLabel( String key ) { return getText( key ); }

	public String getLabel( String key, String defaultText ) { return getText( key, defaultText ); }

	public String getDisplayText( String key ) { return getText( key ); }

	public String getLocalized( String key, String defaultText ) { return getText( key, defaultText ); }

	public String getMessage( String key ) { return getText( key ); }

	public String getMessage( String key, String defaultText ) { return getText( key, defaultText ); }

	/** Whether a text is stored under the key (and, if asked, not blank). */
	public boolean hasText( String key, boolean nonBlank )
	{
		String value = getString( key );
		return value != null && ( !nonBlank || value.trim().length() > 0 );
	}

	public String format( String key, Object[] arguments )
	{
		return MessageFormat.format( getText( key ), arguments );
	}

	public String formatMessage( String key, Object[] arguments ) { return format( key, arguments ); }

	public String formatString( String key, Object[] arguments ) { return format( key, arguments ); }

	public String getFormatted( String key, Object[] arguments ) { return format( key, arguments ); }

	public String getFormattedString( String key, Object[] arguments ) { return format( key, arguments ); }

	public String getFormattedText( String key, Object[] arguments ) { return format( key, arguments ); }

	// ---------------------------------------------------------------- program, platform, folders

	public String getName()
	{
		return name;
	}

	public String getVersion()
	{
		return version;
	}

	public String getEdition()
	{
		return edition;
	}

	public String getBuild()
	{
		return build;
	}

	public static String getBuildDate()
	{
		return instance == null ? null : instance.buildDate;
	}

	public static String getOsName()
	{
		return System.getProperty( "os.name" );
	}

	/** 1 Windows, 2 other systems (Linux, Unix), 3 Mac OS. */
	public static int getPlatform()
	{
		String os = getOsName().toLowerCase( Locale.ENGLISH );
		if ( os.startsWith( "windows" ) )
			return 1;
		return os.startsWith( "mac" ) ? 3 : 2;
	}

	public static int getMode() { return getPlatform(); }

	public static int getOsType() { return getPlatform(); }

	public static int getPlatformCode() { return getPlatform(); }

	public static int getPlatformType() { return getPlatform(); }

	public static int getLookAndFeelType() { return getPlatform(); }

	public static int getLookAndFeelMode() { return getPlatform(); }

	public static int getSizeLevel() { return getPlatform(); }

	/** On Mac OS the launchers tune the system properties and look and feel. */
	public boolean shouldTuneLookAndFeel()
	{
		return getPlatform() == 3;
	}

	/** The Java level: 5 for 1.5, 17 for 17. */
	public int getLookAndFeelLevel()
	{
		String spec = System.getProperty( "java.specification.version", "1.0" );
		if ( spec.startsWith( "1." ) )
			spec = spec.substring( 2 );
		try
		{
			return Integer.parseInt( spec );
		}
		catch( NumberFormatException e )
		{
			return 0;
		}
	}

	public int getLevel() { return getLookAndFeelLevel(); }

	public String getLocaleName()
	{
		return Locale.getDefault().toString();
	}

	/** The minor version of the system on Mac OS (4 for 10.4), else its major version. */
	public static int getPlatformVersion()
	{
		String[] parts = System.getProperty( "os.version", "0" ).split( "\\." );
		try
		{
			return Integer.parseInt( parts.length > 1 && parts[0].equals( "10" ) ? parts[1] : parts[0] );
		}
		catch( NumberFormatException e )
		{
			return 0;
		}
	}

	/** Whether the settings folder was given on the command line. */
	public boolean isOverrideMode()
	{
		return overridePath != null;
	}

	public boolean isLookAndFeelLocked() { return shouldTuneLookAndFeel(); }

	/** Text handling for double-byte languages. */
	public void setDoubleByte( boolean on )
	{
		setBoolean( "doubleByte", on );
	}

	public void setExtendedMode( boolean on ) { setDoubleByte( on ); }

	public void setFullMode( boolean on ) { setDoubleByte( on ); }

	/** Text handling for multi-byte languages. */
	public void setMultiByte( boolean on )
	{
		setBoolean( "multiByte", on );
	}

	public void setBasicMode( boolean on ) { setMultiByte( on ); }

	public void setPartialMode( boolean on ) { setMultiByte( on ); }

	public static String getHomeDir()
	{
		return System.getProperty( "user.home" );
	}

	/** The settings folder, ending with a separator. */
	public static String getDataDir()
	{
		File dir = instance != null ? instance.folder
				: new File( overridePath != null ? overridePath : System.getProperty( "user.home" ) );
		return dir.getAbsolutePath() + File.separator;
	}

	public String getDataDirectory() { return getDataDir(); }

	public String getDataPath() { return getDataDir(); }

	public String getConfigPath() { return getDataDir(); }

	/** The user's default folder for files. */
	public static String getDefaultDirectory()
	{
		return getHomeDir();
	}

	public String getDefaultFolder() { return getDefaultDirectory(); }

	public static String defaultDirectory() { return getDefaultDirectory(); }

	public String getHostConfigPath() { return getDataDir(); }

	/** The Internet lookup configuration: an archive unpacked into the settings folder. */
	public String getConfigFileName() { return getString( "configFile", "config.zip" ); }

	public String getConfigVersion() { return getString( "configVersion" ); }

	public String getHostConfigFileName() { return getString( "hostConfigFile", "hosts.zip" ); }

	public String getHostConfigVersion() { return getString( "hostConfigVersion" ); }

	/** Unpacks the archive into the folder. */
	public boolean installFile( String archive, String folder )
	{
		try ( ZipInputStream in = new ZipInputStream( new FileInputStream( archive ) ) )
		{
			byte[] buffer = new byte[8192];
			for ( ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry() )
			{
				File target = new File( folder, entry.getName() );
				if ( !target.getCanonicalPath().startsWith( new File( folder ).getCanonicalPath() ) )
					return false;
				if ( entry.isDirectory() )
				{
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try ( OutputStream out = new FileOutputStream( target ) )
				{
					for ( int n = in.read( buffer ); n > 0; n = in.read( buffer ) )
						out.write( buffer, 0, n );
				}
			}
			return true;
		}
		catch( IOException e )
		{
			e.printStackTrace();
			return false;
		}
	}

	/** The folder the program runs from. */
	public String getInstallDirectory()
	{
		return System.getProperty( "user.dir" ) + File.separator;
	}

	/** The program's own file (its jar or class folder). */
	public String getApplicationPath()
	{
		try
		{
			return new File( Settings.class.getProtectionDomain().getCodeSource().getLocation().toURI() ).getPath();
		}
		catch( Exception e )
		{
			return getInstallDirectory();
		}
	}

	/** How the program was installed: 1 and 2 beside its file, 3 inside a bundle. */
	public int getDistribution() { return getInt( "distribution", 1 ); }

	// ---------------------------------------------------------------- registration

	/** The table the key check works with. */
	public void setRegistrationData( String[] data )
	{
		registrationData = data;
	}

	/**
	 * Whether the key matches the name. The key check is not part of this tree, so no key is accepted.
	 */
	public boolean matches( String name, String key, boolean strict )
	{
		return false;
	}

	/** Whether the registration key is valid for the name. No licence server is part of this tree: it refuses every key. */
	public boolean isValidRegistration( String name, String key, boolean strict )
	{
		return false;
	}

	/** Takes the user name and key to be checked by isRegistered. */
	public void setRegistration( String userName, String key, boolean check )
	{
		registeredName = userName;
		registeredKey = key;
	}

	public boolean isRegistered()
	{
		return matches( registeredName, registeredKey, true );
	}

	public boolean isActivated() { return isRegistered(); }

	/** Whether a matching key lifted the trial's limits (ImagePanel writes all images only then). */
	public boolean isUnrestricted() { return isRegistered(); }
}
