package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTextField;

/**
 * A catalogue record (a book, an album, a video): one row of a record table.
 * The values are kept by column name; the subclass names the table and its columns.
 */
public abstract class MediaObject {

	/** The schema of the record tables, a resource next to this class. */
	public static final String SCHEMA = "schema.sql";

	/**
	 * Column names as used in the schema resource and as keys of the value map.
	 */
	public static final String TITLE = "TITLE";
	public static final String USER_KEY = "USER_KEY";
	public static final String ASIN = "ASIN";
	public static final String COPIES = "COPIES";
	public static final String LOAN_OUT = "LOAN_OUT";
	public static final String LOAN_DUE = "LOAN_DUE";
	public static final String SOURCE = "SOURCE";

	private static ImageIcon smallDefaultImage;
	private static ImageIcon largeDefaultImage;

	/** Primary key; -1 until the record is stored. */
	protected long rowKey = -1;
	/**
	 * Column name to value. A key is present only for a non-null value: read skips nulls and
	 * setColumnValue removes them.
	 */
	protected Map values = new HashMap();
	protected ImageIcon image1;
	protected ImageIcon image2;
	protected ImageIcon largeImage1;
	protected ImageIcon largeImage2;
	/** Whether the record was filled in by a lookup script. */
	protected boolean scraperInput;
	/** Number of matches a lookup script found for the record. */
	protected int resultCount = 1;

	private final String tableName;
	/**
	 * getColumns returns this array itself. MediaEditor compares it by identity to decide whether
	 * to rebuild its fields.
	 */
	private final String[] columns;

	/**
	 * @param tableName the record table
	 * @param columns the data columns of the record table (all but the key)
	 */
	protected MediaObject(String tableName, String[] columns) {
		this.tableName = tableName;
		this.columns = columns;
	}

	/** @return the record table */
	public String getTableName() {
		return tableName;
	}

	/** @return the data columns of the record table (all but the key) */
	public String[] getColumns() {
		return columns;
	}

	/** @return the person shown with the title, or {@code null} */
	protected String getContributor() {
		return null;
	}

