/*
 * A Swing panel that shows four image slots, two small and two large, each an ImagePasteLabel with
 * optional choose, remove and export buttons below it. The constructor builds the whole grid once
 * through buildUi. loadObject or setImage then fill the slots, and storeModified or storeAll copy
 * them back into a MediaObject. The panel listens to its own labels and buttons: a label change
 * marks that slot in imageModified and toggles its remove and export buttons, and storeModified
 * and hasModifiedImages later read those flags. Slot indices 0 to 3 line up across imageLabels,
 * the three button arrays and imageModified, and map to image1, largeImage1, image2 and
 * largeImage2. Button captions, action commands, settings keys and tooltip texts all come from the
 * strings table built in the static initializer.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cynedor.core.Settings;
import com.cynedor.ui.ImagePasteLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MessagePanel;

/**
 * Serves as the action listener for every button and the change listener for every image label
 * that it creates.
 */
public class MediaEditPanel2 extends JPanel implements ActionListener, ChangeListener {

   // AppContext 
   protected AppContext session;
   
   // Borders
   public static final Insets insetsTopRight = new Insets(5, 0, 0, 5);
   /**
    * These are paired insets for the two-column sub-grid. The Right variants pad the left-column
    * item on its right, and the Left variants pad the right-column item on its left. The Bottom
    * variants add 10 pixels below a button row to separate it from the next image.
    */
   public static final Insets insetsTopLeft = new Insets(5, 5, 0, 0);
   public static final Insets insetsBottomRight = new Insets(5, 0, 10, 5);
   public static final Insets insetsBottomLeft = new Insets(5, 5, 10, 0);
   public static final Insets insetsTop = new Insets(5, 0, 0, 0);
   public static final Insets insetsBottom = new Insets(5, 0, 10, 0);

   // message panel
   protected MessagePanel messagePanel;

   // GUI components
   protected GridBagLayout layout;
   /**
    * Shared by every add to the outer grid. Each block reassigns every field before calling
    * setConstraints, which keeps its own copy, so reusing this object carries no settings from one
    * component to the next.
    */
   protected GridBagConstraints constraints;

   // modified flags
   protected boolean[] imageModified;

   // media components
   protected ImagePasteLabel[] imageLabels;
   /**
    * Indexed like imageLabels. All four entries are created even when showButtons is false, so the
    * setEnabled calls in loadObject, setImage and stateChanged always find a button.
    */
   protected LocalizedButton[] chooseButtons;
   protected LocalizedButton[] removeButtons;
   protected LocalizedButton[] exportButtons;

   // editable flag
   protected boolean editable;

   // buttons active flag
   protected boolean showButtons;

   // Settings
   protected static Settings settings;

   // Setup GUI components
   public MediaEditPanel2(AppContext session, boolean showButtons) {
      // Both fields are set before buildUi runs, because buildUi reads showButtons to decide which
      // button rows are added.
      this.session = session;
      this.showButtons = showButtons;
      buildUi();
   }

