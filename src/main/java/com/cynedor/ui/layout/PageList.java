package com.cynedor.ui.layout;


import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * JPanel control class that creates pages of information that
 * can be flipped through like a slide show.
 * For information on how this class is used look under the entry for {@link ButtonBar}.
 */
public class PageList extends JPanel {
  /**
   * The index of the most recently added page; -1 while no page has been added.
   */
  protected int pageIndex = -1;

  /**
   * A NamedLayout object used by this class.
   */
  protected NamedLayout layout;

  /**
   * Assigns a TextStore object for storing and retrieving the page
   * names. The default model is a {@link StepMap} object.
   */
  protected TextStore model;

  /**
   * Creates an empty JPanel with a NamedLayout and an
   * empty border.
   *
   * @param model the data source for this instance
   */
  public PageList(TextStore model) {
    // BEGIN INIT PROPERTIES
    setLayout(layout = new NamedLayout());
    setBorder(new EmptyBorder(11, 0, 11, 6));
    // END INIT PROPERTIES

    // assign memory to the input data source

    this.model = model;
  }

  /**
   * Adds a named Component to the data model.
   * If this method is called as the first page to be added it is used to
   * initialize the current page of the layout.
   * The index for this method is increased before the method terminates.
   *
   * @param name the name of the Component
   *
   * @param comp the Component to show as a page
   */
  public void addPage(String name, final Component comp) {
    com.cynedor.core.Settings[] store = LabeledFieldPanel.getSession();

    if (pageIndex < 0) {
      model.setName(name);
      model.setValue(name);
      if (store == null)
        model.store(name, pageNameAt(pageIndex));
    } else {
      model.store(name, pageNameAt(pageIndex));
    }

    // add the page to the panel

    add(name, comp);

    // increment the index

    pageIndex++;
  }

  /**
   * Retrieves the name of a page given its index by calling
   * the {@link NamedLayout#lookup} method.
   *
   * @param pageIndex the index of the page
   *
   * @return the name of the page
   */
  public String pageNameAt(int pageIndex) {
    return layout.getComponentName(this, pageIndex);
  }

  /**
   * Retrieves the Component stored under a key in this class.
   *
   * @param key the name of the page
   *
   * @return the Component associated with that page
   */
  public Component componentNamed(String key) {
    return layout.getComponent(key);
  }

  /**
   * Retrieves the key of the first component in this PageList.
   *
   * @return the key to the first Page in this class
   */
  public String getFirst() {
    return model.getName();
  }

  /**
   * Retrieves the current key for this object.
   *
   * @return the key to the current page shown
   */
  public String getSecond() {
    return model.getValue();
  }

  /**
   * Retrieves the key of the page before the one that is currently
   * shown in this Panel.
   *
   * @return the key of the previous page, or "" if there is none
   */
  public String getCurrentKey() {
    String key = model.find(getSecond());
    return key;
  }

  /**
   * Retrieves the key of the page that follows the current
   * page.
   *
   * @return the key of the next page, or "" if there is none
   */
  public String getCurrentLabel() {
    String label = model.lookup(getSecond());
    return label;
  }

  /**
   * Shows the Component that was added under <code>label</code> by
   * an earlier call to {@link #addPage}.
   *
   * @param label the name of the Component
   */
  public void showPage(String label) {
    if (label == "") {
      return;
    }

    // Save this information ahead of the layout

    model.setValue(label);

    // show the new page on top of the panel

    layout.showComponent(this, label);
  }

  /**
   * The last page has no following page. A call to this method
   * determines whether a page has none.
   *
   * @param pageName the name of a page in this Panel
   *
   * @return TRUE if no page follows the named page
   */
  public boolean isUnnamed(String pageName) {
    if (model.lookup(pageName).equals(""))
      return true;
    return false;
  }
}
