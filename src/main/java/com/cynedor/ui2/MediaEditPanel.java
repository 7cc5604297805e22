/*
 * Swing panel that edits one Publication record, including a cover image kept as raw bytes. The
 * constructor builds every input once. loadItem or loadItemById then clears the inputs, fetches
 * the record, fills the inputs and calls lockFields, so the loaded values become the baseline that
 * hasChanges compares against. save copies the inputs back into the record, runs an insert or an
 * update, then writes the cover bytes with a second statement; delete removes the record by id.
 * Display text, settings keys and SQL are all looked up by index in the labels table, which the
 * static initializer fills once.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ImagePasteLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.OpenLinkPanel;
import com.cynedor.ui.TextArea;

/**
 * Panel for editing a single record, including its cover image.
 * 
 */
public class MediaEditPanel extends JPanel implements ActionListener, ChangeListener, PopupMenuListener {

	/**
	 * Told through refreshDocument after a successful save or delete; may be null, and both
	 * callers check for that.
	 */
	protected AppContext 		owner;
	/**
	 * Parent for the error dialogs shown by save and chooseCoverImage.
	 */
	protected BaseDialog 	dialogOwner;
	/**
	 * A null record means new-record mode: save then creates a Publication and inserts it instead
	 * of updating.
	 */
	protected Publication 	item;						// the current record
	// Image Fields
	protected byte[] 				imageBytes;								// non-null if user loads/changes cover image
	/**
	 * Shows the cover. Its change events arrive in stateChanged, which re-encodes a pasted image
	 * into imageBytes.
	 */
	protected ImagePasteLabel		coverImage;
	/**
	 * Both buttons start enabled only when the database is writable. The clear button is then
	 * switched on and off as the cover changes.
	 */
	protected LocalizedButton		loadImageButton, clearImageButton;
	// Regular Fields
	private EditMenuField 			titleField;
	/**
	 * Toggling it fires actionPerformed, which relabels the date fields through updateRangeLabels.
	 * It is placed in the layout only when showExtras is set, but save, hasChanges and lockFields
	 * use it either way.
	 */
	private ChangeTrackingCheckBox 	favoriteBox;
	private EditMenuField			sortTitleField;
	/**
	 * Entries in the sort title popup. popupMenuWillBecomeVisible enables them only while the
	 * title is non-blank.
	 */
	private JMenuItem				sortNameItem, copyTitleItem;
	/**
	 * Its text is replaced by updateRangeLabels, depending on the favorite box.
	 */
	private JLabel  				rangeStartLabel;
	private DatePickerField 		rangeStart;
	private EditMenuField			seriesField;
	/**
	 * Relabelled together with rangeStartLabel in updateRangeLabels.
	 */
	private JLabel 					rangeEndLabel;
	private DatePickerField			rangeEnd;
	private EditMenuField			editionField;
	/**
	 * All three are built from one item list and share the same index-to-code mapping in save and
	 * loadFields.
	 */
	private ComboBox2				formatCombo, conditionCombo, categoryCombo;
	private OpenLinkPanel			urlField;
	private EditMenuField			locationField;
	private ChangeTrackingCheckBox 	ownedBox;
	private TextArea        		descriptionArea;
	private TextArea        		notesArea;
	/**
	 * lockFields clears it. While it is set, hasChanges returns true whatever the per-field flags
	 * say.
	 */
	private boolean 				dirty;						// true if the cover or sort title was changed directly
	// Controller Settings and Flags
	protected boolean				editable;					// true if database is writable
	/**
	 * Read once from settings while the layout is built, so changing the setting affects only
	 * panels created afterwards.
	 */
	protected boolean				showExtras;					// true to show extra fields
	/**
	 * Set true by a successful save or delete. Reset to false by buildLayout and after an existing
	 * record loads.
	 */
	protected boolean				saved;						// true if saved
	
	/**
	 * Static and reassigned by every buildLayout call, so all instances share one Settings
	 * reference.
	 */
	protected static Settings settings;

	/**
	 * Filled once by the static initializer. Its indexes select display text, settings keys, SQL
	 * text and the image format name used throughout the class.
	 */
	private static final String labels[];

	static {
		// the labels are stored XOR-encoded in two packed strings of length-prefixed segments
		String[] table = new String[71];
		// Next free slot in the table. Segments are stored in the order they are read, so label
		// indexes follow segment order across both packed strings.
		int count = 0;
		String packed = "";
		// Salt for the packed string being read. It also marks which string that is, because the
		// switch to the second string happens only while the salt still has its first value.
		int salt = 71;
		// Length of the first segment. Each later length comes from the character that follows the
		// previous segment.
		int segment = 14;
		// Starts one before the first segment because the loop increments pos before each read.
		// After a segment, pos lands on the length character, and the next increment steps past
		// it.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segment).toCharArray();
			int index = 0;
			do {
				int key;
				// The key repeats every 7 characters of position within a segment and restarts at
				// zero for each new segment.
				switch (index % 7) {
					case 0:
						key = 66;
						break;
					case 1:
						key = 44;
						break;
					case 2:
						key = 79;
						break;
					case 3:
						key = 33;
						break;
					case 4:
						key = 35;
						break;
					case 5:
						key = 124;
						break;
					default:
						key = 40;
						break;
				}
				// XOR with salt^key reverses itself, so applying the same key again gives back the
				// stored character.
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			// Interned, so equal labels share one String instance.
			table[count++] = new String(chars).intern();
			pos += segment;
			// If characters remain, the one at pos is the next segment's length. Otherwise the
			// loop moves on to the second packed string or ends.
			if (pos < packed.length()) {
				segment = packed.charAt(pos);
			} else if (salt == 71) {
				// pos goes back to -1 and segment to 14, so the second string is read from its
				// start in the same way as the first.
				packed = "";
				salt = 29;
				segment = 14;
				pos = -1;
			} else {
				break;
			}
		}
		labels = table;
	}

