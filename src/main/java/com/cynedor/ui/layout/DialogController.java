package com.cynedor.ui.layout;

import com.cynedor.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Serves as a base class for displaying a sequence of pages in a
 * dialog box. Pages are added by the {@link #addPage} method and
 * shown one at a time by a {@link PageList}; a {@link ButtonBar}
 * lets the user move between the pages.
 * The default model is a {@link StepMap} object. A model is assigned
 * by calling {@link #setModel(TextStore)}.
 * <p>
 * Any page that implements the {@link Page} interface controls
 * whether the user may move back or forward.
 * </p>
 */

public class DialogController extends javax.swing.JPanel {
  /**
   * Reference to the Localizer instance used by this class.
   */
  protected static com.cynedor.core.Settings localizer;

  /**
   * The panel which holds the pages and shows one at a time.
   */
  PageList pageList;

  /**
   * A localized panel of buttons used by the user to navigate
   * the collection of pages.
   */
  ButtonBar buttonBar;

  /**
   * A generic storage facility.
   */
  Settings store;

  /**
   * Points to the model that links the page names.
   */
  TextStore model;

  /**
   * Points to a BaseDialog that contains this Panel.
   */
  private BaseDialog dialog;

  /**
   * A panel used to display a logo or illustration.
   */
  private ImagePanel titlePanel;

  /**
   * Constructs a DialogController with a localized title.
   *
   * @param dialog the dialog that contains this panel
   * @param lookup a String that identifies the content of the title panel
   */
  public DialogController(BaseDialog dialog, String lookup) {
    // BEGIN SETTER
    this.dialog = dialog;
    titlePanel = new ImagePanel(lookup);
    // END SETTER

    build();
  }

  /**
   * Performs the GUI operation by constructing each of the components
   * used by this class.
   */
  public void build() {
    // called again once the pages are added: keep them
    if (pageList != null) {
      return;
    }

    // BEGIN INIT PROPERTIES
    localizer = com.cynedor.core.Settings.getInstance();

    setLayout(new BorderLayout());
    setModel(new StepMap());    // the page model
    // END INIT PROPERTIES

    // add the title panel to this panel

    if (titlePanel != null) {
      add(keys[1], titlePanel);
    }

    // create the layout pane

    pageList = new PageList(model);
    add(keys[0], pageList);

    // create and configure the button bar

    buttonBar = new ButtonBar(dialog, pageList);
    add(keys[2], buttonBar);

    // set up event handler for the control panel

    setStore(new ObservableProperties());
  }

  /**
   * Assigns the store and registers the {@link #buttonBar} field with
   * {@link com.cynedor.ui.layout.Settings#addChangeListener}, so the
   * buttons are refreshed whenever the store changes.
   *
   * @param newStore new Properties to be used, must not be null
   */
  public void setStore(Settings newStore) {
    store = newStore;
    store.addChangeListener(buttonBar);
  }

  /**
   * Retrieves the settings store assigned to this class.
   *
   * @return the current store
   */
  public Settings getStore() {
    return store;
  }

  /**
   * Allows descendants to differ from the built-in default model.
   *
   * @param newModel the model to use
   */
  public void setModel(TextStore newModel) {
    model = newModel;
    if (pageList != null) pageList.model = newModel;
  }

  /**
   * Retrieves the model assigned to this class.
   * The default model is an object that implements the {@link TextStore} interface.
   *
   * @return the current model
   */
  public TextStore getModel() {
    return model;
  }

  /**
   * Allows access to the buttons at the bottom of each Panel.
   *
   * @return the buttons at the bottom of the Panel
   */
  public ButtonBar getButtonBar() {
    return buttonBar;
  }

  /**
   * Adds a named Component to the page list.
   *
   * @param name the name of the Component
   *
   * @param comp the Component to show as a page
   */
  public void addPage(String name, final Component comp) {
    pageList.addPage(name, comp);
  }

  public void addPanel(String name, final Component comp) { addPage(name, comp); }

  public void addTab(String name, final Component comp) { addPage(name, comp); }

  /**
   * Reads a saved dialog size.
   *
   * @param key the setting holding the size
   * @param defaultSize the size to use when none is saved
   * @return the saved size, or the default
   */
  public static java.awt.Dimension loadSize(String key, java.awt.Dimension defaultSize) {
    return com.cynedor.core.Settings.getInstance().getSize(key, defaultSize);
  }

  /**
   * Reads a saved number, such as the index of the last page shown.
   */
  public static int loadInt(String key) {
    return com.cynedor.core.Settings.getInstance().getInt(key);
  }

  /**
   * Calls the {@link ButtonBar#goToPage} method to
   * show the first page and refresh the buttons.
   */
  public void refreshButtons() {
    String name = pageList.getFirst();
    buttonBar.goToPage(name);
  }

  // Language Aids -------------------------------------------------------------

  // layout positions, stored encoded and decoded when the class loads
  private final static String[] keys;

  static {
    String packed = "";
    int[] mask = {120, 55, 27, 50, 81, 61, 65};
    String[] decoded = new String[3];
    int count = 0;
    int length = 6;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        chars[index] ^= 46 ^ mask[index % 7];
      }
      decoded[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) {
        break;
      }
      length = packed.charAt(pos);
    }
    keys = decoded;
  }
}