	/**
	 * Creates the record tables that are missing.
	 *
	 * @param connection an open catalogue database
	 */
	public static void createTables(Connection connection) throws SQLException, IOException {
		// The name is resolved relative to this class's package.
		InputStream in = MediaObject.class.getResourceAsStream(SCHEMA);
		if (in == null) {
			// A missing resource is reported with its name as the message.
			throw new IOException(SCHEMA);
		}
		StringBuilder text = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Whole-line comments are dropped before the text is split at every ';'. A ';'
				// inside a literal or after a trailing comment would still cut a statement.
				if (!line.trim().startsWith("--")) {
					text.append(line).append('\n');
				}
			}
		} finally {
			reader.close();
		}
		Statement s = connection.createStatement();
		try {
			String[] statements = text.toString().split(";");
			for (int i = 0; i < statements.length; i++) {
				// Skips the blank piece after the last ';' and any empty statements.
				if (statements[i].trim().length() > 0) {
					s.execute(statements[i]);
				}
			}
		} finally {
			s.close();
		}
	}

	/**
	 * Adds this record to its table and takes the new key.
	 *
	 * @return the row key
	 */
	public long insert(Connection connection) throws SQLException {
		String[] all = getColumns();
		Vector columns = new Vector();
		for (int i = 0; i < all.length; i++) {
			// Only columns with a value are named; the rest take the table defaults.
			if (values.get(all[i]) != null) {
				columns.addElement(all[i]); // the others take their column defaults
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(getTableName());
		if (columns.isEmpty()) {
			// With no values at all, the DEFAULT VALUES form is used.
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (int i = 0; i < columns.size(); i++) {
				// For example, with TITLE and COPIES set: INSERT INTO t (TITLE, COPIES) VALUES (?,
				// ?).
				sql.append(i == 0 ? "" : ", ").append(columns.elementAt(i));
				marks.append(i == 0 ? "?" : ", ?");
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		String[] names = new String[columns.size()];
		columns.copyInto(names);
		PreparedStatement p = connection.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
		try {
			bind(p, names);
			p.executeUpdate();
			ResultSet keys = p.getGeneratedKeys();
			// With no generated key returned, rowKey keeps its previous value (-1 for a new
			// record).
			if (keys.next()) {
				rowKey = keys.getLong(1);
			}
		} finally {
			p.close();
		}
		return rowKey;
	}

	/** Writes this record over its row. */
	public boolean update(Connection connection) throws SQLException {
		// Every data column is written, including those without a value, so clearing a value
		// reaches the row.
		String[] columns = getColumns();
		StringBuilder sql = new StringBuilder("UPDATE ").append(getTableName()).append(" SET ");
		for (int i = 0; i < columns.length; i++) {
			sql.append(i == 0 ? "" : ", ").append(columns[i]).append(" = ?");
		}
		sql.append(" WHERE ID = ?");
		PreparedStatement p = connection.prepareStatement(sql.toString());
		try {
			bind(p, columns);
			// The key goes after the data columns: with 5 columns it is parameter 6.
			p.setLong(columns.length + 1, rowKey);
			// True only when exactly one row changed; a missing row gives false.
			return p.executeUpdate() == 1;
		} finally {
			p.close();
		}
	}

	/** Removes the row of this record. */
	public boolean delete(Connection connection) throws SQLException {
		PreparedStatement p = connection.prepareStatement("DELETE FROM " + getTableName() + " WHERE ID = ?");
		try {
			p.setLong(1, rowKey);
			// When no row is deleted, the record keeps its key.
			if (p.executeUpdate() != 1) {
				return false;
			}
		} finally {
			p.close();
		}
		// The record now looks unsaved, so a later save inserts it again.
		rowKey = -1;
		return true;
	}

	/**
	 * Reads the row with the given key into this record.
	 *
	 * @return {@code false} if there is no such row
	 */
	public boolean load(Connection connection, long key) throws SQLException {
		PreparedStatement p = connection.prepareStatement("SELECT * FROM " + getTableName() + " WHERE ID = ?");
		try {
			p.setLong(1, key);
			ResultSet r = p.executeQuery();
			if (!r.next()) {
				return false;
			}
			read(r);
			return true;
		} finally {
			p.close();
		}
	}

	/** Reads the current row of a query on the record table into this record. */
	public void read(ResultSet r) throws SQLException {
		String[] columns = getColumns();
		// Cleared first so that a column that is now NULL loses its old value. Images and lookup
		// flags are left as they are.
		values.clear();
		for (int i = 0; i < columns.length; i++) {
			Object value = r.getObject(columns[i]);
			if (value != null) {
				values.put(columns[i], value);
			}
		}
		rowKey = r.getLong("ID");
	}

	private void bind(PreparedStatement p, String[] columns) throws SQLException {
		for (int i = 0; i < columns.length; i++) {
			Object value = values.get(columns[i]);
			// A plain java.util.Date is bound as java.sql.Date, the JDBC type for a DATE column. A
			// java.sql.Timestamp is a java.util.Date as well and is converted too.
			if (value instanceof Date && !(value instanceof java.sql.Date)) {
				value = new java.sql.Date(((Date) value).getTime());
			}
			// JDBC parameters count from 1, in the order of the given columns.
			p.setObject(i + 1, value);
		}
	}

	public long getRowKey() {
		return rowKey;
	}

	public String getRowKeyStr() {
		return String.valueOf(rowKey);
	}

	public Object getColumnValue(String key) {
		return values.get(key);
	}

	/** Sets a value; text is trimmed, and blank text or {@code null} clears the value. */
	public void setColumnValue(String key, Object value) {
		// For example, "  " removes the value, and " x " is stored as "x".
		if (value instanceof String) {
			value = ((String) value).trim();
			if (((String) value).length() == 0) {
				value = null;
			}
		}
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public String getFormattedColumnValue(String key) {
		Object value = values.get(key);
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			// Dates use the default locale's date format, so the shown text depends on the locale.
			return DateFormat.getDateInstance().format((Date) value);
		}
		return value.toString();
	}

	/** @return the value to sort a column on: text ignoring case, or the value */
	public Object getColumnSortValue(Object key) {
		Object value = values.get(key);
		if (value == null) {
			return "";
		}
		if (value instanceof String) {
			return ((String) value).toLowerCase();
		}
		return value;
	}

	/** @return a field to edit the value of a column */
	public Component getColumnComponent(String key) {
		return new JTextField(getFormattedColumnValue(key));
	}

	protected String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	protected int getInt(String key) {
		Object value = values.get(key);
		// Missing or non-numeric values read as 0.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	protected double getDouble(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public String getTitle() {
		return getString(TITLE);
	}

	public void setTitle(String title) {
		setColumnValue(TITLE, title);
	}

	public String getUserKey() {
		return getString(USER_KEY);
	}

	public String getUserNumber() {
		return getUserKey();
	}

	public String getASIN() {
		return getString(ASIN);
	}

	public int getCopies() {
		return getInt(COPIES);
	}

	/** @return where the record was looked up */
	public String getSource() {
		return getString(SOURCE);
	}

	public void setSource(String source) {
		setColumnValue(SOURCE, source);
	}

	public int getResultCount() {
		return resultCount;
	}

	/** Called by the lookup scripts. */
	public void setResultCount(int count) {
		resultCount = count;
	}

	public boolean isScraperInput() {
		return scraperInput;
	}

	public void setScraperInput(boolean scraperInput) {
		this.scraperInput = scraperInput;
	}

	public Date getLoanOutDate() {
		// A value of another type under this key throws ClassCastException.
		return (Date) values.get(LOAN_OUT);
	}

	public Date getLoanDueDate() {
		return (Date) values.get(LOAN_DUE);
	}

	public void setLoan(Date out, Date due) {
		setColumnValue(LOAN_OUT, out);
		setColumnValue(LOAN_DUE, due);
	}

	public String getLoanOutDateStr() {
		return getFormattedColumnValue(LOAN_OUT);
	}

	public String getLoanDueDateStr() {
		return getFormattedColumnValue(LOAN_DUE);
	}

	/** @return the title cut to 30 characters */
	public String getShortItemTitle() {
		String title = getTitle();
		if (title != null && title.length() > 30) {
			// Cut first, then trimmed, so a 40-character title can come back shorter than 30
			// characters.
			title = title.substring(0, 30).trim();
		}
		return title;
	}

	/**
	 * The bar code of the record's user key, for labels and cards.
	 *
	 * @param symbology the bar code type (the symbology of com.idautomation.linear)
	 * @return the bar code, or {@code null} if the record has no user key
	 */
	public com.idautomation.linear.BarCode getBarcodeObject(int symbology) {
		String key = getUserKey();
		// A blank user key gives no bar code; otherwise the key is encoded without its surrounding
		// blanks.
		if (key == null || key.trim().length() == 0) {
			return null;
		}
		com.idautomation.linear.BarCode code = new com.idautomation.linear.BarCode();
		code.setSymbologyID(symbology);
		code.setDataToEncode(key.trim());
		return code;
	}

	public String[] getTitleAndContributor() {
		return new String[] { getTitle(), getContributor() };
	}

	/** @return the text of a spine label: 0 = the user key, else the title */
	public String getSpineLabelObject(int mode) {
		// Any mode other than 0 gives the title.
		return mode == 0 ? getUserKey() : getTitle();
	}

	/** @return the value of the column with the given number */
	public String getImageName(int column) {
		String[] columns = getColumns();
		// column counts from 0 into getColumns(); outside that range the result is null.
		if (column < 0 || column >= columns.length) {
			return null;
		}
		return getString(columns[column]);
	}

	/** Replaces each {COLUMN} of the template by the value of the column. */
	public String expandTemplate(String template) {
		if (template == null) {
			return null;
		}
		String text = template;
		// Only columns with a value are replaced; placeholders for other columns stay in the text
		// as written.
		for (Iterator i = values.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			text = text.replace("{" + key + "}", getFormattedColumnValue(key));
		}
		return text;
	}

	public ImageIcon getImage1() {
		return image1;
	}

	public ImageIcon getImage2() {
		return image2;
	}

	public ImageIcon getLargeImage1() {
		return largeImage1;
	}

	public ImageIcon getLargeImage2() {
		return largeImage2;
	}

	public void setImage1(Image image) {
		image1 = image == null ? null : new ImageIcon(image);
	}

	public void setImage2(Image image) {
		image2 = image == null ? null : new ImageIcon(image);
	}

	public void setLargeImage1(Image image) {
		largeImage1 = image == null ? null : new ImageIcon(image);
	}

	public void setLargeImage2(Image image) {
		largeImage2 = image == null ? null : new ImageIcon(image);
	}

	public byte[] getImage1Data(boolean orDefault) {
		// With orDefault, a record without this image yields the default image's data instead of
		// null.
		return toData(image1, orDefault ? getSmallDefaultImage() : null);
	}

	public byte[] getImage2Data(boolean orDefault) {
		return toData(image2, orDefault ? getSmallDefaultImage() : null);
	}

	public byte[] getLargeImage1Data(boolean orDefault) {
		return toData(largeImage1, orDefault ? getLargeDefaultImage() : null);
	}

	public byte[] getLargeImage2Data(boolean orDefault) {
		return toData(largeImage2, orDefault ? getLargeDefaultImage() : null);
	}

	/** @return the image as PNG data, or {@code null} */
	private static byte[] toData(ImageIcon icon, ImageIcon other) {
		if (icon == null) {
			icon = other;
		}
		// A width of 0 or -1 (an image that has not loaded) gives null.
		if (icon == null || icon.getIconWidth() <= 0) {
			return null;
		}
		// Redrawn into ARGB so that any kind of Image can be written as PNG.
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		image.getGraphics().drawImage(icon.getImage(), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			// A write failure is reported as null, the same as no image.
			return null;
		}
		return out.toByteArray();
	}

	public static synchronized ImageIcon getSmallDefaultImage() {
		if (smallDefaultImage == null) {
			// One shared blank 60x80 instance is created on first use. isMediaImage depends on
			// that identity.
			smallDefaultImage = new ImageIcon(new BufferedImage(60, 80, BufferedImage.TYPE_INT_ARGB));
		}
		return smallDefaultImage;
	}

	public static synchronized ImageIcon getLargeDefaultImage() {
		if (largeDefaultImage == null) {
			largeDefaultImage = new ImageIcon(new BufferedImage(240, 320, BufferedImage.TYPE_INT_ARGB));
		}
		return largeDefaultImage;
	}

	/** @return {@code true} for a real picture, {@code false} for none or a default image */
	public static boolean isMediaImage(ImageIcon icon) {
		if (icon == null) {
			return false;
		}
		Image image = icon.getImage();
		// Compared by identity; a default image that has not been created yet cannot match.
		return (smallDefaultImage == null || image != smallDefaultImage.getImage())
				&& (largeDefaultImage == null || image != largeDefaultImage.getImage());
	}
}
