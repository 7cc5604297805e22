/*
 * Abstract Swing editor for one media record: initLayout builds a button bar, a read-only info
 * editor, a split pane that pairs cover images with a detail area, a large set of labelled input
 * widgets and up to ten configurable custom fields, and leaves subclasses to place the widgets and
 * to load, save and compare records. Widgets are editable only when the current database's access
 * mode is 0. Popup menus on text fields and combos carry a search item; popupMenuWillBecomeVisible
 * decides whether it is enabled, and actionPerformed turns a click into a SearchState query. Cover
 * edits are mirrored both ways between the front and back labels and the cover browser through
 * stateChanged. Labels, setting keys and messages come from a static string table that is filled
 * once, when the class loads, by decodeBlock.
 */
package com.cynedor.ui2;

import static com.cynedor.core.LogConfig.rootLogger;

import com.cynedor.bookmarks.EditableItemComboBox;
import com.cynedor.bookmarks.ItemComboBox;
import com.cynedor.bookmarks.NamedItem;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.DoubleSpinnerModel;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.ImagePasteLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MessagePanel;
import com.cynedor.ui.PersistentSplitPane;
import com.cynedor.ui.TextArea;
import com.cynedor.ui.TrackingScrollPane;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.Launcher;
import com.cynedor.core.Settings;
import com.cynedor.actions.Action2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Implements all four listener interfaces so that one instance handles its own buttons, menu
 * items, cover labels, tab changes, info links and popup menus; subclasses add the record-specific
 * behaviour through the abstract methods.
 */