	/** Constructor **/
	
	public MediaEditPanel(AppContext owner,BaseDialog dialogOwner) {

		super();
		this.owner = owner;
		this.dialogOwner = dialogOwner;
		buildLayout();
	}

	/**
	 * Builds the form in one GridBagLayout of six columns. Column 0 holds labels, columns 1 to 4
	 * hold inputs, and column 5 holds the cover panel across rows 0 to 6. Rows run: title, sort
	 * title, start date and series, end date and edition, the three combos, website, location and
	 * owned; description is row 7 and notes row 8. One GridBagConstraints object is reused, and
	 * every field is reassigned before each setConstraints call so no value from the previous
	 * component carries over.
	 */
	private void buildLayout() {

		JPanel mainPanel,imagePanel;
		JPanel buttonPanel;
		GridBagLayout gridbag, thumbbag;

		GridBagConstraints constraints,thumbConstraints;
		int col;
		int	mainCol;
		int row;
		int	mainRow;

		settings = Settings.getInstance();
		editable = true;

		// Decides whether favoriteBox is placed and which top inset the sort title field gets.
		showExtras = settings.getBoolean(labels[39],false);
		// Any non-zero access mode makes the whole panel read-only.
		if( AppContext.getDatabase().getAccessMode() != 0) {
			editable = false;
		}

		setLayout(new BorderLayout());

		/**
		 * The cover image column is laid out first, in the rightmost column.
		 * It does not take extra width; the columns on the left do.
		 */

		/**
		 * Layout the main panel in a GridBag
		 */
		mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
		gridbag = new GridBagLayout();
		constraints = new GridBagConstraints();
		mainPanel.setLayout( gridbag );

		/**
		 *  Layout the image panel in a GridBag at right
		 */
		row = col = 0;
		thumbbag = new java.awt.GridBagLayout();
		thumbConstraints = new java.awt.GridBagConstraints();
		imagePanel = new JPanel( thumbbag );

		/** Layout the coverImage 	 **/
		coverImage = new ImagePasteLabel();
		coverImage.updateTooltip(labels[1],labels[59]);
		coverImage.setBorder( BorderFactory.createLineBorder( Color.black ) );
		coverImage.setHorizontalAlignment( SwingConstants.CENTER );
		coverImage.setVerticalAlignment( SwingConstants.CENTER );
		coverImage.setIcon( Publication.loadIcon());
		coverImage.setPopupSuppressed(true);
		// setMaxSize is called twice; the settings value in this second call is the one left in
		// effect.
		coverImage.setMaxSize(32768);
		coverImage.setMaxSize( settings.getInteger(labels[55]));
		coverImage.setKeepAspect(true);
		// Changes to the label's icon are handled in stateChanged.
		coverImage.addChangeListener(this);
		// There are no cover bytes until a record loads or an image is chosen or pasted.
		imageBytes = null;

		thumbConstraints.anchor = GridBagConstraints.NORTHEAST;
		thumbConstraints.gridx = col;
		thumbConstraints.gridy = row;
		thumbConstraints.gridwidth = 1;
		thumbConstraints.gridheight = 1;
		thumbConstraints.fill = GridBagConstraints.BOTH;
		// Inside imagePanel the cover takes the spare space, while the button row below keeps its
		// preferred size.
		thumbConstraints.weightx = .1;
		thumbConstraints.weighty = .1;
		thumbConstraints.insets = new Insets(4,0,4,0);
		thumbbag.setConstraints(coverImage, thumbConstraints );
		imagePanel.add( coverImage );

		/** Layout the load/clear buttons below it **/
		row++;
		buttonPanel = new JPanel( new GridLayout( 1, 2,0,0 ) ); // 0,0 == no gap allowed

		loadImageButton = new LocalizedButton(labels[35]);
		loadImageButton.addActionListener( this );
		loadImageButton.setEnabled(editable);
		buttonPanel.add( loadImageButton );

		clearImageButton = new LocalizedButton(labels[31]);
		clearImageButton.addActionListener( this );
		clearImageButton.setEnabled(editable);
		buttonPanel.add( clearImageButton );

		thumbConstraints.anchor = GridBagConstraints.CENTER;
		thumbConstraints.gridx = col;
		thumbConstraints.gridy = row;
		thumbConstraints.gridwidth = 1;
		thumbConstraints.gridheight = 1;
		thumbConstraints.fill = GridBagConstraints.NONE;
		thumbConstraints.weightx = 0.0;
		thumbConstraints.weighty = 0.0;
		thumbConstraints.insets = new Insets(0,0,0,0);	// top,left,bottom,right
		thumbbag.setConstraints( buttonPanel, thumbConstraints );
		imagePanel.add( buttonPanel );

		// Column 5 with REMAINDER width and a height of 7 puts the cover panel to the right of
		// rows 0 through 6. Weight 0 leaves extra width to the input columns.
		mainCol = 5;	   // 6 columns in mainPanel bag
		mainRow = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = mainCol; 		// "5"
		constraints.gridy = mainRow; 		// "0"
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 7;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10,0,5); 	// top,left,bottom,right
		gridbag.setConstraints( imagePanel, constraints );
		mainPanel.add( imagePanel );