   // initialize the GUI
   private void buildUi() {
      // A static field assigned on every construction, so all instances share whatever
      // Settings.getInstance returned last.
      MediaEditPanel2.settings = Settings.getInstance();
      // Slots are editable only when the database access mode is 0. This flag gates the labels'
      // own editing and the choose buttons, and in loadObject it also gates the remove buttons.
      editable = (AppContext.getDatabase().getAccessMode() == 0);
      messagePanel = session.getMessagePanel();

      layout = new GridBagLayout();
      constraints = new GridBagConstraints();
      setLayout(layout);
      setBackground(Color.white);

      // x and y give the next cell of the outer grid. Each block takes gridx from x++ and resets x
      // to 0 after y++, so every row starts at column 0.
      int y = 0;
      int x = 0;

      // Modified flags
      imageModified = new boolean[4];
      // All slots start unmodified. Only stateChanged, setModified or setAllModified turn a flag
      // on.
      imageModified[0] = false;
      imageModified[1] = false;
      imageModified[2] = false;
      imageModified[3] = false;

      // Panels
      imageLabels = new ImagePasteLabel[4];
      chooseButtons = new LocalizedButton[4];
      removeButtons = new LocalizedButton[4];
      exportButtons = new LocalizedButton[4];

      // Image labels and buttons panel
      GridBagLayout layout2 = new GridBagLayout();
      // A nested grid that holds the two small slots side by side in its row 0 and their button
      // rows under them in its row 1. The whole nested grid fills row 0 of the outer grid.
      GridBagConstraints constraints2 = new GridBagConstraints();
      JPanel panel2 = new JPanel(layout2);
      panel2.setBackground(Color.white);
      int y2 = 0;
      int x2 = 0;

      // Top label
      imageLabels[0] = new ImagePasteLabel();
      // The slot first takes the small default, then the image from settings, then loadImage with
      // a path from settings, in that order. Its tooltip and this panel's change listener are
      // attached last.
      imageLabels[0].setImage(MediaObject.getSmallDefaultImage().getImage());
      imageLabels[0].setHorizontalAlignment(SwingConstants.RIGHT);
      imageLabels[0].setEditable(editable);
      imageLabels[0].setPopupSuppressed(true);
      // The small slots get a lower size cap than the large slots built below (65536 against
      // 262144).
      imageLabels[0].setMaxSize(65536);
      imageLabels[0].setImage(settings.getImage(strings[6]));
      imageLabels[0].loadImage(settings.getImagePath(strings[20]));
      imageLabels[0].updateTooltip(strings[15], strings[5]);
      imageLabels[0].addChangeListener(this);
      constraints2.anchor = GridBagConstraints.NORTH;
      constraints2.gridx = x2++;
      constraints2.gridy = y2;
      constraints2.gridwidth = 1;
      constraints2.gridheight = 1;
      constraints2.fill = GridBagConstraints.NONE;
      constraints2.weightx = 0.0;
      constraints2.weighty = 0.0;
      constraints2.insets = insetsTopRight;
      layout2.setConstraints(imageLabels[0], constraints2);
      panel2.add(imageLabels[0]);

      // Top right label
      imageLabels[2] = new ImagePasteLabel();
      imageLabels[2].setImage(MediaObject.getSmallDefaultImage().getImage());
      imageLabels[2].setHorizontalAlignment(SwingConstants.LEFT);
      imageLabels[2].setEditable(editable);
      imageLabels[2].setPopupSuppressed(true);
      imageLabels[2].setMaxSize(65536);
      imageLabels[2].setImage(settings.getImage(strings[22]));
      imageLabels[2].loadImage(settings.getImagePath(strings[23]));
      imageLabels[2].updateTooltip(strings[3], strings[30]);
      imageLabels[2].addChangeListener(this);
      constraints2.anchor = GridBagConstraints.NORTH;
      constraints2.gridx = x2++;
      constraints2.gridy = y2;
      constraints2.gridwidth = 1;
      constraints2.gridheight = 1;
      constraints2.fill = GridBagConstraints.NONE;
      constraints2.weightx = 0.0;
      constraints2.weighty = 0.0;
      constraints2.insets = insetsTopLeft;
      layout2.setConstraints(imageLabels[2], constraints2);
      panel2.add(imageLabels[2]);
      // Moving to row 1 of the nested grid. x2 is reset, so slot 0's buttons sit under slot 0 and
      // slot 2's buttons sit under slot 2.
      y2++;

      x2 = 0;
      // top panel buttons
      JPanel panel3 = new JPanel(new GridLayout(1, 3));
      // Choose follows the editable flag. Remove and export stay disabled until the slot receives
      // a media image through setImage, loadObject or stateChanged.
      chooseButtons[0] = new LocalizedButton(strings[25]);
      chooseButtons[0].setActionCommand(strings[12]);
      chooseButtons[0].addActionListener(this);
      chooseButtons[0].setEnabled(editable);
      panel3.add(chooseButtons[0]);
      removeButtons[0] = new LocalizedButton(strings[13]);
      removeButtons[0].setActionCommand(strings[8]);
      removeButtons[0].addActionListener(this);
      removeButtons[0].setEnabled(false);
      panel3.add(removeButtons[0]);
      exportButtons[0] = new LocalizedButton(strings[0]);
      exportButtons[0].setActionCommand(strings[21]);
      exportButtons[0].addActionListener(this);
      exportButtons[0].setEnabled(false);
      panel3.add(exportButtons[0]);
      constraints2.anchor = GridBagConstraints.NORTH;
      constraints2.gridx = x2++;
      constraints2.gridy = y2;
      constraints2.gridwidth = 1;
      constraints2.gridheight = 1;
      constraints2.fill = GridBagConstraints.NONE;
      constraints2.weightx = 0.0;
      constraints2.weighty = 0.0;
      constraints2.insets = insetsBottomRight;
      layout2.setConstraints(panel3, constraints2);
      // The button panel is always built and constrained, but it is added only when showButtons is
      // true. Without it, row 1 holds nothing and GridBagLayout gives it no height.
      if (showButtons)
         panel2.add(panel3);

      JPanel panel4 = new JPanel(new GridLayout(1, 3));
      chooseButtons[2] = new LocalizedButton(strings[4]);
      chooseButtons[2].setActionCommand(strings[18]);
      chooseButtons[2].addActionListener(this);
      chooseButtons[2].setEnabled(editable);
      panel4.add(chooseButtons[2]);
      removeButtons[2] = new LocalizedButton(strings[7]);
      removeButtons[2].setActionCommand(strings[11]);
      removeButtons[2].addActionListener(this);
      removeButtons[2].setEnabled(false);
      panel4.add(removeButtons[2]);
      exportButtons[2] = new LocalizedButton(strings[32]);
      exportButtons[2].setActionCommand(strings[10]);
      exportButtons[2].addActionListener(this);
      exportButtons[2].setEnabled(false);
      panel4.add(exportButtons[2]);
      constraints2.anchor = GridBagConstraints.NORTH;
      constraints2.gridx = x2++;
      constraints2.gridy = y2;
      constraints2.gridwidth = 1;
      constraints2.gridheight = 1;
      constraints2.fill = GridBagConstraints.NONE;
      constraints2.weightx = 0.0;
      constraints2.weighty = 0.0;
      constraints2.insets = insetsBottomLeft;
      layout2.setConstraints(panel4, constraints2);
      if (showButtons)
         panel2.add(panel4);

      // top panel
      constraints.anchor = GridBagConstraints.CENTER;
      // Every outer-grid component uses gridwidth REMAINDER, so the outer grid is a single column
      // and rows are stacked by gridy alone.
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      // Only the nested panel stretches horizontally. The large labels and the button rows keep
      // their preferred width and are centered.
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTop;
      layout.setConstraints(panel2, constraints);
      add(panel2);
      y++;
      x = 0;

      // top large label
      imageLabels[1] = new ImagePasteLabel();
      // Slot 1 is the first large image and starts from the large default. It then follows the
      // same order as the small slots: default, settings image, loadImage.
      imageLabels[1].setImage(MediaObject.getLargeDefaultImage().getImage());
      imageLabels[1].setEditable(editable);
      imageLabels[1].setPopupSuppressed(true);
      imageLabels[1].setMaxSize(262144);
      imageLabels[1].setImage(settings.getImage(strings[14]));
      imageLabels[1].loadImage(settings.getImagePath(strings[31]));
      imageLabels[1].updateTooltip(strings[3], strings[30]);
      imageLabels[1].addChangeListener(this);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTop;
      layout.setConstraints(imageLabels[1], constraints);
      add(imageLabels[1]);
      y++;
      x = 0;

      // top large buttons
      JPanel panel = new JPanel(new GridLayout(1, 3));
      chooseButtons[1] = new LocalizedButton(strings[4]);
      chooseButtons[1].setActionCommand(strings[24]);
      chooseButtons[1].addActionListener(this);
      chooseButtons[1].setEnabled(editable);
      panel.add(chooseButtons[1]);
      removeButtons[1] = new LocalizedButton(strings[7]);
      removeButtons[1].setActionCommand(strings[29]);
      removeButtons[1].addActionListener(this);
      removeButtons[1].setEnabled(false);
      panel.add(removeButtons[1]);
      exportButtons[1] = new LocalizedButton(strings[32]);
      exportButtons[1].setActionCommand(strings[1]);
      exportButtons[1].addActionListener(this);
      exportButtons[1].setEnabled(false);
      panel.add(exportButtons[1]);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsBottom;
      layout.setConstraints(panel, constraints);
      // y advances whether or not the buttons are added, so slot 3 and the filler keep the same
      // gridy in both modes.
      if (showButtons)
         add(panel);
      y++;
      x = 0;

      // bottom large label
      imageLabels[3] = new ImagePasteLabel();
      // Slot 3 is the second large image, placed in row 3 with its buttons in row 4.
      imageLabels[3].setImage(MediaObject.getLargeDefaultImage().getImage());
      imageLabels[3].setEditable(editable);
      imageLabels[3].setPopupSuppressed(true);
      imageLabels[3].setMaxSize(262144);
      imageLabels[3].setImage(settings.getImage(strings[28]));
      imageLabels[3].loadImage(settings.getImagePath(strings[16]));
      imageLabels[3].updateTooltip(strings[3], strings[30]);
      imageLabels[3].addChangeListener(this);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTop;
      layout.setConstraints(imageLabels[3], constraints);
      add(imageLabels[3]);
      y++;
      x = 0;

      // bottom panel buttons
      JPanel buttons2 = new JPanel(new GridLayout(1, 3));
      chooseButtons[3] = new LocalizedButton(strings[4]);
      chooseButtons[3].setActionCommand(strings[26]);
      chooseButtons[3].addActionListener(this);
      chooseButtons[3].setEnabled(editable);
      buttons2.add(chooseButtons[3]);
      removeButtons[3] = new LocalizedButton(strings[7]);
      removeButtons[3].setActionCommand(strings[2]);
      removeButtons[3].addActionListener(this);
      removeButtons[3].setEnabled(false);
      buttons2.add(removeButtons[3]);
      exportButtons[3] = new LocalizedButton(strings[32]);
      exportButtons[3].setActionCommand(strings[19]);
      exportButtons[3].addActionListener(this);
      exportButtons[3].setEnabled(false);
      buttons2.add(exportButtons[3]);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsBottom;
      layout.setConstraints(buttons2, constraints);
      if (showButtons)
         add(buttons2);
      y++;
      x = 0;

      // empty vertical filler line (the magic invisible puller)
      LocalizedLabel label = new LocalizedLabel();
      // This blank label is the only component with a nonzero weighty. GridBagLayout therefore
      // gives all extra vertical height to this last row, and the images stay packed at the top.
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x++;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.5;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(label, constraints);
      add(label);
   }

