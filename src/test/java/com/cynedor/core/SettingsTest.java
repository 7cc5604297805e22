/*
 * Points Settings at a fresh temporary folder before each test through the static setOverridePath,
 * so each Settings named test uses test.properties there. The tests cover round trips of typed
 * values, defaults for unreadable ones, a table's column order, a missing icon and the static run
 * count, licence level and loaded flag.
 */
package com.cynedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File folder;

	@Before
	public void useTempFolder() throws Exception
	{
		folder = temp.newFolder( "settings" );
		Settings.setOverridePath( folder.getPath() );
	}

	@Test
	public void valuesRoundTripThroughTheFile()
	{
		Settings settings = new Settings( "test", "1.0", null );
		settings.setString( "name", "Ann" );
		settings.setInt( "count", 42 );
		settings.setBoolean( "flag", true );
		settings.setRectangle( "bounds", new Rectangle( 1, 2, 300, 400 ) );
		settings.setString( "gone", "x" );
		settings.remove( "gone" );
		// No save call comes before this check, so the setters and remove write the file
		// themselves.
		assertTrue( new File( folder, "test.properties" ).isFile() );

		Settings reloaded = new Settings( "test", "1.0", null );
		assertEquals( "Ann", reloaded.getString( "name" ) );
		assertEquals( 42, reloaded.getInt( "count", 0 ) );
		assertTrue( reloaded.getBoolean( "flag", false ) );
		assertEquals( new Rectangle( 1, 2, 300, 400 ), reloaded.getRectangle( "bounds" ) );
		assertNull( reloaded.getString( "gone" ) );
		// Two Settings were built on this file, yet the run count is expected to be 1.
		assertEquals( 1, Settings.getRunCount() );
	}

	@Test
	public void unreadableValuesFallBackToTheDefault() throws Exception
	{
		Properties stored = new Properties();
		// Neither value parses: many is no number and three numbers give no rectangle, so the
		// defaults 5 and null come back.
		stored.setProperty( "count", "many" );
		stored.setProperty( "bounds", "1,2,3" );
		try ( OutputStream out = new FileOutputStream( new File( folder, "test.properties" ) ) )
		{
			stored.store( out, null );
		}
		Settings settings = new Settings( "test", "1.0", null );
		assertEquals( 5, settings.getInt( "count", 5 ) );
		assertNull( settings.getRectangle( "bounds", null ) );
	}

	@Test
	public void noKeyRegistersTheCopy()
	{
		Settings settings = new Settings( "test", "1.0", null );
		// Setting a name and code is expected to leave the copy unregistered at licence level 1.
		settings.setRegistration( "Ann", "ABCD-EFGH-IJKL-MNOP", true );
		assertFalse( settings.isRegistered() );
		assertEquals( 1, Settings.getLicenseLevel() );
	}

	@Test
	public void tableLayoutComesBack()
	{
		Settings settings = new Settings( "test", "1.0", null );
		javax.swing.JTable table = new javax.swing.JTable( 1, 3 );
		// Model column 2 moves to view position 0; the fresh table shows it there after the
		// restore.
		table.moveColumn( 2, 0 );
		settings.saveTableLayout( "columns", table );
		javax.swing.JTable other = new javax.swing.JTable( 1, 3 );
		settings.restoreTableLayout( "columns", other );
		assertEquals( 2, other.getColumnModel().getColumn( 0 ).getModelIndex() );
	}

	@Test
	public void missingArtIsABlankIcon()
	{
		assertNotNull( new Settings( "test", "1.0", null ).getIcon( "no/such/image.png" ).getImage() );
	}

	@Test
	public void readingStoredSettingsIsNoLogin()
	{
		new Settings( "test", "1.0", null );
		// A second Settings reading the stored file still reports isLoaded as false.
		Settings settings = new Settings( "test", "1.0", null );
		assertFalse( settings.isLoaded() );
	}
}