		/** TITLE **/
		row = col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);

		JLabel titleLabel = new JLabel(settings.translate(labels[33])+ "");
		applyFont(titleLabel);
		gridbag.setConstraints( titleLabel, constraints );
		mainPanel.add(titleLabel);

		GridBagLayout bag1 = new GridBagLayout();
		GridBagConstraints c1 = new GridBagConstraints();
		JPanel p1 = new JPanel(bag1);

		titleField = new EditMenuField(Colors.getDefault(),128);
		titleField.setEditable(editable);
		applyFont(titleField);

		c1.anchor = GridBagConstraints.WEST;
		c1.gridx = 0;
		c1.gridy = 0;
		c1.gridwidth = 1;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.weightx = .1;
		c1.weighty = 0.0;
		c1.insets = new Insets(0,0,0,0);
		bag1.setConstraints(titleField,c1);
		p1.add(titleField);

		favoriteBox = new ChangeTrackingCheckBox(labels[4]);
		favoriteBox.setEnabled(editable);
		favoriteBox.addActionListener(this);
		applyFont(favoriteBox);

		// The box was created and wired above in every case; only its placement depends on
		// showExtras.
		if (showExtras) {
			c1.anchor = GridBagConstraints.WEST;
			c1.gridx = 1;
			c1.gridy = 0;
			c1.gridwidth = 1;
			c1.gridheight = 1;
			c1.fill = GridBagConstraints.NONE;
			c1.weightx = 0.0;
			c1.weighty = 0.0;
			c1.insets = new Insets(0,5,0,0);
			bag1.setConstraints( favoriteBox, c1 );
			p1.add( favoriteBox );
		}

		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		// A width of 3 spans columns 1 to 3.
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.10;
		constraints.weighty = 0.00;
		constraints.insets = new Insets(3,5,1,10); 	// top,left,bottom,right
		gridbag.setConstraints( p1, constraints );
		mainPanel.add(p1);

		/** SORT TITLE **/
		row++;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);

		JLabel sortLabel = new JLabel(settings.translate(labels[56])+ "");
		applyFont(sortLabel);
		gridbag.setConstraints( sortLabel, constraints );
		mainPanel.add(sortLabel);

		sortTitleField = new EditMenuField(Colors.getDefault(),128);
		sortTitleField.setEditable(editable);
		applyFont(sortTitleField);

		// Adds the two sort-title actions after the field's own menu entries. The popup listener
		// re-enables or disables them each time the menu opens.
		sortTitleField.addMenuSeparator();
		sortNameItem = sortTitleField.addMenuItem(labels[58],this);
		copyTitleItem = sortTitleField.addMenuItem(labels[17],this);
		sortTitleField.getPopupMenu().addPopupMenuListener(this);

		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.10;
		constraints.weighty = 0.00;

		// When the favorite box sits on the title row, the sort title gets a top inset of 1
		// instead of 3.
		if (showExtras) {
			constraints.insets = new Insets(1,5,1,10);
		} else {
			constraints.insets = new Insets(3,5,1,10); 	// top,left,bottom,right
		}
		gridbag.setConstraints( sortTitleField, constraints );
		mainPanel.add(sortTitleField);

		/** RANGE START **/
		row++;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);	// top,left,bottom,right

		rangeStartLabel = new JLabel(settings.translate(labels[48])+ "");
		applyFont(rangeStartLabel);
		gridbag.setConstraints( rangeStartLabel, constraints);
		mainPanel.add(rangeStartLabel);

 		rangeStart = new DatePickerField(true);
 		rangeStart.setEnabledState(editable);

		applyFont(rangeStart);

		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.10;
		constraints.weighty = 0.00;
		constraints.insets = new Insets(3,5,1,10); 	// top,left,bottom,right
		gridbag.setConstraints( rangeStart, constraints );
		mainPanel.add(rangeStart);

		/** SERIES **/
		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);
		JLabel seriesLabel = new JLabel(settings.translate(labels[61])+ "");
		applyFont(seriesLabel);
		gridbag.setConstraints( seriesLabel, constraints );
		mainPanel.add(seriesLabel);

		seriesField = new EditMenuField(Colors.getDefault(),128);
		seriesField.setEditable(editable);
		applyFont(seriesField);
		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(3,5,1,10);
		gridbag.setConstraints( seriesField, constraints );
		mainPanel.add(seriesField);

		/** RANGE END **/
		row++;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);	// top,left,bottom,right
		rangeEndLabel = new JLabel(settings.translate(labels[51])+ "");
		applyFont(rangeEndLabel);
		gridbag.setConstraints( rangeEndLabel, constraints);
		mainPanel.add(rangeEndLabel);

 		rangeEnd = new DatePickerField(true);
 		rangeEnd.setEnabledState(editable);

		applyFont(rangeEnd);

		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.10;
		constraints.weighty = 0.00;
		constraints.insets = new Insets(3,5,1,10); 	// top,left,bottom,right
		gridbag.setConstraints( rangeEnd, constraints );
		mainPanel.add(rangeEnd);

		/** EDITION **/
		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);

		JLabel editionLabel = new JLabel(settings.translate(labels[24])+ "");
		applyFont(editionLabel);
		gridbag.setConstraints( editionLabel, constraints);
		mainPanel.add(editionLabel);

		editionField = new EditMenuField(Colors.getDefault(),128);
		editionField.setEditable(editable);
		applyFont(editionField);

		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.10;
		constraints.weighty = 0.00;
		constraints.insets = new Insets(3,5,1,10);
		gridbag.setConstraints( editionField, constraints );
		mainPanel.add(editionField);

		/** FORMAT **/
		row++;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);

		JLabel formatLabel = new JLabel(settings.translate(labels[21])+ "");
		applyFont(formatLabel);
		gridbag.setConstraints( formatLabel, constraints);
		mainPanel.add(formatLabel);

 		// Index 0 is the blank entry. Entries 1 to n are in the order both formatIndexToCode and
 		// codeToFormatIndex expect, so adding or reordering entries here means changing both
 		// switches.
 		Vector v = new Vector();
		v.addElement("");

		// Category 1 adds four entries, category 2 five and category 3 nine. Any other category
		// leaves only the blank entry.
		switch( AppContext.getCategory()) {

			case 1:

				v.addElement(settings.translate(labels[63]));
				v.addElement(settings.translate(labels[57]));
				v.addElement(settings.translate(labels[2]));
				v.addElement(settings.translate(labels[6]));
				break;
			case 2:

				v.addElement(settings.translate(labels[15]));
				v.addElement(settings.translate(labels[26]));
				v.addElement(settings.translate(labels[37]));
				v.addElement(settings.translate(labels[9]));
				v.addElement(settings.translate(labels[41]));
				break;
			case 3:

				v.addElement(settings.translate(labels[52]));
				v.addElement(settings.translate(labels[13]));
				v.addElement(settings.translate(labels[53]));
				v.addElement(settings.translate(labels[0]));
				v.addElement(settings.translate(labels[42]));
				v.addElement(settings.translate(labels[66]));
				v.addElement(settings.translate(labels[10]));
				v.addElement(settings.translate(labels[25]));
				v.addElement(settings.translate(labels[69]));
				break;
			default:
		}

		// The same vector goes to all three combos, so format, condition and category offer the
		// same choices and use the same code mapping.
		formatCombo = new ComboBox2(v);
		formatCombo.setEditable(false);
		formatCombo.setUserEditable(editable);

		conditionCombo = new ComboBox2(v);
		conditionCombo.setEditable(false);
		conditionCombo.setUserEditable(editable);

		categoryCombo = new ComboBox2(v);
		categoryCombo.setEditable(false);
		categoryCombo.setUserEditable(editable);

		// Three equal-width cells with 5-pixel gaps, placed across columns 1 to 3.
		JPanel p4 = new JPanel( new GridLayout(1,3,5,0));
		p4.add(formatCombo);
		p4.add(conditionCombo);
		p4.add(categoryCombo);

		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.10;
		constraints.weighty = 0.00;
		constraints.insets = new Insets(3,5,1,8);
		gridbag.setConstraints( p4, constraints );
		mainPanel.add(p4);

		/** WEBSITE **/
		row++;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);	// top,left,bottom,right
		JLabel websiteLabel = new JLabel(settings.translate(labels[22])+ "");
		applyFont(websiteLabel);
		gridbag.setConstraints( websiteLabel, constraints);
		mainPanel.add(websiteLabel);

		urlField = new OpenLinkPanel(Colors.getDefault(),255);
		urlField.setEditableState(editable);
		applyFont(urlField);

 		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.10;
		constraints.weighty = 0.00;
		constraints.insets = new Insets(3,5,1,10);
		gridbag.setConstraints( urlField, constraints );
		mainPanel.add(urlField);

		/** LOCATION / OWNED **/
		row++;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);	// top,left,bottom,right

		JLabel locationLabel = new JLabel(settings.translate(labels[32])+ "");
		applyFont(locationLabel);
		gridbag.setConstraints( locationLabel, constraints);
		mainPanel.add(locationLabel);

		locationField = new EditMenuField(Colors.getDefault(),25);
		locationField.setEditable(editable);
		applyFont(locationField);

		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(3,5,1,10);
		gridbag.setConstraints( locationField, constraints );
		mainPanel.add(locationField);

		ownedBox = new ChangeTrackingCheckBox(labels[64]);
		ownedBox.setEnabled(editable);
		applyFont(ownedBox);

		// Skips column 2, so the owned box sits in column 3, the column of the series and edition
		// fields.
		col += 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .10;
		constraints.weighty = 0.00;
		constraints.insets = new Insets(3,5,1,10); 	// top,left,bottom,right
		gridbag.setConstraints( ownedBox, constraints );
		mainPanel.add( ownedBox );

		/** DESCRIPTION **/
		row++;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);	// top,left,bottom,right

		JLabel descriptionLabel = new JLabel(settings.translate(labels[36])+ "");
		applyFont(descriptionLabel);
		gridbag.setConstraints( descriptionLabel, constraints);
		mainPanel.add(descriptionLabel);

		descriptionArea = new TextArea(2,40);
		descriptionArea.setEditable(editable);
		applyFont(descriptionArea);
		JScrollPane descriptionScrollPane = new  JScrollPane( descriptionArea );

		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		// REMAINDER width on row 7 puts the description below the cover panel, across columns 1 to
		// 5. Vertical weight .1 lets it grow in height.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = .1;
		constraints.weighty = .1;
		constraints.insets = new Insets(3,5,1,10); 	// top,left,bottom,right
		gridbag.setConstraints( descriptionScrollPane, constraints );
		mainPanel.add(descriptionScrollPane);

		/** NOTES **/
		row++;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
  		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0,10, 0,5);	// top,left,bottom,right

		JLabel notesLabel = new JLabel(settings.translate(labels[12])+ "");
		applyFont(notesLabel);
		gridbag.setConstraints( notesLabel, constraints);
		mainPanel.add( notesLabel );

		notesArea =  new TextArea(4,40);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setMaxLength(32768);
		notesArea.setEditable(editable);
		applyFont(notesArea);
		JScrollPane notesScrollPane = new JScrollPane( notesArea );

		col++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = .1;
		// Vertical weight .2 against the description's .1 gives notes twice the description's
		// share of extra height.
		constraints.weighty = .2;
		constraints.insets = new Insets(3,5,1,10); 	// top,left,bottom,right
		gridbag.setConstraints( notesScrollPane, constraints );
		mainPanel.add(notesScrollPane);

		// The whole form scrolls when the dialog is smaller than the layout, moving 10 pixels per
		// unit step.
		JScrollPane mainScrollPane = new JScrollPane(mainPanel);
		mainScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		mainScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// Added to the BorderLayout at the position named by this label.
		add(mainScrollPane,labels[19]);
		// A new panel starts with no pending changes and nothing saved.
		dirty = false;
		saved = false;	// start out false
	}

	/**
	 * Loads the record with the given title, or clears the fields if there is none.
	 * @param value
	 */
	public void loadItem( String value,int defaultFormat ) {

		// A blank value puts the panel in new-record mode with item null. Otherwise the record
		// comes from findOrCreate. When that returns null, the title is prefilled from value. Both
		// of those paths set only the format combo from defaultFormat and skip updateRangeLabels.
		LogConfig.rootLogger.debug(labels[47] + value );
		resetFields();
		if( DateParser.isBlank( value ) ) {
			item = null;
			formatCombo.setSelectedIndex(codeToFormatIndex(defaultFormat));
			// Locking after the reset makes the cleared, default-format state the baseline, so
			// hasChanges stays false until the user edits something.
			lockFields();
			return;
			}
		else {
			item = Publication.findOrCreate( AppContext.getDatabase(),value,false);
			if( item == null ) {
					// no such record -- default to initial title
				titleField.setText(value);
				formatCombo.setSelectedIndex(codeToFormatIndex(defaultFormat));
				// Locking after setText makes the prefilled title part of the baseline. On its own
				// it is not a change, so save returns true without inserting anything.
				lockFields();
				return;
				}
			else {
				// loadFields must run before lockFields. In the opposite order, every loaded value
				// would stay marked as changed.
				loadFields();
				lockFields();
				saved = false;
				// Runs after locking, so it reads the date fields' modified flags just cleared by
				// lockFields.
				updateRangeLabels();
				}
			}
	}

	/**
	 * Loads the record with the given id, or clears the fields if there is none.
	 * @param id
	 */
	public void loadItemById( long id,int defaultFormat ) {

		// Same flow as loadItem, keyed by id. -1 means new-record mode, which is the value
		// getItemId returns when item is null. Unlike loadItem, a missing record leaves the title
		// blank.
		LogConfig.rootLogger.debug(labels[29] + id );
		resetFields();
		if( id == -1 ) {
			item = null;
			formatCombo.setSelectedIndex(codeToFormatIndex(defaultFormat));
			lockFields();
			return;
			}
		else {
			item = Publication.findById( AppContext.getDatabase(),id);
			if( item == null ) {
					// no such record
				formatCombo.setSelectedIndex(codeToFormatIndex(defaultFormat));
				lockFields();
				return;
				}
			else {
				loadFields();
				lockFields();
				saved = false;
				updateRangeLabels();
				}
			}
	}
	/**
	 * Checks for date errors in the DateFields
	 * @return true if both fields were parsed successfully
	 */
	public boolean validateRange() {

		// The end field is checked only if the start field passes, so one call reports at most one
		// field.
		if (!rangeStart.commitIfValid(false)) {
			return false;
		} else if (!rangeEnd.commitIfValid(false)) {
			return false;
		}
		return true;
	}
	/**
	 * Saves any changes in the database.
	 * @return false if a required field is blank, else true
	 */
	public boolean save () {

			// With no changes nothing is written and true is returned before any validation, so an
			// untouched blank form is never rejected.
			if( !hasChanges() ) {
				return true;
				}

			// Title and sort title are both required. A blank one shows an error, focuses that
			// field and returns false, leaving item and the database untouched.
			if( DateParser.isBlank(titleField.getText())) {
				Dialogs.showError(dialogOwner,null, settings.translate(labels[7]),settings.translate(labels[43]));
				titleField.requestFocus();
				return false;
				}

			if( DateParser.isBlank(sortTitleField.getText())) {
				Dialogs.showError(dialogOwner,null, settings.translate(labels[65]),settings.translate(labels[44]));
				sortTitleField.requestFocus();
				return false;
				}

			boolean isnew = false;

			// In new-record mode a fresh record is created and later inserted; otherwise the
			// existing one is updated.
			if( item == null ) {
				item = new Publication();
				isnew = true;
				}

			// Each input goes to the setter paired with it here. loadFields reads the values back
			// through the matching getters, for example sortTitleField through setAuthor and
			// getAuthor, so a pairing changed here must change there too.
			item.setTitle( titleField.getText() );
			item.setLoaned( favoriteBox.isSelected() );
			item.setAuthor( sortTitleField.getText() );
			item.setAddedDate( rangeStart.getDateValue( ) );
			item.setPublisher( seriesField.getText() );
			item.setPublishedDate( rangeEnd.getDateValue( ) );
			item.setSeries( editionField.getText() );
			// Combo indexes become stored codes, and the blank entry stores -1. For example,
			// category 2 with index 3 stores 7.
			item.setYear( formatIndexToCode(formatCombo.getSelectedIndex()));
			item.setPages( formatIndexToCode(conditionCombo.getSelectedIndex()));
			item.setEdition( formatIndexToCode(categoryCombo.getSelectedIndex()));
			item.setURL( urlField.getLink());
			item.setIsbn( locationField.getText());
			item.setOwned( ownedBox.isSelected());
			item.setDescription( descriptionArea.getText());
			item.setNotes( notesArea.getText());

			// Moves the notes caret to the start so the text shows from its top.
			notesArea.setCaretPosition(0);

			PreparedStatement stmt = null;

			try {
				if( isnew ) {
					stmt = item.buildInsert();
					}
				else {
					stmt = item.buildUpdate();
					}
				// For a new record, the generated key read afterwards becomes the record id. The
				// cover statement needs that id as its second parameter.
				stmt.executeUpdate();

				DatabaseManager db = AppContext.getDatabase();
				if( isnew ) {
					item.setId(db.getGeneratedKey(stmt));
					}

				// The cover statement runs only when imageBytes is non-null. Parameter 1 is the
				// bytes and parameter 2 the record id.
				if( imageBytes != null ) {

					String updateCoverParam = labels[3];
					LogConfig.rootLogger.debug(labels[20] + updateCoverParam);
					stmt = db.prepareStatement(updateCoverParam);
					stmt.setBytes(1,imageBytes);
					stmt.setLong(2,item.getId());
					stmt.executeUpdate();
					}

				// The saved flag, the view refresh, the modified flag and the owner refresh happen
				// only when every statement above completed without an SQLException.
				saved = true;
				MainView.getInstance().refresh();
				MainView.setModified(true);
				if (owner != null) {
					owner.refreshDocument();
				}
				}
			catch( SQLException ex ) {
				ex.printStackTrace();
				}

			return true;
		}

	public void delete() {

		// A null item has never been stored, so there is nothing to delete.
		if( item == null ) {
			return;
			}

		Statement stmt = null;
		try {
			DatabaseManager db = AppContext.getDatabase();
			stmt = db.createStatement();
			// The SQL is built by appending the record id to labels[30].
			db.executeUpdate2(stmt,labels[30] + item.getId() +"" );
			saved = true;
			// After the delete, getItemId returns -1, and a later save would insert a new record.
			item = null;
			MainView.getInstance().refresh();
			MainView.setModified(true);
			if (owner != null) {
				owner.refreshDocument();
			}
		}
		catch( SQLException ex ) {
			ex.printStackTrace();
		}
		// Closing has its own try, so a failure to close is only logged at debug level.
		try {
			stmt.close();
			}
		catch( SQLException ex ) {
			LogConfig.rootLogger.debug(ex,ex);
			}
	}

	public long getItemId() {
		if( item == null ) {
			// Returns the same -1 that loadItemById treats as new-record mode.
			return -1L;
		}
		return item.getId();
	}

	public String getTitle() {

		// Null only before buildLayout has created the field.
		if( titleField == null ) {
			return null;
			}
		return titleField.getText();
	}

	public int getFormatCode() {
		// Returns the code for the selected entry, or -1 when the blank entry is selected.
		return formatIndexToCode(formatCombo.getSelectedIndex());
	}
	
	/**
	 * Maps a format combo index to the stored format code for the current category.
	 */
	protected int formatIndexToCode( int index ) {
		// The inverse of codeToFormatIndex for the current category. Index 0 and any index past
		// the category's list return -1. Category 3 reuses codes 1, 2 and 6 from categories 1 and
		// 2 (index 2 gives 1, index 5 gives 2, index 3 gives 6), and its other entries take codes
		// 10 to 15. Any other category returns -1.
		switch( AppContext.getCategory() ) {
			case 1:
				switch( index ) {
					case 1:
						return 1;
					case 2:
						return 2;
					case 3:
						return 3;
					case 4:
						return 4;
					default:
						return -1;
				}
			case 2:
				switch( index ) {
					case 1:
						return 5;
					case 2:
						return 6;
					case 3:
						return 7;
					case 4:
						return 8;
					case 5:
						return 9;
					default:
						return -1;
				}
			case 3:
				switch( index ) {
					case 1:
						return 10;
					case 2:
						return 1;
					case 3:
						return 6;
					case 4:
						return 11;
					case 5:
						return 2;
					case 6:
						return 12;
					case 7:
						return 13;
					case 8:
						return 14;
					case 9:
						return 15;
					default:
						return -1;
				}
			default:
				return -1;
		}
	}


	/**
	 * Maps a stored format code to the format combo index for the current category.
	 */
	protected int codeToFormatIndex( int format ) {
		// Returns the combo index for a stored code. A code outside the current category's list
		// returns -1, while an unknown category returns 0, the blank entry. For example, category
		// 3 with code 6 gives 3, and formatIndexToCode(3) gives 6 back. Category 1 with code 6
		// gives -1.
		switch( AppContext.getCategory() ) {
			case 1:
				switch( format ) {
					case 1 :
						return 1;
					case 2 :
						return 2;
					case 3 :
						return 3;
					case 4 :
						return 4;
					default :
						return -1;
				}
			case 2:
				switch( format ) {
					case 5 :
						return 1;
					case 6 :
						return 2;
					case 7 :
						return 3;
					case 8 :
						return 4;
					case 9 :
						return 5;
					default:
						return -1;
				}
			case 3:
				switch( format ) {
					case 1:
						return 2;
					case 2:
						return 5;
					case 6:
						return 3;
					case 10:
						return 1;
					case 11:
						return 4;
					case 12:
						return 6;
					case 13:
						return 7;
					case 14:
						return 8;
					case 15:
						return 9;
					default:
						return -1;
				}
			default:
				return 0;
			}
	}

	public boolean chooseCoverImage() {

		// Opens a chooser, reads the chosen file into imageBytes, shows a scaled copy and sets
		// dirty so save writes the cover. Returns false when nothing is chosen or when reading or
		// scaling throws.
		LogConfig.rootLogger.debug(labels[14]);
		FileChooser fc = new FileChooser(null,settings.translate(labels[62]),settings.translate(labels[8]));
		fc.setFilterType(7);
		fc.setDialogMode(1);
		fc.showDialog();
		String selectedPath = fc.getSelectedPath();
		// A blank path means nothing was chosen; no state has changed yet.
		if (DateParser.isBlank(selectedPath)) {
			return false;
		}
		LogConfig.rootLogger.debug(labels[68] + selectedPath);
		ImageIcon resizedIcon;
		// The clear button is disabled during the read and re-enabled only on success, so a failed
		// load leaves it disabled.
		clearImageButton.setEnabled(false);
		// Stores the chooser's directory in settings under this label key.
		settings.put(labels[5],fc.getDirectory().getPath());
		try {
			// The file's bytes are kept exactly as read; only the displayed icon is scaled.
			imageBytes = FileUtils.readBytes(selectedPath);
			resizedIcon = scaleToFit( new ImageIcon(imageBytes));
			coverImage.setIcon(resizedIcon);
			dirty = true;
			clearImageButton.setEnabled(true);
		} catch( Exception ex ) {
			Dialogs.showError(dialogOwner,null,settings.translate(labels[16]),settings.translate(labels[49]));
			return false;
		}
		return true;
	}

	public ImageIcon scaleToFit( ImageIcon src ) {

		// the panel is not sized until it is shown, so use a default size until then

		Dimension maxdim;

		boolean resize;

		// Until the panel is showing, coverImage has no real size, so a fixed bound of 110 by 140
		// is used.
		if (!isShowing())
			maxdim = new Dimension(110,140);
		else
			maxdim = coverImage.getSize();

		LogConfig.rootLogger.debug(labels[23]+maxdim.toString());

		int width, height;
		width = src.getIconWidth();
		height = src.getIconHeight();

		// scale image if too big to fit
		resize = false;
		// Height is fitted first, then width, each step keeping the aspect ratio. The compound
		// assignment truncates the float product to int. With a 110x140 bound, a 220x280 image
		// becomes 110x140 in the height step and passes the width test. A 400x100 image skips the
		// height step; the width step gives a height of 100*110/400 = 27.5, truncated to 27, and a
		// width of 110.
		if( height > maxdim.height) {
			width *= (( (float)maxdim.height )/ height);
			height = maxdim.height;
			resize = true;
		}
		if( width > maxdim.width) {
			height *= (( (float)maxdim.width )/ width);
			width = maxdim.width;
			resize = true;
		}

		if( resize ) {
			LogConfig.rootLogger.debug(labels[28] + src.getIconWidth() + "" + src.getIconHeight() + labels[60] + width + "" + height);
			// Replaces the image inside src and returns the same object. Images already within the
			// bound come back unchanged and are never enlarged.
			src.setImage( src.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
		}
		return src;
	}

	public void clearCover() {

		// Restores the default icon, drops the cover bytes and sets dirty so hasChanges reports a
		// change.
		coverImage.setIcon( Publication.loadIcon());
		imageBytes = null;
		dirty = true;
	}

	public void resetFields() {

		// Clears every input and the cover but leaves item, dirty and the change baselines alone.
		// Callers run lockFields afterwards to make the empty state the baseline.
		coverImage.setIcon( Publication.loadIcon());
		imageBytes = null;
		titleField.setText(null);
		favoriteBox.setSelected(false);
		sortTitleField.setText(null);
		rangeStart.setDateValue(null);
		seriesField.setText(null);
		rangeEnd.setDateValue(null);
		editionField.setText(null);
		formatCombo.setSelectedIndex( 0 );
		conditionCombo.setSelectedIndex( 0 );
		categoryCombo.setSelectedIndex( 0 );
		urlField.setLink(null);
		locationField.setText( null );
		ownedBox.setSelected( false );
		descriptionArea.setText(null);
		notesArea.setText(null);
	}

	/**
	 * Populates the UI fields from the record.
	 */
	public void loadFields() {

		// Requires a non-null item. imageBytes takes the stored cover, so a later save of this
		// record writes these bytes back even if the cover was never touched. With no stored
		// cover, the default icon set by resetFields stays.
		imageBytes = item.getCoverImage();

		if( imageBytes != null ){
			ImageIcon resizedIcon = scaleToFit( new ImageIcon(imageBytes));
			coverImage.setIcon( resizedIcon );
			}

		titleField.setText(item.getTitle());
		favoriteBox.setSelected(item.isLoaned());
		sortTitleField.setText(item.getAuthor());
		rangeStart.setDateValue(item.getAddedDate());
		seriesField.setText(item.getPublisher());
		rangeEnd.setDateValue(item.getPublishedDate());
		editionField.setText(item.getSeries());
		// Stored codes become combo indexes through codeToFormatIndex, using whichever category is
		// current.
		formatCombo.setSelectedIndex(codeToFormatIndex(item.getYear()));
		conditionCombo.setSelectedIndex(codeToFormatIndex(item.getPages()));
		categoryCombo.setSelectedIndex(codeToFormatIndex(item.getEdition()));
		urlField.setLink(item.getURL());
		locationField.setText(item.getIsbn());
		ownedBox.setSelected(item.isOwned());
		descriptionArea.setText(item.getDescription());
		notesArea.setText(item.getNotes( ));
		// Scrolls the notes back to their start after loading.
		notesArea.setCaretPosition(0);
	}

	public void lockFields() {

		// Makes the current values the baseline for every tracked input and clears dirty, so
		// hasChanges is false until the next edit. It must run after the inputs are filled.
		dirty = false;
		titleField.saveText(false);
		sortTitleField.saveText(false);
		rangeStart.updateLastText(false);
		seriesField.saveText(false);
		rangeEnd.updateLastText(false);
		editionField.saveText(false);
		formatCombo.setChanged(false);
		conditionCombo.setChanged(false);
		categoryCombo.setChanged(false);
		urlField.setFieldEnabled(false);
		locationField.saveText(false);
		ownedBox.markChanged(false);
		favoriteBox.markChanged(false);
		descriptionArea.setChanged(false);
		notesArea.setChanged(false);
	}

	/**
	 * Tells if any fields in the record are modified.
	 */
	public boolean hasChanges() {

		// dirty covers changes that have no per-field flag: a cover loaded, pasted or cleared, and
		// a sort title generated or copied from the popup menu.
		if( dirty ) {
			return true;
			}
		else {
			if(	(titleField.isChanged() ||
				sortTitleField.isChanged() ||
				rangeStart.isModified() ||
				seriesField.isChanged() ||
				rangeEnd.isModified() ||
				editionField.isChanged() ||
				formatCombo.isChanged() ||
				conditionCombo.isChanged() ||
				categoryCombo.isChanged() ||
				urlField.isChanged() ||
				locationField.isChanged() ||
				ownedBox.isChanged() ||
				favoriteBox.isChanged() ||
				descriptionArea.isChanged() ||
				notesArea.isChanged()
				)) {
				return true;
				}
			}
		return false;
	}

	public boolean isSaved() {
		// True once a save or delete has completed since the last load of an existing record.
		return saved;
	}

	public void generateSortTitle() {

		// Starts from the sort title text and falls back to the title when that is blank. If both
		// are blank, nothing changes.
		String name = sortTitleField.getText();
		if (DateParser.isBlank(name)) {
			name = titleField.getText();
		}
		if (DateParser.isBlank(name)) {
			return;
		}
		name = name.trim();
		// Set before rewriting, so the generated text counts as a change even when it equals the
		// old text.
		dirty = true;

		int i;
		if ((i = name.indexOf("")) != -1) {
			sortTitleField.setText(name);
		} else {
			String temp = name.toLowerCase();
			// The prefix tests use a lowercased copy, so they ignore case, while the text written
			// keeps the original case.
			if (temp.startsWith(labels[46])) {
				sortTitleField.setText(name.substring(4) + labels[40]);
			} else if (temp.startsWith(labels[70])) {
				sortTitleField.setText(name.substring(2) + labels[38]);
			} else {
				// In this branch the last word moves to the front, joined by labels[34]: "Alpha
				// Beta Gamma" becomes "Gamma" + labels[34] + "Alpha Beta". A single word is
				// written unchanged.
				if ((i = name.lastIndexOf(" ")) != -1) {
					sortTitleField.setText(name.substring(i + 1).trim() + labels[34] + name.substring(0,i).trim());
				} else {
					sortTitleField.setText(name);
				}
			}
		}
	}

	public void copyTitleToSort() {

		// Copies the trimmed title into the sort title and sets dirty. A blank title leaves both
		// fields untouched.
		String text = titleField.getText();
		if (DateParser.isBlank(text)) {
			return;
		}
		text = text.trim();
		dirty = true;

		sortTitleField.setText(text);
	}

	public void updateRangeLabels() {

		// The modified flags are captured before the format calls and handed back to
		// updateLastText afterwards, in both branches.
		boolean v1Modified = rangeStart.isModified();
		boolean v2Modified = rangeEnd.isModified();

		// A selected favorite box uses long formats. Otherwise the default formats apply first,
		// and a setting may then switch them.
		if (favoriteBox.isSelected()) {

			rangeStartLabel.setText(settings.translate(labels[27]) + "" );
			rangeEndLabel.setText(settings.translate(labels[67]) + "" );
			rangeStart.useLongFormats();
			rangeEnd.useLongFormats();

			rangeStart.updateLastText(v1Modified);
			rangeEnd.updateLastText(v2Modified);
			return;
		} else {
			rangeStartLabel.setText(settings.translate(labels[18]) + "" );
			rangeEndLabel.setText(settings.translate(labels[54]) + "" );
			rangeStart.useDefaultFormats();
			rangeEnd.useDefaultFormats();
			// A setting of 2 selects short formats and 3 selects long ones. 1, the fallback, or
			// any other value keeps the default formats.
			int rangeFormat = settings.getInt(labels[45],1);
			if (rangeFormat == 2) {
				rangeStart.useShortFormats();
				rangeEnd.useShortFormats();
			}
			if (rangeFormat == 3) {
				rangeStart.useLongFormats();
				rangeEnd.useLongFormats();
			}
		}

		rangeStart.updateLastText(v1Modified);
		rangeEnd.updateLastText(v2Modified);
	}

	protected void applyFont( Component c ) {

		// If the font setting is missing, the component keeps its own font.
		Font font = settings.getFont( labels[11] );
		if(font != null ) {
			c.setFont( font );
			}
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		// Dispatches on the identity of the event source, and every branch but the favorite box
		// returns at once. The cast holds because every source registered here is a Component:
		// buttons, menu items and a check box.
		Component source = (Component)event.getSource();

		if (source == loadImageButton) {
			chooseCoverImage();
			return;
		} else if (source == clearImageButton) {
			clearCover();
			return;
		} else if (source == sortNameItem) {
			generateSortTitle();
			return;
		} else if (source == copyTitleItem) {
			copyTitleToSort();
			return;
		} else if (source == favoriteBox) {
			updateRangeLabels();
		}
	}

	@Override
	public void stateChanged(ChangeEvent event) {

		ImageIcon resizedIcon;

		// coverImage is the only ChangeListener source registered, so this cast holds.
		ImagePasteLabel label = (ImagePasteLabel)event.getSource();
		ImageIcon icon = (ImageIcon)label.getIcon();
		// An icon that isMediaImage rejects clears the cover bytes and disables the clear button.
		if (!MediaObject.isMediaImage(icon)) {
			clearImageButton.setEnabled(false);
			imageBytes = null;
			return;
		}
		clearImageButton.setEnabled(true);

		// The image is re-encoded in the format named by labels[50], so imageBytes holds encoded
		// image bytes in the form save stores.
		BufferedImage bi = (BufferedImage) icon.getImage();

		// With caching off, ImageIO encodes in memory without a temporary file.
		ImageIO.setUseCache(false);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi,labels[50],baos);
			baos.close();
		} catch (IOException e) {
			// On an IOException the trace is printed, and imageBytes still takes whatever bytes
			// reached the stream.
			e.printStackTrace();
		}
		imageBytes = baos.toByteArray();
		// The bytes are encoded from the full-size image before scaling, so the stored cover keeps
		// its original size.
		resizedIcon = scaleToFit(icon);

		coverImage.setIcon( resizedIcon );
		// Marks the cover as changed, since no field flag tracks it.
		dirty = true;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent event) {}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		// Recomputed each time the sort title menu opens. Both entries depend only on the title,
		// not on the sort title text.
		if( DateParser.isBlank( titleField.getText())) {
			sortNameItem.setEnabled(false);
			copyTitleItem.setEnabled(false);
		} else {
			sortNameItem.setEnabled(true);
			copyTitleItem.setEnabled(true);
		}
	}
}