public abstract class MediaEditorPanel extends JPanel implements ActionListener,ChangeListener,HyperlinkListener,PopupMenuListener{	
	/**
	 * Shared GridBag insets for the subclass layouts, in top, left, bottom, right order; fields
	 * and labels get a 5-pixel left gap and a 2-pixel gap below, and wide fields get a 10-pixel
	 * left gap.
	 */
	public static final Insets fieldInsets = new Insets(0,5,2,0);
	public static final Insets wideFieldInsets = new Insets(0,10,2,0);	
	public static final Insets labelInsets = new Insets(0,5,2,0);	
	public static final Insets tightInsets = new Insets(0,0,2,0);	
	public static final Insets buttonInsets = new Insets(0,5,2,5);
	public static final Insets groupInsets = new Insets(0,5,4,0);	
	/**
	 * Assigned from Settings.getInstance() in each instance's initLayout and shared by all
	 * instances; it is null until the first panel is built, so the instance methods that read it
	 * depend on a constructor having run.
	 */
	protected static Settings settings=null;
	/**
	 * 
	 * @return	The default font we use.
	 */
	public static Font defaultFont(){
		// Builds a throwaway EditMenuField on every call only to read the font it starts with.
		return new EditMenuField().getFont();
	}
	/**
	 * 
	 * @return	The configured font to use for media entry.
	 */
	public static Font configuredFont(){
		// Falls back to defaultFont when the settings hold no font under this key.
		Font font=Settings.getInstance().getFont(strings[115]);
		return (null == font)?defaultFont():font;
	}
	protected AppContext context;
	/**
	 * True only when the current database's access mode is 0; set once in initLayout and copied
	 * there into the editable or enabled state of each widget.
	 */
	protected boolean canEdit;
	/**
	 * Starts at 0, so the first setViewMode call reports a change unless the resolved mode is also
	 * 0.
	 */
	protected int viewMode;
	protected MessagePanel parentFrame;
	protected SearchState searchState;
	protected JTabbedPane tabbedPane;
	protected JPanel topPanel;
	protected TrackingScrollPane infoScrollPane;
	protected JPanel infoPanel;
	protected JEditorPane infoEditor;
	protected PersistentSplitPane splitPane;
	protected JScrollPane imageScrollPane;
	protected JPanel imagePanel;
	protected JPanel detailPanel;
	protected JScrollPane detailScrollPane;
	protected JPanel detailInnerPanel;
	protected GridBagLayout detailLayout;
	protected GridBagConstraints detailConstraints;
	protected TrackingScrollPane browserScrollPane;
	protected MediaEditPanel2 coverBrowser;
	protected JScrollPane bottomScrollPane;
	protected JPanel bottomInnerPanel;
	protected GridBagLayout bottomLayout;
	protected GridBagConstraints bottomConstraints;
	protected JPanel buttonPanel;
	protected LocalizedButton saveButton;
	protected LocalizedButton undoButton;
	protected LocalizedButton deleteButton;
	protected LocalizedButton copyButton;
	protected LocalizedButton linkButton;
	/**
	 * Read from settings with default 0: 0 puts images above the details, 1 left, 2 below, 3
	 * right; it picks both the cover arrangement and the split pane orientation.
	 */
	protected int splitMode;
	/**
	 * 0 shows only the front cover, 1 shows front and back, and 2 hides the images entirely.
	 */
	protected int coverMode;
	protected boolean showImages;
	protected ImagePasteLabel frontCover;
	protected ImagePasteLabel backCover;
	protected int imageWidth;
	/**
	 * Tab index that validateInputs selects when a field fails so the user sees the bad field;
	 * this class never assigns it, so it stays 0 unless a subclass sets it.
	 */
	protected int selectedPane;
	protected int  imageHeight;
	protected int targetSize;
	/**
	 * Set to -1 at the end of initLayout.
	 */
	protected int selectedTab;
	/**
	 * Becomes true once initLayout places at least one custom field row.
	 */
	protected boolean hasCustomFields;
	/**
	 * -1 means no record is loaded; deleteItem returns at once in that case, and saveItem passes
	 * the value on unchanged.
	 */
	protected long itemId;
	protected DatePickerField firstDateField;
	protected LocalizedLabel firstDateLabel;
	protected DatePickerField secondDateField;
	protected LocalizedLabel secondDateLabel;
	protected EditableItemComboBox list12Combo;
	protected LocalizedLabel list12Label;
	protected JMenuItem list12MenuItem;
	protected FocusAwareSpinner numberSpinner;
	protected LocalizedLabel numberLabel;
	protected EditMenuField wideTextField;
	protected ItemComboBox list13Combo;
	protected LocalizedLabel list13Label;
	protected EditableItemComboBox list14Combo;
	protected LocalizedLabel list14Label;
	protected JMenuItem list14MenuItem;
	protected EditableItemComboBox list15Combo;
	protected LocalizedLabel list15Label;
	protected JMenuItem list15MenuItem;
	protected EditableItemComboBox list16Combo;
	protected LocalizedLabel list16Label;
	protected JMenuItem list16MenuItem;
	protected EditableItemComboBox list17Combo;
	protected LocalizedLabel list17Label;
	protected EditableItemComboBox list17SecondCombo;
	protected LocalizedLabel list17SecondLabel;
	protected EditableItemComboBox list18Combo;
	protected LocalizedLabel list18Label;
	protected JMenuItem list18MenuItem;
	protected EditableItemComboBox list18SecondCombo;
	protected LocalizedLabel list18SecondLabel;
	protected JMenuItem list18SecondMenuItem;
	protected EditableItemComboBox list18ThirdCombo;
	protected LocalizedLabel list18ThirdLabel;
	protected JMenuItem list18ThirdMenuItem;
	protected EditableItemComboBox list19Combo;
	protected LocalizedLabel list19Label;
	protected JMenuItem list19MenuItem;
	protected EditMenuField searchTextField;
	protected LocalizedLabel searchTextLabel;
	protected JMenuItem searchTextMenuItem;
	protected JScrollPane largeTextScrollPane;
	protected TextArea largeTextArea;
	protected LocalizedLabel largeTextLabel;
	protected JScrollPane smallTextScrollPane;
	protected TextArea smallTextArea;
	protected LocalizedLabel smallTextLabel;
	protected DatePickerField firstDisplayDateField;
	protected LocalizedLabel firstDisplayDateLabel;
	protected DatePickerField secondDisplayDateField;
	protected LocalizedLabel secondDisplayDateLabel;
	protected EditableItemComboBox list20Combo;
	protected LocalizedLabel list20Label;
	protected JMenuItem list20MenuItem;
	protected GridPairPanel secondValuePair;
	protected LocalizedLabel secondValueLabel;
	protected FocusAwareSpinner secondValueSpinner;
	protected DatePickerField secondValueDateField;
	protected EditableItemComboBox list21Combo;
	protected LocalizedLabel list21Label;
	protected FocusAwareSpinner decimalSpinner;
	protected LocalizedLabel decimalLabel;
	protected GridPairPanel firstValuePair;
	protected JPanel smallFieldPanel;
	protected EditMenuField smallField;
	protected FocusAwareSpinner firstValueSpinner;
	protected DatePickerField firstValueDateField;
	protected ChangeTrackingCheckBox firstCheckBox;
	protected ChangeTrackingCheckBox secondCheckBox;
	protected FilePathField filePathField;
	protected LocalizedLabel filePathLabel;
	protected EditableItemComboBox list22Combo;
	protected LocalizedLabel list22Label;
	protected JMenuItem list22MenuItem;
	protected EditableItemComboBox list23Combo;
	protected LocalizedLabel list23Label;
	protected JMenuItem list23MenuItem;
	protected EditMenuField codeField;
	protected LocalizedLabel codeLabel;
	protected FocusAwareSpinner codeSpinner;
	/**
	 * applyBorder does nothing while this is null; this class never assigns it.
	 */
	protected Border panelBorder;
	/**
	 * Ten slots, each an EditMenuField or, for input mode 2, a ChangeTrackingCheckBox.
	 */
	protected JComponent[] customFields;
	/**
	 * Parallel to customFields; an entry is null exactly where the slot holds a check box, which
	 * lets actionPerformed and popupMenuWillBecomeVisible treat the slot as a text field whenever
	 * its item is non-null.
	 */
	protected JMenuItem[] customMenuItems;
	protected GridPairPanel thirdValuePair;
	protected LocalizedLabel thirdValueLabel;
	protected FocusAwareSpinner thirdValueSpinner;
	protected DatePickerField thirdValueDateField;
	protected GridPairPanel firstQuantityPair;
	protected LocalizedLabel firstQuantityLabel;
	protected FocusAwareSpinner firstQuantitySpinner;
	protected FocusAwareSpinner firstQuantityValueSpinner;
	protected GridPairPanel secondQuantityPair;
	protected LocalizedLabel secondQuantityLabel;
	protected FocusAwareSpinner secondQuantitySpinner;
	protected FocusAwareSpinner secondQuantityValueSpinner;
	protected GridPairPanel thirdQuantityPair;
	protected LocalizedLabel thirdQuantityLabel;
	protected FocusAwareSpinner thirdQuantitySpinner;
	protected FocusAwareSpinner thirdQuantityValueSpinner;
	protected ChangeTrackingCheckBox thirdCheckBox;
	protected EditMenuField shortTextField;
	protected LocalizedLabel shortTextLabel;
	protected FocusAwareSpinner largeNumberSpinner;
	protected LocalizedLabel largeNumberLabel;
	/**
	 * Filled once in the static initializer and read by direct index everywhere else, so every
	 * index used in this class must be below 117.
	 */
	private static final String[] strings;
	static {
		// Two blocks are decoded back to back into one array; the second starts at the index the
		// first returns, so the order of the two calls fixes which entry each index names.
		String[] decoded= new String[117];
		int count= decodeBlock("", 13, 104, decoded, 0);
		decodeBlock("", 18, 85, decoded, count);
		strings= decoded;
	}
	/**
	 * Decodes a block of length-prefixed chunks into <code>target</code>, starting at <code>count</code>.
	 *
	 * @return	The next free index in <code>target</code>.
	 */
	private static int decodeBlock(String block, int firstLength, int key, String[] target, int count){
		// Only the first chunk length is passed in; every later chunk is preceded by one char
		// whose numeric value is its length. With firstLength 13, pos moves from -1 to 0, chunk
		// [0,13) is decoded, pos becomes 13, the char there gives the next length n, pos moves to
		// 14 and chunk [14,14+n) follows.
		int length= block.length();
		int chunkLength= firstLength;
		int pos= -1;
		while(true) {
			// Starting pos at -1 makes this step land on 0 for the first chunk; on later passes it
			// steps over the length char.
			pos++;
			target[count++]= decode(block.substring(pos, pos + chunkLength), key);
			pos+= chunkLength;
			// Stops when no length char is left after the chunk just decoded.
			if(pos >= length)
				return count;
			chunkLength= block.charAt(pos);
		}
	}
	/**
	 * XORs each char with key XOR a mask chosen by the char's position modulo 7, so the same seven
	 * masks repeat along the chunk and applying it twice gives back the input; the do-while runs
	 * the body before it checks the length.
	 */
	private static String decode(String chunk, int key){
		char[] chars= chunk.toCharArray();
		int i= 0;
		do {
			int mask;
			switch(i % 7) {
				case 0:
					mask= 10;
					break;
				case 1:
					mask= 86;
					break;
				case 2:
					mask= 58;
					break;
				case 3:
					mask= 32;
					break;
				case 4:
					mask= 6;
					break;
				case 5:
					mask= 90;
					break;
				default:
					mask= 124;
					break;
			}
			chars[i]= (char)(chars[i] ^ (key ^ mask));
			i++;
		} while(i < chars.length);
		// Interning makes equal table entries share one String instance.
		return new String(chars).intern();
	}
	/**
	 * @param context	The AppContext state information.
	 */
	public MediaEditorPanel(AppContext context){
		// The context must be stored before initLayout runs, because initLayout reads the message
		// panel and the search state from it.
		rootLogger.debug(strings[17]);
		this.context=context;
		initLayout();
	}
	private void initLayout(){		
		// Overwrites the shared static with the current singleton each time a panel is built.
		settings= Settings.getInstance();
		MediaDatabase db = MediaDatabase.getCurrent();
		canEdit=true;
		// Any non-zero access mode makes the whole panel read-only.
		if(0 != db.getAccessMode())
			canEdit=false;
		parentFrame= context.getMessagePanel();
		searchState=context.getSearchState();
		setLayout(new BorderLayout());
		itemId=-1;
		tabbedPane= new JTabbedPane();
		applyFont(tabbedPane);
		// Tab changes also reach stateChanged, which ignores them because the tabbed pane is not a
		// cover label.
		tabbedPane.addChangeListener(this);
		// the top panel holds the button bar
		topPanel= new JPanel(new BorderLayout());
		buttonPanel= new JPanel();
		saveButton= new LocalizedButton(settings.getString(strings[6]));
		saveButton.setDefaultCapable(true);
		saveButton.addActionListener(this);
		// Save and copy follow canEdit, while undo, delete and link start disabled here.
		saveButton.setEnabled(canEdit);
		saveButton.setMnemonic('A'); 
		saveButton.setTooltip(strings[56],strings[20]);
		buttonPanel.add(saveButton);
		undoButton= new LocalizedButton(settings.getString(strings[0]));
		undoButton.setDefaultCapable(true);
		undoButton.addActionListener(this);
		undoButton.setEnabled(false);
		undoButton.setMnemonic('U'); 
		undoButton.setTooltip(strings[46], strings[107]);		
		buttonPanel.add(undoButton);
		deleteButton= new LocalizedButton(settings.getString(strings[96]));
		deleteButton.addActionListener(this);
		deleteButton.setEnabled(false);
		deleteButton.setMnemonic('D'); 
		deleteButton.setTooltip(strings[33], strings[107]);
		buttonPanel.add(deleteButton);
		copyButton= new LocalizedButton(settings.getString(strings[81]));
		copyButton.addActionListener(this);
		copyButton.setEnabled(canEdit);
		copyButton.setMnemonic('C');
		copyButton.setTooltip(strings[59], strings[107]);		
		buttonPanel.add(copyButton);
		linkButton= new LocalizedButton(settings.getString(strings[113]));
		linkButton.addActionListener(this);
		linkButton.setEnabled(false);
		linkButton.setMnemonic('L');
		linkButton.setTooltip(strings[63], strings[107]);
		// The link button is always created and listened to, but it is added to the bar only when
		// the settings are not restricted.
		if(!settings.isRestricted())
			buttonPanel.add(linkButton);		
		topPanel.add(buttonPanel, strings[31]);
		
		infoPanel= new JPanel(new BorderLayout());		
		
		infoEditor= new JEditorPane();
		infoEditor.setContentType(strings[64]);
		// The info view is read-only; activated links are routed to hyperlinkUpdate.
		infoEditor.setEditable(false);
		infoEditor.addHyperlinkListener(this);
		infoScrollPane= new TrackingScrollPane(infoEditor);
		infoPanel.add(strings[22], infoScrollPane);
		
		detailPanel= new JPanel(new BorderLayout());
		// determine the orientation of the split pane and the cover layout
		splitMode= settings.getInt(strings[44], 0);
		coverMode=settings.getInt(strings[87], 0);
		// build the image panel
		GridBagLayout imageLayout= new GridBagLayout();
		GridBagConstraints constraints= new GridBagConstraints();
		imagePanel= new JPanel(imageLayout);
		imagePanel.setBackground(Color.white);
		// create front and back covers
		frontCover= new ImagePasteLabel();
		// Both covers start with the small default image and accept edits only when the panel is
		// editable.
		frontCover.setImage(MediaObject.getSmallDefaultImage().getImage());
		frontCover.setEditable(canEdit);
		frontCover.setPopupSuppressed(true);
		frontCover.setMaxSize(65536);
		frontCover.setTargetSize(settings.getSize(strings[48]));
		frontCover.setKeepAspect(settings.getBoolean(strings[18]));
		frontCover.updateTooltip(strings[53], strings[70]);					
		// Edits to this label reach stateChanged, which copies the image into slot 0 of the cover
		// browser; the back cover maps to slot 2.
		frontCover.addChangeListener(this);
		backCover= new ImagePasteLabel();
		backCover.setImage(MediaObject.getSmallDefaultImage().getImage());
		backCover.setEditable(canEdit);
		backCover.setPopupSuppressed(true);
		backCover.setMaxSize(65536);
		backCover.setTargetSize(settings.getSize(strings[112]));
		backCover.setKeepAspect(settings.getBoolean(strings[110]));
		backCover.updateTooltip(strings[51], strings[100]);					
		backCover.addChangeListener(this);
		// position front and back covers according to configuration
		switch(splitMode) {
			case 0: // images above the details
				switch(coverMode) {
					case 0: // One Cover
						constraints.anchor= GridBagConstraints.CENTER;
						constraints.gridx= 0;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						// Zero weights keep each cover at its preferred size, so any extra space
						// goes around the covers.
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 1, 1, 1);
						imageLayout.setConstraints(frontCover, constraints);
						imagePanel.add(frontCover);
						break;
					case 1: // Front/Back side by side
						constraints.anchor= GridBagConstraints.NORTHEAST;
						constraints.gridx= 0;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 1, 1, 5);
						frontCover.setHorizontalAlignment(SwingConstants.RIGHT);
						imageLayout.setConstraints(frontCover, constraints);
						imagePanel.add(frontCover);
						constraints.anchor= GridBagConstraints.NORTHWEST;
						constraints.gridx= 1;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 5, 1, 1);
						backCover.setHorizontalAlignment(SwingConstants.LEFT);
						imageLayout.setConstraints(backCover, constraints);
						imagePanel.add(backCover);
						break;					
					default:
						break;					
				}
				break;					
			case 1: // images left of the details
				switch(coverMode) {
					case 0: // One Cover
						constraints.anchor= GridBagConstraints.CENTER;
						constraints.gridx= 0;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 1, 5, 1);
						imageLayout.setConstraints(frontCover, constraints);
						imagePanel.add(frontCover);
						break;
					case 1: // Front/Back stacked
						constraints.anchor= GridBagConstraints.SOUTH;
						constraints.gridx= 0;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 1, 5, 1);
						frontCover.setVerticalAlignment(SwingConstants.BOTTOM);
						imageLayout.setConstraints(frontCover, constraints);
						imagePanel.add(frontCover);
						constraints.anchor= GridBagConstraints.NORTH;
						constraints.gridx= 0;
						constraints.gridy= 1;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(5, 1, 1, 1);
						backCover.setVerticalAlignment(SwingConstants.TOP);
						imageLayout.setConstraints(backCover, constraints);
						imagePanel.add(backCover);
						break;
					default:
						break;
				}
				break;
			case 2: // images below the details
				switch(coverMode) {
					case 0: // One Cover
						constraints.anchor= GridBagConstraints.CENTER;
						constraints.gridx= 0;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 1, 1, 5);
						imageLayout.setConstraints(frontCover, constraints);
						imagePanel.add(frontCover);
						break;
					case 1: // Front/Back side by side
						constraints.anchor= GridBagConstraints.NORTHEAST;
						constraints.gridx= 0;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 1, 1, 5);
						frontCover.setHorizontalAlignment(SwingConstants.RIGHT);
						imageLayout.setConstraints(frontCover, constraints);
						imagePanel.add(frontCover);
						constraints.anchor= GridBagConstraints.NORTHWEST;
						constraints.gridx= 1;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 5, 1, 1);
						backCover.setHorizontalAlignment(SwingConstants.LEFT);
						imageLayout.setConstraints(backCover, constraints);
						imagePanel.add(backCover);
						break;
					default:
						break;
				}
				break;
			case 3: // images right of the details
				switch(coverMode) {
					case 0: // One Cover
						constraints.anchor= GridBagConstraints.CENTER;
						constraints.gridx= 0;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 1, 1, 5);
						imageLayout.setConstraints(frontCover, constraints);
						imagePanel.add(frontCover);
						break;
					case 1: // Front/Back stacked
						constraints.anchor= GridBagConstraints.SOUTH;
						constraints.gridx= 0;
						constraints.gridy= 0;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 1, 1, 5);
						frontCover.setVerticalAlignment(SwingConstants.BOTTOM);
						imageLayout.setConstraints(frontCover, constraints);
						imagePanel.add(frontCover);
						constraints.anchor= GridBagConstraints.NORTH;
						constraints.gridx= 0;
						constraints.gridy= 1;
						constraints.gridwidth= 1;
						constraints.gridheight= 1;
						constraints.fill= GridBagConstraints.BOTH;
						constraints.weightx= 0.0D;
						constraints.weighty= 0.0D;
						constraints.insets= new Insets(1, 1, 1, 1);
						backCover.setVerticalAlignment(SwingConstants.TOP);
						imageLayout.setConstraints(backCover, constraints);
						imagePanel.add(backCover);
						break;
					default:
						break;
				}
				break;
			default:
				break;						
		}
		imageScrollPane= new JScrollPane(imagePanel);
		// A zero minimum size lets the divider collapse the image side completely.
		imageScrollPane.setMinimumSize(new Dimension(0, 0));
		// add the image pane based on the configured orientation
		switch(splitMode) {
			case 0: // images on top
				splitPane= new PersistentSplitPane(0);
				splitPane.setTopComponent(imageScrollPane);
				splitPane.setDividerLocation(settings.getInt(strings[24], 200));
				break;
			case 1: // images on the left
				splitPane= new PersistentSplitPane(1);
				splitPane.setLeftComponent(imageScrollPane);
				splitPane.setDividerLocation(settings.getInt(strings[5], 200));
				break;
			case 2: // images at the bottom
				splitPane= new PersistentSplitPane(0);
				splitPane.setBottomComponent(imageScrollPane);
				splitPane.setDividerLocation(settings.getInt(strings[47], -1));
				break;
			case 3: // images on the right
				splitPane= new PersistentSplitPane(1);
				splitPane.setRightComponent(imageScrollPane);
				splitPane.setDividerLocation(settings.getInt(strings[4], -1));
				break;
			default:
				break;						
		}
		splitPane.setOneTouchExpandable(true);
		// Platform 3 gets a 6-pixel divider and every other platform gets 8.
		if(settings.getPlatform() == 3)
			splitPane.setDividerSize(6);
		else
			splitPane.setDividerSize(8);
		showImages=settings.getBoolean(strings[7]);
		// Cover mode 2 hides the images whatever the setting says.
		if (coverMode==2)
			showImages=false;
		if(!showImages){
			imagePanel.setVisible(true);
			// With images hidden the divider is moved to position 0.
			splitPane.setDividerLocation(0);
		}
		// detail panel must support multiple configurations
		detailInnerPanel= new JPanel();
		detailInnerPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		detailLayout= new GridBagLayout();
		detailConstraints= new GridBagConstraints();
		detailInnerPanel.setLayout(detailLayout);
		detailScrollPane= new JScrollPane(detailInnerPanel);
		detailScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		detailScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// The detail panel takes whichever side of the split pane the images do not use.
		switch(splitMode) {
			case 0:
				splitPane.setBottomComponent(detailPanel);
				break;
			case 1:
				splitPane.setRightComponent(detailPanel);
				break;
			case 2:
				splitPane.setTopComponent(detailPanel);
				break;
			case 3:
				splitPane.setLeftComponent(detailPanel);
				break;
			default:
				break;						
		}
		LocalizedLabel localizedlabel = new LocalizedLabel(strings[94]);
		firstDateLabel= localizedlabel;
		applyFont(localizedlabel);
		firstDateField= new DatePickerField(true);
		firstDateField.setEnabledState(canEdit);
		// Date format setting: 2 selects short formats and 3 long formats; the default 1, or any
		// other value, keeps the field's own format. The other date fields below follow the same
		// rule, each with its own key.
		switch(settings.getInt(strings[72], 1)) {
			case 2:
				firstDateField.useShortFormats();
				break;
			case 3:
				firstDateField.useLongFormats();
				break;
		}
		applyFont(firstDateField);
		localizedlabel = new LocalizedLabel(strings[91]);
		secondDateLabel= localizedlabel;
		applyFont(localizedlabel);
		secondDateField= new DatePickerField(true);
		secondDateField.setEnabledState(canEdit);
		switch(settings.getInt(strings[42], 1)) {
			case 2:
				secondDateField.useShortFormats();
				break;
			case 3:
				secondDateField.useLongFormats();
				break;
		}
		applyFont(secondDateField);
		localizedlabel = new LocalizedLabel(strings[95]);
		list12Label= localizedlabel;
		applyFont(localizedlabel);
		// Each list combo exists only when the database has that list; otherwise the field stays
		// null. When it exists it starts on entry 0, and its popup gets a search item plus this
		// listener, so popupMenuWillBecomeVisible runs when the menu opens.
		if(db.getList(12) != null) {
			list12Combo= new EditableItemComboBox(db.getList(12));
			list12Combo.setSelectedIndex(0);
			list12Combo.setEnabled2(canEdit);
			list12Combo.setEditableState(canEdit);
			list12Combo.selectionChanged(Colors.fieldColor());
			list12Combo.initMenu();
			// Clicking this item reaches actionPerformed, which searches with type 2 by the
			// combo's selected index.
			list12MenuItem= list12Combo.addMenuItem(strings[57],strings[78],this);
			list12Combo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list12Combo);
		}
		localizedlabel = new LocalizedLabel(strings[21]);
		numberLabel= localizedlabel;
		applyFont(localizedlabel);
		// Whole numbers from 0 to 99999 in steps of 1, starting at 0; the code and quantity
		// spinners below use the same range.
		numberSpinner= new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		numberSpinner.captureText(Colors.numberColor());
		numberSpinner.applyEnabled(canEdit);
		applyFont(numberSpinner);
		wideTextField= new EditMenuField(Colors.fieldColor(), 75);
		// Enter fires an action event to actionPerformed, but no branch there matches this field,
		// so the event falls through the custom-field loop and does nothing.
		wideTextField.setFireOnEnter(true);
		wideTextField.addActionListener(this);
		wideTextField.setEditable(canEdit);
		applyFont(wideTextField);
		localizedlabel = new LocalizedLabel(strings[38]);
		list13Label= localizedlabel;
		applyFont(localizedlabel);
		if(db.getList(13) != null) {
			// A plain ItemComboBox, not editable and without a search item, that starts on the
			// entry with id 1.
			list13Combo= new ItemComboBox(db.getList(13));
			// set the default value
			list13Combo.selectById(1L);
			applyFont(list13Combo);
			int k2= settings.getInt(strings[34], 3);
			NamedItem namedItem= (NamedItem)list13Combo.getItemAt(0);
			if(null != namedItem && namedItem.getName().indexOf("")==-1) {
				namedItem.setName(namedItem.getName()+" "+settings.getString(strings[108] + k2));
				list13Combo.removeItemAt(0);
				list13Combo.insertItemAt(namedItem, 0);
			}
		}
		localizedlabel = new LocalizedLabel(strings[85]);
		list14Label= localizedlabel;
		applyFont(localizedlabel);
		if(db.getList(14) != null) {
			list14Combo= new EditableItemComboBox(db.getList(14));
			list14Combo.setSelectedIndex(0);
			list14Combo.setEnabled2(canEdit);
			list14Combo.setEditableState(canEdit);
			list14Combo.selectionChanged(Colors.fieldColor());
			list14Combo.initMenu();
			list14MenuItem= list14Combo.addMenuItem(strings[35],strings[8],this);
			list14Combo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list14Combo);
		}
		localizedlabel = new LocalizedLabel(strings[27]);
		list15Label= localizedlabel;
		applyFont(localizedlabel);
		if(db.getList(15) != null) {
			list15Combo= new EditableItemComboBox(db.getList(15));
			list15Combo.setSelectedIndex(0);
			list15Combo.setEnabled2(canEdit);
			list15Combo.setEditableState(canEdit);
			list15Combo.selectionChanged(Colors.fieldColor());
			list15Combo.initMenu();
			list15MenuItem= list15Combo.addMenuItem(strings[35],strings[8],this);
			list15Combo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list15Combo);
		}
		localizedlabel = new LocalizedLabel(strings[2]);
		list16Label= localizedlabel;
		applyFont(localizedlabel);
		if(db.getList(16) != null) {
			list16Combo= new EditableItemComboBox(db.getList(16));
			list16Combo.setSelectedIndex(0);
			list16Combo.setEnabled2(canEdit);
			list16Combo.setEditableState(canEdit);
			list16Combo.selectionChanged(Colors.fieldColor());
			list16Combo.initMenu();
			list16MenuItem= list16Combo.addMenuItem(strings[35],strings[8],this);
			list16Combo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list16Combo);
		}
		localizedlabel = new LocalizedLabel(strings[83]);
		list17Label= localizedlabel;
		applyFont(localizedlabel);
		// Both combos of this pair are built from the same list object and get no search menu.
		if(db.getList(17) != null) {
			list17Combo= new EditableItemComboBox(db.getList(17));
			list17Combo.setSelectedIndex(0);
			list17Combo.setEnabled2(canEdit);
			list17Combo.setEditableState(canEdit);
			list17Combo.selectionChanged(Colors.fieldColor());
			applyFont((Component) list17Combo);
		}
		localizedlabel = new LocalizedLabel(strings[84]);
		list17SecondLabel= localizedlabel;
		applyFont(localizedlabel);
		if(db.getList(17) != null) {
			list17SecondCombo= new EditableItemComboBox(db.getList(17));
			list17SecondCombo.setSelectedIndex(0);
			list17SecondCombo.setEnabled2(canEdit);
			list17SecondCombo.setEditableState(canEdit);
			list17SecondCombo.selectionChanged(Colors.fieldColor());
			applyFont((Component) list17SecondCombo);
		}
		localizedlabel = new LocalizedLabel(strings[65]);
		list18Label= localizedlabel;
		applyFont(localizedlabel);
		// The three combos for list 18 share one list, and each search item searches with type 12
		// by its own combo's selection.
		if(db.getList(18) != null) {
			list18Combo= new EditableItemComboBox(db.getList(18));
			list18Combo.setSelectedIndex(0);
			list18Combo.setEnabled2(canEdit);
			list18Combo.setEditableState(canEdit);
			list18Combo.selectionChanged(Colors.fieldColor());
			list18Combo.initMenu();
			list18MenuItem= list18Combo.addMenuItem(strings[35],strings[8],this);
			list18Combo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list18Combo);
		}
		localizedlabel = new LocalizedLabel(strings[39]);
		list18SecondLabel= localizedlabel;
		applyFont(localizedlabel);
		if(db.getList(18) != null) {
			list18SecondCombo= new EditableItemComboBox(db.getList(18));
			list18SecondCombo.setSelectedIndex(0);
			list18SecondCombo.setEnabled2(canEdit);
			list18SecondCombo.setEditableState(canEdit);
			list18SecondCombo.selectionChanged(Colors.fieldColor());
			list18SecondCombo.initMenu();
			list18SecondMenuItem= list18SecondCombo.addMenuItem(strings[35],strings[8],this);
			list18SecondCombo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list18SecondCombo);
		}
		localizedlabel = new LocalizedLabel(strings[82]);
		list18ThirdLabel= localizedlabel;
		applyFont(localizedlabel);
		if(db.getList(18) != null) {
			list18ThirdCombo= new EditableItemComboBox(db.getList(18));
			list18ThirdCombo.setSelectedIndex(0);
			list18ThirdCombo.setEnabled2(canEdit);
			list18ThirdCombo.setEditableState(canEdit);
			list18ThirdCombo.selectionChanged(Colors.fieldColor());
			list18ThirdCombo.initMenu();
			list18ThirdMenuItem= list18ThirdCombo.addMenuItem(strings[35],strings[8],this);
			list18ThirdCombo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list18ThirdCombo);
		}
		localizedlabel = new LocalizedLabel(strings[26]);
		list19Label= localizedlabel;
		applyFont(localizedlabel);
		if(db.getList(19) != null) {
			list19Combo= new EditableItemComboBox(db.getList(19));
			list19Combo.setSelectedIndex(0);
			list19Combo.setEnabled2(canEdit);
			list19Combo.setEditableState(canEdit);
			list19Combo.selectionChanged(Colors.fieldColor());
			list19Combo.initMenu();
			list19MenuItem= list19Combo.addMenuItem(strings[35],strings[8],this);
			list19Combo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list19Combo);
		}
		localizedlabel = new LocalizedLabel(strings[49]);
		searchTextLabel= localizedlabel;
		applyFont(localizedlabel);
		// Holds up to 255 chars; its search item searches by the field's text with type 14 rather
		// than by an index.
		searchTextField= new EditMenuField(Colors.fieldColor(), 255);
		searchTextField.setEditable(canEdit);
		searchTextField.addMenuSeparator();
		searchTextMenuItem= searchTextField.addMenuItem(strings[35],strings[8],this);
		searchTextField.getPopupMenu().addPopupMenuListener(this);
		applyFont(searchTextField);
		largeTextLabel= new LocalizedLabel(strings[114]);
		applyFont(largeTextLabel);
		// The large area has 4 rows and the small one 2; both wrap at word boundaries and cap
		// input at 65536 chars.
		largeTextArea= new TextArea(4, Colors.fieldColor());
		largeTextArea.setBorder(BorderFactory.createLoweredBevelBorder());
		largeTextArea.setLineWrap(true);
		largeTextArea.setWrapStyleWord(true);
		largeTextArea.setMaxLength(65536);
		largeTextArea.setEditable(canEdit);
		applyFont(largeTextArea);
		largeTextScrollPane= new JScrollPane(largeTextArea);
		largeTextScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		smallTextLabel= new LocalizedLabel(strings[10]);
		applyFont(smallTextLabel);
		smallTextArea= new TextArea(2, Colors.fieldColor());
		smallTextArea.setBorder(BorderFactory.createLoweredBevelBorder());
		smallTextArea.setLineWrap(true);
		smallTextArea.setWrapStyleWord(true);
		smallTextArea.setMaxLength(65536);
		smallTextArea.setEditable(canEdit);
		applyFont(smallTextArea);
		smallTextScrollPane= new JScrollPane(smallTextArea);
		smallTextScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		firstDisplayDateLabel= new LocalizedLabel(strings[101]);
		applyFont(firstDisplayDateLabel);
		// Display-only date fields: neither editable nor enabled, whatever canEdit says.
		firstDisplayDateField= new DatePickerField(false);
		firstDisplayDateField.setEditable(false);
		firstDisplayDateField.setEnabled(false);
		switch(settings.getInt(strings[111], 1)) {
			case 2:
				firstDisplayDateField.useShortFormats();
				break;
			case 3:
				firstDisplayDateField.useLongFormats();
				break;
		}
		applyFont(firstDisplayDateField);
		secondDisplayDateLabel= new LocalizedLabel(strings[50]);
		applyFont(secondDisplayDateLabel);
		secondDisplayDateField= new DatePickerField(false);
		secondDisplayDateField.setEditable(false);
		secondDisplayDateField.setEnabled(false);
		switch(settings.getInt(strings[73], 1)) {
			case 2:
				secondDisplayDateField.useShortFormats();
				break;
			case 3:
				secondDisplayDateField.useLongFormats();
				break;
		}
		applyFont(secondDisplayDateField);
		list20Label= new LocalizedLabel(strings[15]);
		applyFont(list20Label);
		if(db.getList(20) != null) {
			list20Combo= new EditableItemComboBox(db.getList(20));
			list20Combo.setSelectedIndex(0);
			list20Combo.setEnabled2(canEdit);
			list20Combo.setEditableState(canEdit);
			list20Combo.selectionChanged(Colors.fieldColor());
			list20Combo.initMenu();
			list20MenuItem= list20Combo.addMenuItem(strings[35],strings[8],this);
			list20Combo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list20Combo);
		}
		localizedlabel= new LocalizedLabel(strings[45]);
		applyFont(localizedlabel);
		smallField= new EditMenuField(1, 5);
		applyFont(smallField);
		// Left-aligned flow with a 2-pixel horizontal gap keeps the label next to its small field.
		smallFieldPanel= new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		smallFieldPanel.add(localizedlabel);
		smallFieldPanel.add(smallField);
		// validateInputs reads this model's value as a String and checks it with isValidNumber.
		firstValueSpinner= new FocusAwareSpinner(new DoubleSpinnerModel());
		firstValueSpinner.setColumns2(3);
		firstValueSpinner.applyEnabled(canEdit);
		applyFont(firstValueSpinner);
		firstValueDateField= new DatePickerField(true);
		firstValueDateField.setEnabledState(canEdit);
		switch(settings.getInt(strings[13], 1)) {
			case 2:
				firstValueDateField.useShortFormats();
				break;
			case 3:
				firstValueDateField.useLongFormats();
				break;
		}
		applyFont(firstValueDateField);
		// Pairs the value spinner with its date field over two columns; the quantity pairs below
		// span four.
		firstValuePair= new GridPairPanel(this);
		firstValuePair.setColumnCount(2);
		firstValuePair.addPair(firstValueSpinner,firstValueDateField);
		secondValueLabel= new LocalizedLabel(strings[98]);
		applyFont(secondValueLabel);
		secondValueSpinner= new FocusAwareSpinner(new DoubleSpinnerModel());
		secondValueSpinner.setColumns2(3);
		secondValueSpinner.applyEnabled(canEdit);
		applyFont(secondValueSpinner);
		secondValueDateField= new DatePickerField(true);
		secondValueDateField.setEnabledState(canEdit);
		switch(settings.getInt(strings[30], 1)) {
			case 2:
				secondValueDateField.useShortFormats();
				break;
			case 3:
				secondValueDateField.useLongFormats();
				break;
		}
		applyFont(secondValueDateField);
		secondValuePair= new GridPairPanel(this);
		secondValuePair.setColumnCount(2);
		secondValuePair.addPair(secondValueSpinner,secondValueDateField);
		list21Label= new LocalizedLabel(strings[90]);
		applyFont(list21Label);
		if(db.getList(21) != null) {
			list21Combo= new EditableItemComboBox(db.getList(21));
			list21Combo.setSelectedIndex(0);
			list21Combo.setEnabled2(canEdit);
			list21Combo.setEditableState(canEdit);
			list21Combo.selectionChanged(Colors.fieldColor());
			applyFont((Component) list21Combo);
		}
		decimalLabel= new LocalizedLabel(strings[9]);
		applyFont(decimalLabel);
		decimalSpinner= new FocusAwareSpinner(new DoubleSpinnerModel());
		decimalSpinner.applyEnabled(canEdit);
		applyFont(decimalSpinner);
		firstCheckBox= new ChangeTrackingCheckBox(strings[75], false);
		firstCheckBox.setEnabled(canEdit);
		applyFont(firstCheckBox);
		secondCheckBox= new ChangeTrackingCheckBox(strings[55], false);
		secondCheckBox.setBorder(null);
		secondCheckBox.setEnabled(canEdit);
		applyFont(secondCheckBox);
		filePathLabel= new LocalizedLabel(strings[106]);
		applyFont(filePathLabel);
		// The path field's text follows canEdit, and its viewer is turned off.
		filePathField= new FilePathField(Colors.fieldColor(), 255);
		filePathField.setTextEditable(canEdit);
		filePathField.setUseViewer(false);
		applyFont(filePathField);
		list22Label= new LocalizedLabel(strings[80]);
		applyFont(list22Label);
		if(db.getList(22) != null) {
			list22Combo= new EditableItemComboBox(db.getList(22));
			list22Combo.setSelectedIndex(0);
			list22Combo.setEnabled2(canEdit);
			list22Combo.setEditableState(canEdit);
			list22Combo.selectionChanged(Colors.fieldColor());
			list22Combo.initMenu();
			list22MenuItem= list22Combo.addMenuItem(strings[35],strings[8],this);
			list22Combo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list22Combo);
		}
		list23Label= new LocalizedLabel(strings[102]);
		applyFont(list23Label);
		if(db.getList(23) != null) {
			list23Combo= new EditableItemComboBox(db.getList(23));
			// Unlike the other combos it shows 8 rows, and it selects entry 0 only when the list
			// is not empty.
			list23Combo.setVisibleRowCount(8);
			list23Combo.setEnabled2(canEdit);
			list23Combo.setEditableState(canEdit);
			list23Combo.selectionChanged(Colors.fieldColor());
			list23Combo.initMenu();
			list23MenuItem= list23Combo.addMenuItem(strings[35],strings[8],this);
			list23Combo.getEditorField().getPopupMenu().addPopupMenuListener(this);
			applyFont((Component) list23Combo);
			if(list23Combo.getItemCount() > 0)
				list23Combo.setSelectedIndex(0);
		}
		localizedlabel = new LocalizedLabel(strings[103]);
		codeLabel= localizedlabel;
		applyFont(localizedlabel);
		codeField= new EditMenuField(Colors.fieldColor(), 32);
		codeField.setEditable(canEdit);
		applyFont(codeField);
		codeSpinner= new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		codeSpinner.applyEnabled(canEdit);
		applyFont(codeSpinner);
		localizedlabel = new LocalizedLabel(strings[16]);
		thirdValueLabel= localizedlabel;
		applyFont(localizedlabel);
		thirdValueSpinner= new FocusAwareSpinner(new DoubleSpinnerModel());
		thirdValueSpinner.setColumns2(3);
		thirdValueSpinner.applyEnabled(canEdit);
		applyFont(thirdValueSpinner);
		thirdValueDateField= new DatePickerField(true);
		thirdValueDateField.setEnabledState(canEdit);
		switch(settings.getInt(strings[79], 1)) {
			case 2:
				thirdValueDateField.useShortFormats();
				break;
			case 3:
				thirdValueDateField.useLongFormats();
				break;
		}
		applyFont(thirdValueDateField);
		thirdValuePair= new GridPairPanel(this);
		thirdValuePair.setColumnCount(2);
		thirdValuePair.addPair(thirdValueSpinner,thirdValueDateField);
		
		localizedlabel = new LocalizedLabel(strings[77]);
		firstQuantityLabel= localizedlabel;
		applyFont(localizedlabel);
		firstQuantitySpinner= new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		firstQuantitySpinner.captureText(Colors.numberColor());
		firstQuantitySpinner.applyEnabled(canEdit);
		applyFont(firstQuantitySpinner);		
		firstQuantityValueSpinner= new FocusAwareSpinner(new DoubleSpinnerModel());
		firstQuantityValueSpinner.setColumns2(3);
		firstQuantityValueSpinner.applyEnabled(canEdit);
		applyFont(firstQuantityValueSpinner);
		firstQuantityPair= new GridPairPanel(this);
		firstQuantityPair.setColumnCount(4);
		firstQuantityPair.addPair(firstQuantitySpinner,firstQuantityValueSpinner);
		
		localizedlabel = new LocalizedLabel(strings[66]);
		secondQuantityLabel= localizedlabel;
		applyFont(localizedlabel);
		secondQuantitySpinner= new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		secondQuantitySpinner.captureText(Colors.numberColor());
		secondQuantitySpinner.applyEnabled(canEdit);
		applyFont(secondQuantitySpinner);
		secondQuantityValueSpinner= new FocusAwareSpinner(new DoubleSpinnerModel());
		secondQuantityValueSpinner.setColumns2(3);
		secondQuantityValueSpinner.applyEnabled(canEdit);
		applyFont(secondQuantityValueSpinner);
		secondQuantityPair= new GridPairPanel(this);
		secondQuantityPair.setColumnCount(4);
		secondQuantityPair.addPair(secondQuantitySpinner,secondQuantityValueSpinner);
		
		localizedlabel = new LocalizedLabel(strings[19]);
		thirdQuantityLabel= localizedlabel;
		applyFont(localizedlabel);
		thirdQuantitySpinner= new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
		thirdQuantitySpinner.captureText(Colors.numberColor());
		thirdQuantitySpinner.applyEnabled(canEdit);
		applyFont(thirdQuantitySpinner);
		thirdQuantityValueSpinner= new FocusAwareSpinner(new DoubleSpinnerModel());
		thirdQuantityValueSpinner.setColumns2(3);
		thirdQuantityValueSpinner.applyEnabled(canEdit);
		applyFont(thirdQuantityValueSpinner);
		thirdQuantityPair= new GridPairPanel(this);
		thirdQuantityPair.setColumnCount(4);
		thirdQuantityPair.addPair(thirdQuantitySpinner,thirdQuantityValueSpinner);
		
		thirdCheckBox= new ChangeTrackingCheckBox(strings[74],false);
		shortTextLabel= new LocalizedLabel(strings[40]);
		applyFont(shortTextLabel);
		shortTextField= new EditMenuField(Colors.fieldColor(), 32);
		shortTextField.setEditable(canEdit);
		applyFont(shortTextField);
		largeNumberLabel= new LocalizedLabel(strings[36]);
		applyFont(largeNumberLabel);
		// Wider range than the other whole-number spinners: 0 to 99999999.
		largeNumberSpinner=new FocusAwareSpinner(new SpinnerNumberModel(0,0,99999999, 1));
		largeNumberSpinner.captureText(Colors.numberColor());
		largeNumberSpinner.applyEnabled(canEdit);
		applyFont(largeNumberSpinner);
		// Cover browser
		coverBrowser = new MediaEditPanel2(context,settings.getBoolean(strings[41],false));
		coverBrowser.addChangeListener(this);
		browserScrollPane= new TrackingScrollPane(coverBrowser);
		browserScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		browserScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// panel for the custom fields
		bottomInnerPanel= new JPanel();
		bottomInnerPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		bottomLayout= new GridBagLayout();
		bottomConstraints= new GridBagConstraints();
		bottomInnerPanel.setLayout(bottomLayout);
		bottomScrollPane= new JScrollPane(bottomInnerPanel);
		bottomScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		bottomScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// Counts only the custom fields that are actually shown, so hidden slots leave no gaps in
		// the grid.
		int row = 0;
		int k = 0;
		customFields= new JComponent[10];
		customMenuItems= new JMenuItem[10];
		LocalizedLabel localizedLabels[] = new LocalizedLabel[10];
		hasCustomFields= false;
		for(int i= 0; i < 10; i++) {
			// Every slot starts as a 255-char text field with a search item, so the item exists
			// even when the slot is later hidden.
			customFields[i]= new EditMenuField(Colors.fieldColor(), 255);
			((EditMenuField) customFields[i]).setEditable(canEdit);
			((EditMenuField) customFields[i]).addMenuSeparator();
			((EditMenuField) customFields[i]).getPopupMenu().addPopupMenuListener(this);
			applyFont(customFields[i]);
			customMenuItems[i]= ((EditMenuField) customFields[i]).addMenuItem(strings[35],strings[8],this);
			// Per-slot input mode, read from the key with the slot index appended: 0, the default,
			// leaves plain text, 1 is passed on to the field, and 2 turns the slot into a check
			// box.
			int inputMode = settings.getInt(strings[109]+i,0);
			if (inputMode == 1 )
				((EditMenuField)customFields[i]).setInputMode(1);
			else if (inputMode==2){ // check box
				// The check box replaces the text field built above, and the slot's menu item is
				// set to null so that neither search handling touches it.
				customFields[i]= new ChangeTrackingCheckBox(strings[105] + i, false);
				customFields[i].setEnabled(canEdit);
				applyFont(customFields[i]);
				customMenuItems[i]=null;
			}
			boolean showLabel=
				settings.getBoolean(strings[62] + i, false);
			// Only slots whose show-label setting is true are placed in the panel; the others stay
			// in the arrays without a row.
			if(showLabel) {

				localizedLabels[i]= new LocalizedLabel(strings[71]+i);
				applyFont(localizedLabels[i]);
				int k2= 0;
				// A check box carries its own text, so no label goes in column 0, but the box is
				// still placed in column 1.
				if (inputMode!=2){
					bottomConstraints.anchor= GridBagConstraints.NORTHWEST;			
					bottomConstraints.gridx= k2;
					bottomConstraints.gridy= row;
					bottomConstraints.gridwidth= 1;
					bottomConstraints.gridheight= 1;
					bottomConstraints.fill= GridBagConstraints.VERTICAL;
					bottomConstraints.weightx= 0.0D;
					bottomConstraints.weighty= 0.0D;
					bottomConstraints.insets= new Insets(0, 5, 2, 10);
					bottomLayout.setConstraints(localizedLabels[i],bottomConstraints);			
					bottomInnerPanel.add(localizedLabels[i]);
				}
				k2++;
				bottomConstraints.anchor= GridBagConstraints.NORTHWEST;			
				bottomConstraints.gridx= k2;
				bottomConstraints.gridy= row;
				// REMAINDER together with a small horizontal weight lets the field stretch across
				// the rest of its row.
				bottomConstraints.gridwidth= GridBagConstraints.REMAINDER;
				bottomConstraints.gridheight= 1;
				bottomConstraints.fill= GridBagConstraints.HORIZONTAL;
				bottomConstraints.weightx= .1D;
				bottomConstraints.weighty= 0.0D;
				bottomConstraints.insets= new Insets(0, 5, 2, 10);
				bottomLayout.setConstraints(customFields[i],bottomConstraints);			
				bottomInnerPanel.add(customFields[i]);
				row++;
				hasCustomFields= true;
			}
		}
		// blank filler label takes up the remaining vertical space
		localizedlabel = new LocalizedLabel();
		bottomConstraints.anchor= GridBagConstraints.NORTHWEST;			
		bottomConstraints.gridx= 0;
		bottomConstraints.gridy= row;
		bottomConstraints.gridwidth= 1;
		bottomConstraints.gridheight= 1;
		bottomConstraints.fill= GridBagConstraints.VERTICAL;
		bottomConstraints.weightx= 0.0D;
		bottomConstraints.weighty= .5D;
		bottomConstraints.insets= new Insets(0, 0, 0, 0);
		bottomLayout.setConstraints(localizedlabel,bottomConstraints);			
		bottomInnerPanel.add(localizedlabel);
		selectedTab= -1;
		// use the configured view mode
		setViewMode(1);			
	}
	/**
	 * Verifies that the date fields and the number fields contain valid data.
	 *
	 * @return true if all inputs are valid.
	 */
	protected boolean validateInputs(){
		// Checks run in this order and stop at the first failure. commitIfValid(true) tries each
		// date field; when it fails, the tab at selectedPane is shown before the second call with
		// false.
		if (!firstDateField.commitIfValid(true)){
			tabbedPane.setSelectedIndex(selectedPane);
			firstDateField.commitIfValid(false);
			return false;
		}
		if ( !secondDateField.commitIfValid(true)){
			tabbedPane.setSelectedIndex(selectedPane);
			secondDateField.commitIfValid(false);
			return false;
		}
		if ( !secondValueDateField.commitIfValid(true)){
			tabbedPane.setSelectedIndex(selectedPane);
			secondValueDateField.commitIfValid(false);
			return false;
		}
		if (!firstValueDateField.commitIfValid(true)){
			tabbedPane.setSelectedIndex(selectedPane);
			firstValueDateField.commitIfValid(false);
			return false;
		}	
		// Each number spinner's value is read as a String; a bad one brings up an error dialog
		// with its own message key and a shared title key, and focus moves to that spinner.
		if (!isValidNumber((String)firstValueSpinner.getValue())){
			tabbedPane.setSelectedIndex(selectedPane);
			Dialogs.showError(context,parentFrame,settings.getString(strings[93]),settings.getString(strings[32]));
			firstValueSpinner.requestFocus();
			return false;
		}
		if (!isValidNumber((String)decimalSpinner.getValue())){
			tabbedPane.setSelectedIndex(selectedPane);
			Dialogs.showError(context,parentFrame,settings.getString(strings[43]),settings.getString(strings[32]));
			decimalSpinner.requestFocus();
			return false;
		}
		if (!isValidNumber((String)secondValueSpinner.getValue())){
			tabbedPane.setSelectedIndex(selectedPane);
			Dialogs.showError(context,parentFrame,settings.getString(strings[61]),settings.getString(strings[32]));
			secondValueSpinner.requestFocus();
			return false;
		}
		if (!isValidNumber((String)thirdValueSpinner.getValue())){
			tabbedPane.setSelectedIndex(selectedPane);
			Dialogs.showError(context,parentFrame,settings.getString(strings[88]),settings.getString(strings[32]));
			thirdValueSpinner.requestFocus();
			return false;
		}
		if (!isValidNumber((String)firstQuantityValueSpinner.getValue())){
			tabbedPane.setSelectedIndex(selectedPane);
			Dialogs.showError(context,parentFrame,settings.getString(strings[1]),settings.getString(strings[32]));
			firstQuantityValueSpinner.requestFocus();
			return false;
		}
		if (!isValidNumber((String)secondQuantityValueSpinner.getValue())){
			tabbedPane.setSelectedIndex(selectedPane);
			Dialogs.showError(context,parentFrame,settings.getString(strings[116]),settings.getString(strings[32]));
			secondQuantityValueSpinner.requestFocus();
			return false;
		}
		if (!isValidNumber((String)thirdQuantityValueSpinner.getValue())){
			tabbedPane.setSelectedIndex(selectedPane);
			Dialogs.showError(context,parentFrame,settings.getString(strings[29]),settings.getString(strings[32]));
			thirdQuantityValueSpinner.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * saveItem passes this result back to setMedia to restore the form after a failed save.
	 */
	public abstract MediaObject getMedia();
	
	public abstract void setMedia(MediaObject item);
	
	/**
	 * deleteItem calls this after a successful delete, before it runs the delete action.
	 */
	public abstract void loadForm();
	
	/**
	 * deleteItem calls this when the delete action fails to execute.
	 */
	public abstract void clearForm();
	
	public abstract void setTabIndex(int index);
	
	public abstract String getTitle();
	
	public abstract String getSubtitle();
	
	public void deleteItem(){
		// Without a loaded record there is nothing to delete.
		if(itemId == -1)
			return;
		context.setBusy(true);
		MediaObject item= MediaDatabase.getCurrent().find(itemId);
		// The record's title is the single argument for both prompt formats.
		Object aobj[] = { item.getTitle() };
		String title= settings.format(strings[67], aobj);
		// When the item has related records a different prompt is used.
		if(MediaDatabase.getCurrent().getRecordCount(itemId) > 0)
			title= settings.format(strings[97], aobj);
		if(Dialogs.confirmYesNo(context, title,settings.getString(strings[23]))) {
			// If the delete fails an error is shown, the busy flag is cleared and the form is left
			// as it was.
			boolean deleted=MediaDatabase.getCurrent().delete(item);
			if(!deleted){
				Dialogs.showError(context,parentFrame,settings.getString(strings[54]),settings.getString(strings[58]));
				context.setBusy(false);
				return;
			}
			// After a successful delete the form is reloaded, then a blocking action from the
			// delete button is run; if it fails to execute, the form is cleared and every button
			// except copy is disabled.
			loadForm();
			Action2 deleteTask= new Action2(deleteButton);
			deleteTask.setCommand(strings[99]);
			deleteTask.setBlocking(true);
			if (!context.execute(deleteTask)) {
				clearForm();
				saveButton.setEnabled(false);
				undoButton.setEnabled(false);
				deleteButton.setEnabled(false);
				linkButton.setEnabled(false);
			}
		}			
		// Also reached when the user declines the prompt, so the busy flag is always cleared on
		// this path.
		context.setBusy(false);
	}
	/**
	 * Saves the current item by executing a dispatch action
	 */
	public void saveItem(){
		rootLogger.debug(strings[52]);
		// The save runs as a blocking action that carries the current itemId, which may be -1.
		context.setBusy(true);
		Action2 saveTask = new Action2(this);
		saveTask.setCommand(strings[69]);			
		saveTask.setBlocking(true);
		saveTask.setItemId(itemId);
		boolean saveSuccess = context.execute(saveTask);
		// When the save fails, the form is reset from getMedia, the busy flag is cleared and focus
		// returns to the panel; when it succeeds, this method leaves the busy flag set.
		if(!saveSuccess){
		    setMedia(getMedia());
		    context.setBusy(false);
		    requestFocus();
		}			
	}
	
	public abstract boolean isDirty();
	
	public abstract void refreshView();
	
	/**
	 * Sets the view mode. A <code>mode</code> of 1 or less selects the configured view mode.
	 *  
	 * @param mode	The number of the mode to set.
	 * @return		true if the view mode changed.
	 */
	protected boolean setViewMode(int mode){
		int oldmode = viewMode;
		// For example, setViewMode(1) with no saved setting gives 3, while setViewMode(5) gives 5.
		if(mode <= 1)
			mode = settings.getInt(strings[60],3);
		viewMode = mode;
		rootLogger.debug(strings[92] + viewMode);
		return oldmode != viewMode;
	}
	/**
	 * 
	 * @param text	Text that we want to verify parses into a valid number. 
	 * @return	True if the text is blank or parses into a number within range. 
	 */
	protected boolean isValidNumber(String text){
		// Blank text counts as valid. NumberFormat uses the default locale and parses only the
		// leading number, so trailing text is ignored and "12abc" is accepted as 12. The negated
		// comparison rejects NaN along with anything above the bound: "9999999999" passes and
		// "10000000000" fails. There is no lower bound, so negative numbers pass.
		if(DateParser.isBlank(text))
			return true;
		try{
			double d= NumberFormat.getNumberInstance().parse(text).doubleValue();
			if(!(d <= 9.99999999999E9))
				return false;
		}catch(NumberFormatException e){
			rootLogger.debug(e,e);
			return false;
		}catch(ParseException e)	{
			rootLogger.debug(e,e);
			return false;
		}
		return true;
	}
	/**
	 * Opens a dialog for the media object with the given id and saves
	 * the current item if the dialog reports that it can be saved.
	 * 
	 * @param id	The id of the media object to open.
	 */
	public void openItem(long id) {
		// The dialog is given the id and -1; after setVisible returns, the record this panel holds
		// (its own itemId) is saved if the dialog reports that it can be saved.
		rootLogger.debug(strings[14] + id);
		Object window=null;
		RecordDialog dialog= new RecordDialog(this.context, id, -1);
		dialog.setVisible(true);
		if(dialog.canSave())
			saveItem();
	}
	/**
	 * Responds to the search menu items of the combo boxes and text fields.
	 * 
	 * @param ev	The action event to handle.
	 */
	@Override
	public void actionPerformed(ActionEvent ev){
		// Every list menu item searches by its combo's selected index, each with its own search
		// type; an index of -1, meaning no entry is selected, skips the search.
		Component source= (Component)ev.getSource();
		String action= ev.getActionCommand();
		if(source == list14MenuItem){
			int selectedIndex = list14Combo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(7);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		}else if(source == list19MenuItem){
			int selectedIndex = list19Combo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(13);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		}else if(source == list18MenuItem){
			int selectedIndex = list18Combo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(12);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		}else if(source == list18SecondMenuItem){
			int selectedIndex = list18SecondCombo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(12);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		}else if(source == list18ThirdMenuItem){
			int selectedIndex = list18ThirdCombo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(12);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		}else if(source == list16MenuItem){
			int selectedIndex = list16Combo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(9);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		}else if(source == searchTextMenuItem){
			String text=searchTextField.getText();
			if(!DateParser.isBlank(text)){
				searchState.setSearchType(14);
				searchState.setText(text);
				searchState.execute();
			}						
		}else if(source== list15MenuItem){
			int selectedIndex = list15Combo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(8);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		}else if(source== list12MenuItem){
			int selectedIndex = list12Combo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(2);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		}else if(source== list22MenuItem){
			int selectedIndex = list22Combo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(24);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		}else if(source== list20MenuItem){
			int selectedIndex = list20Combo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(20);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}			
		}else if(source== list23MenuItem){
			int selectedIndex = list23Combo.getSelectedIndex();
			if(selectedIndex != -1){
				searchState.setSearchType(25);
				searchState.setIndex(selectedIndex);
				searchState.execute();
			}						
		} else{
			// A custom slot searches with type 28 plus its index, so slot 3 uses type 31. The cast
			// is sound because only text-field slots have a non-null menu item, and the method
			// returns after the first match.
			for(int i= 0; i < customFields.length; i++) {
				if(source == customMenuItems[i]) {
					String text=((EditMenuField)customFields[i]).getText();
					if(!DateParser.isBlank(text)){
						searchState.setSearchType(28+i);
						searchState.setText(((EditMenuField)customFields[i]).getText());
						searchState.execute();
					}						
	                return;
				}
			}
		}
	}	
	/**
	 * Keeps the cover images of the image panel and the cover browser in step.
	 *
	 * @param ev The change event.
	 */
	@Override
	public void stateChanged(ChangeEvent ev) {
		rootLogger.debug(strings[3]);
		// Front cover edits go to browser slot 0 and back cover edits to slot 2, and both mark
		// that slot modified. Browser labels are mapped back with indexOf, and only slots 0 and 2
		// are copied onto the covers, without the modified mark.
		if(ev.getSource() == frontCover){
			ImageIcon icon =(ImageIcon)frontCover.getIcon();
			coverBrowser.setImage(0,icon);
			coverBrowser.setModified(0,true);
		}else if (ev.getSource() == backCover){
			ImageIcon icon =(ImageIcon)backCover.getIcon();
			coverBrowser.setImage(2,icon);
			coverBrowser.setModified(2,true);				
		}else if (ev.getSource() instanceof ImagePasteLabel) {
			ImagePasteLabel image = (ImagePasteLabel)ev.getSource();
			int pane = coverBrowser.indexOf(image);
			ImageIcon icon = (ImageIcon)image.getIcon();
			if (pane == 0) 
				frontCover.setIcon(icon);
			if (pane == 2)
				backCover.setIcon(icon);
		}
	}
	/**
	 * Processes html link selection events: opens linked items or launches the linked URL.
	 * 
	 * @param ev	The hyperlink event generated by the text editor using this panel as 
	 * the hyperlink listener.
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent ev){					
		// Only activated links are handled; entered and exited events are ignored.
		if(ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			URL url=ev.getURL();
			if(url != null) {
				String protocol= url.getProtocol();
				String host= url.getHost();
				String path= url.getPath();
				// A host equal to this table entry marks a link to another record; the path after
				// its leading slash is the item id, so "/42" opens item 42.
				if(host.equals(strings[89])) {
					long itemId= new Long(path.substring(1)).longValue();
					openItem(itemId);
					return;
				}
			}
			// see if we got actual url
			if(url==null)
				try {
				url= new URL(ev.getDescription());
				}catch(MalformedURLException _ex) {
					_ex.printStackTrace();
					try {
						url= new URL(strings[76] + ev.getDescription());
					} catch(MalformedURLException _ex2) { }
				}
			rootLogger.debug(strings[12] + url);
			if(url == null)
				return;
			// The protocol is upper-cased and compared with a table prefix: protocols without that
			// prefix go to openLocalUrl, whose errors are reported, while those with it go to
			// openUrl, and an IOException there shows an error dialog.
			if(!url.getProtocol().toUpperCase().startsWith(strings[86]))	{
				try	{
					Launcher.openLocalUrl(url);
				}catch(Exception ex)	{
					ErrorReporter.report(strings[37], ex);
				}
				return;
			}
			try	{
				Launcher.openUrl(url);
			} catch(IOException ex2) {
				Dialogs.showError(context, null, settings.getString(strings[68]), settings.getString(strings[25]));
			}
		}
	}
	
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent ev){
		// Runs when any of the registered popups opens. Each search item is enabled only if its
		// search type is supported and its field's current text is not blank; the editor item of
		// an editable combo is read as a String.
		list19MenuItem.setEnabled(searchState.isSupported(13));
		if (DateParser.isBlank((String)list19Combo.getEditor().getItem()))
			list19MenuItem.setEnabled(false);
		list18MenuItem.setEnabled(searchState.isSupported(12));
		if (DateParser.isBlank((String)list18Combo.getEditor().getItem()))
			list18MenuItem.setEnabled(false);
		list18SecondMenuItem.setEnabled(searchState.isSupported(12));
		if (DateParser.isBlank((String)list18SecondCombo.getEditor().getItem()))
			list18SecondMenuItem.setEnabled(false);
		list18ThirdMenuItem.setEnabled(searchState.isSupported(12));
		if (DateParser.isBlank((String)list18ThirdCombo.getEditor().getItem()))
			list18ThirdMenuItem.setEnabled(false);
		list16MenuItem.setEnabled(searchState.isSupported(12));
		if (DateParser.isBlank((String)list16Combo.getEditor().getItem()))
			list16MenuItem.setEnabled(false);
		searchTextMenuItem.setEnabled(searchState.isSupported(14));
		if (DateParser.isBlank(searchTextField.getText()))
			searchTextMenuItem.setEnabled(false);
		list14MenuItem.setEnabled(searchState.isSupported(7));
		if (DateParser.isBlank((String)list14Combo.getEditor().getItem()))
			list14MenuItem.setEnabled(false);
		list15MenuItem.setEnabled(searchState.isSupported(8));
		if (DateParser.isBlank((String)list15Combo.getEditor().getItem()))
			list15MenuItem.setEnabled(false);
		list22MenuItem.setEnabled(searchState.isSupported(24));
		if (DateParser.isBlank((String)list22Combo.getEditor().getItem()))
			list22MenuItem.setEnabled(false);
		list20MenuItem.setEnabled(searchState.isSupported(20));
		if (DateParser.isBlank((String)list20Combo.getEditor().getItem()))
			list20MenuItem.setEnabled(false);
		list12MenuItem.setEnabled(searchState.isSupported(2));
		if (DateParser.isBlank((String)list12Combo.getEditor().getItem()))
			list12MenuItem.setEnabled(false);
		// Check-box slots have a null menu item and are skipped.
		for(int i= 0; i < customFields.length; i++) {
			if(customMenuItems[i] != null){
				customMenuItems[i].setEnabled(searchState.isSupported(28+i));				
				if (DateParser.isBlank(((EditMenuField)customFields[i]).getText()))
					customMenuItems[i].setEnabled(false);
			}
		}				
	}
	/**
	 * Wraps the border of the combo box editor in the panel border, if one is set.
	 *
	 * @param comboBox	The combo box to decorate.
	 */
	public void applyBorder(ComboBox comboBox){
		// The panel border becomes the outer border, and any existing editor border is kept inside
		// it.
		if (null==panelBorder)
			return;
		Border border=comboBox.getEditorField().getBorder();
		if (border==null)
			border=panelBorder;
		else
			border=BorderFactory.createCompoundBorder(panelBorder,border);
		comboBox.getEditorField().setBorder(border);
	}
	/**
	 * Applies the configured font, or the look and feel font for date pickers and combo boxes.
	 *
	 * @param container The component to set the font for.
	 */
	public void applyFont(Component container){
		// A configured font overrides everything, for every component. Without one, only date
		// pickers and combos get look-and-feel fonts and all other components keep their own; a
		// component matching both combo checks just gets the same font twice.
		Font font= settings.getFont(strings[28]);
		if(font != null){
			container.setFont(font);
			return;
		}
		if(container instanceof DatePickerField)
			container.setFont(UIManager.getFont(strings[104]));
		if(container instanceof ComboBox)
			container.setFont(UIManager.getFont(strings[11]));
		if(container instanceof ItemComboBox)
			container.setFont(UIManager.getFont(strings[11]));
	}
	
}