   /**
    * Load the image
    */
   public void setImage(int i, ImageIcon image) {
      // Replaces the icon of slot i and clears its modified flag. An i outside 0 to 3 throws
      // ArrayIndexOutOfBoundsException.
      imageLabels[i].setIcon(image);
      imageModified[i] = false;
      // Remove and export follow only whether the icon is a media image; the editable flag is not
      // consulted here.
      if (MediaObject.isMediaImage(image)) {
         removeButtons[i].setEnabled(true);
         exportButtons[i].setEnabled(true);
      } else {
         removeButtons[i].setEnabled(false);
         exportButtons[i].setEnabled(false);
      }
   }

   /**
    * Load the object
    */
   public void loadObject(MediaObject object) {
      // Fills slots 0, 1, 2 and 3 from image1, largeImage1, image2 and largeImage2, and clears
      // each modified flag, so a freshly loaded object reports no changes.
      ImageIcon image = object.getImage1();
      imageLabels[0].setIcon(image);
      imageModified[0] = false;
      // Both buttons are disabled first, then re-enabled: export whenever the slot holds a media
      // image, and remove only if the panel is also editable. For example, a read-only panel
      // showing an image enables export but not remove.
      removeButtons[0].setEnabled(false);
      exportButtons[0].setEnabled(false);
      if (MediaObject.isMediaImage(image)) {
         if (editable)
            removeButtons[0].setEnabled(true);
         exportButtons[0].setEnabled(true);
      }
      image = object.getLargeImage1();
      imageLabels[1].setIcon(image);
      imageModified[1] = false;
      removeButtons[1].setEnabled(false);
      exportButtons[1].setEnabled(false);
      if (MediaObject.isMediaImage(image)) {
         if (editable)
            removeButtons[1].setEnabled(true);
         exportButtons[1].setEnabled(true);
      }
      image = object.getImage2();
      imageLabels[2].setIcon(image);
      imageModified[2] = false;
      removeButtons[2].setEnabled(false);
      exportButtons[2].setEnabled(false);
      if (MediaObject.isMediaImage(image)) {
         if (editable)
            removeButtons[2].setEnabled(true);
         exportButtons[2].setEnabled(true);
      }
      image = object.getLargeImage2();
      imageLabels[3].setIcon(image);
      imageModified[3] = false;
      removeButtons[3].setEnabled(false);
      exportButtons[3].setEnabled(false);
      if (MediaObject.isMediaImage(image)) {
         if (editable)
            removeButtons[3].setEnabled(true);
         exportButtons[3].setEnabled(true);
      }
   }

   /**
    * Store Media objects for those images that are changed
    */
   public void storeModified(MediaObject object) {
      // Writes back only the slots flagged as modified, so untouched images in the object keep
      // their values. A flagged slot whose icon is null or not an ImageIcon throws at the cast or
      // at getImage.
      if (imageModified[0])
         object.setImage1(((ImageIcon) imageLabels[0].getIcon()).getImage());
      if (imageModified[1])
         object.setLargeImage1(((ImageIcon) imageLabels[1].getIcon()).getImage());
      if (imageModified[2])
         object.setImage2(((ImageIcon) imageLabels[2].getIcon()).getImage());
      if (imageModified[3])
         object.setLargeImage2(((ImageIcon) imageLabels[3].getIcon()).getImage());
   }

   /**
    * Store Media objects for All images
    */
   public void storeAll(MediaObject object) {
      // Writes all four slots regardless of the flags and does not clear imageModified;
      // setAllModified(false) does that.
      object.setImage1(((ImageIcon) imageLabels[0].getIcon()).getImage());
      object.setLargeImage1(((ImageIcon) imageLabels[1].getIcon()).getImage());
      object.setImage2(((ImageIcon) imageLabels[2].getIcon()).getImage());
      object.setLargeImage2(((ImageIcon) imageLabels[3].getIcon()).getImage());
   }

   /**
    * Rotate the image
    */
   public void rotateImage(int i) {
      // Delegates to revert on the label of slot i. actionPerformed reaches this method with an
      // index parsed from a button command.
      imageLabels[i].revert();
   }

   /**
    * Clear the image
    */
   public void clearImage(int i) {
      // Delegates to saveImage on the label of slot i.
      imageLabels[i].saveImage();
   }

   /**
    * Crop the image
    */
   public void cropImage(int i) {
      // Delegates to openImage on the label of slot i.
      imageLabels[i].openImage();
   }

   /**
    * See if any images have been modified
    */
   public boolean hasModifiedImages() {
      // Returns true as soon as any one of the four flags that storeModified checks is set.
      if (imageModified[0] || imageModified[1] || imageModified[2] || imageModified[3])
         return true;
      return false;
   }
   
   /**
    * Set the modifed flag
    */
   public void setAllModified(boolean modified) {
      // Sets all four flags at once. With true, storeModified writes every slot; with false, it
      // writes none.
      imageModified[0] = modified;
      imageModified[1] = modified;
      imageModified[2] = modified;
      imageModified[3] = modified;
   }

   /**
    * Set the modified flag
    */
   public void setModified(int i, boolean modified) {
      imageModified[i] = modified;
   }

   /**
    * Translate image label into image index
    */
   public int indexOf(ImagePasteLabel imageLabel) {
      // Matches by reference against the four slots and returns the slot's index. Any other label,
      // including null, gives -1.
      if (imageLabel == imageLabels[0])
         return 0;
      if (imageLabel == imageLabels[1])
         return 1;
      if (imageLabel == imageLabels[2])
         return 2;
      if (imageLabel == imageLabels[3])
         return 3;
      return -1;
   }

   /**
    * Add the change listener to the labels so we can track when changes are made
    */
   public void addChangeListener(ChangeListener l) {
      // Registers an outside listener on each slot label alongside this panel, which buildUi
      // registered already, so both are told of every label change.
      imageLabels[0].addChangeListener(l);
      imageLabels[1].addChangeListener(l);
      imageLabels[2].addChangeListener(l);
      imageLabels[3].addChangeListener(l);
   }

   /**
    * Whenever an action occurs on the component we are listening to perform the following
    */
   public void actionPerformed(ActionEvent event) {
      // Dispatches on the command prefix and parses the slot index from the text after the first
      // two characters. A command matching none of the three prefixes does nothing, and a suffix
      // that is not an integer throws NumberFormatException.
      String command = event.getActionCommand();
      if (command.startsWith(strings[27]))
         cropImage(Integer.parseInt(command.substring(2)));
      else if (command.startsWith(strings[9]))
         rotateImage(Integer.parseInt(command.substring(2)));
      else if (command.startsWith(strings[17]))
         clearImage(Integer.parseInt(command.substring(2)));
   }

   /**
    * Whenever a state change occurs on the component we are listening to peroform the following
    */
   public void stateChanged(ChangeEvent event) {
      // enable the remove and export buttons
      ImagePasteLabel imageLabel = (ImagePasteLabel) event.getSource();
      // The event source must be an ImagePasteLabel, or the cast throws. The code finds which slot
      // fired, marks it modified and sets its remove and export buttons from whether the label now
      // holds a media image. A source that is not one of the four slots changes nothing.
      boolean hasImage = MediaObject.isMediaImage((ImageIcon) imageLabel.getIcon());

      if (imageLabel == imageLabels[0]) {
         imageModified[0] = true;
         removeButtons[0].setEnabled(hasImage);
         exportButtons[0].setEnabled(hasImage);
         return;
      }
      if (imageLabel == imageLabels[1]) {
         imageModified[1] = true;
         removeButtons[1].setEnabled(hasImage);
         exportButtons[1].setEnabled(hasImage);
         return;
      }
      if (imageLabel == imageLabels[2]) {
         imageModified[2] = true;
         removeButtons[2].setEnabled(hasImage);
         exportButtons[2].setEnabled(hasImage);
         return;
      }
      if (imageLabel == imageLabels[3]) {
         imageModified[3] = true;
         removeButtons[3].setEnabled(hasImage);
         exportButtons[3].setEnabled(hasImage);
         return;
      }
   }
   
   // string table, decoded once when the class loads
   private static final String[] strings;

   static {
      // Decodes into 33 entries, and count rises by one per chunk, so the packed data must hold no
      // more chunks than that.
      String[] decoded = new String[33];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Each block's first chunk has a fixed length: 15 here and 14 in the second block. Every
      // later chunk is preceded by one character whose code gives its length.
      int chunkLength = 15;
      // Each block has its own key, 66 here and 91 for the second block.
      int key = 66;
      boolean lastBlock = false;
      int position = -1;
      // position starts one before the data, so the increment at the top lands on the first chunk.
      // After a length character, the same increment steps past that character.
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The character at index i is XORed with key ^ mask, where mask cycles through seven
            // values by i % 7. So index 7 uses the same mask as index 0.
            switch (index % 7) {
               case 0:
                  mask = 59;
                  break;
               case 1:
                  mask = 71;
                  break;
               case 2:
                  mask = 68;
                  break;
               case 3:
                  mask = 115;
                  break;
               case 4:
                  mask = 119;
                  break;
               case 5:
                  mask = 115;
                  break;
               default:
                  mask = 66;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interning returns the canonical String instance, so each entry is shared with any equal
         // string literal.
         decoded[count++] = new String(chars).intern();
         // each following chunk is prefixed by its length
         position += chunkLength;
         // position now points just past the chunk. Example: after a 15-character first chunk at
         // 0, position is 15, the next length is read from index 15, and that chunk starts at 16.
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         // Stops once the second block is used up; after the first block, execution falls through
         // and loads the second.
         if (lastBlock)
            break;
         // switch to the second block
         packed = "";
         packedLength = packed.length();
         chunkLength = 14;
         key = 91;
         lastBlock = true;
         // Reset to -1 so the increment at the top starts the second block at index 0.
         position = -1;
      }
      // Assigned only after decoding completes, and class initialization makes the table visible
      // to every instance.
      strings = decoded;
   }
}
