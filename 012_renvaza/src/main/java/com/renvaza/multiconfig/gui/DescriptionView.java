package com.renvaza.multiconfig.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This is the panel that can display a description text. Description will be
 * displayed as a read-only, line-wrapping text area in the given swing
 * <code>Font</code>.
 */
public class DescriptionView extends JPanel {

  // ------------------------------------------------------------------START--
  // Member Vars
  // ----------------------------------------------------------------------->
  final private JTextArea   textArea                 = new JTextArea();
  // ------------------------------------------------------------------STOPP--
  // End of Member Vars
  // ------------------------------------------------------------------STOPT--

  // ------------------------------------------------------------------START--
  // Constructor
  // ----------------------------------------------------------------------->
  /** 
   * Instantiates a new <code>DescriptionView</code>
   */
  public DescriptionView() {
    super();
    // The area takes the panel's background so it does not stand out as an input field.
    this.textArea.setBackground(getBackground());
    this.textArea.setEditable(false);
    // Without word-wrap style the area wraps at character boundaries, so long words may be split.
    this.textArea.setLineWrap(true);
    // In the CENTER of a BorderLayout the area fills the whole panel.
    setLayout(new BorderLayout());
    add(this.textArea, BorderLayout.CENTER);
  }
  // -------------------------------------------------------------------STOPT-
  // End of Constructor
  // ------------------------------------------------------------------STOPP--

  // ------------------------------------------------------------------START--
  // Public Methods
  // ----------------------------------------------------------------------->
  /**
   * Sets the font of the text area. Calls made before the text area exists
   * (e.g. from the superclass constructor) are ignored.
   */
  @Override
  public void setFont(final Font font) {
    // The field initializer has not run during superclass construction, so textArea can still be
    // null here.
    if (this.textArea == null) {
        return;
    }

    // The font is applied only to the text area. The panel's own font is left unchanged because
    // super.setFont is not called.
    this.textArea.setFont(font);
  }

  // ------------------------------------------------------------------START--
  // Frontend Methods: Setter
  // ----------------------------------------------------------------------->
  /** 
   * Sets the description of the <code>DescriptionView</code> 
   * 
   * @param description: <code>String</code> containing the new 
   * description.
   */
  public void setDescription(final String description) {
    // Replaces the whole text; null or an empty string clears the area.
    this.textArea.setText(description);
  }
  // -------------------------------------------------------------------STOPT-
  // End of Frontend Methods: Setter
  // ------------------------------------------------------------------STOPP--
  // -------------------------------------------------------------------STOPT-
  // End of Methods
  // ------------------------------------------------------------------STOPP--
}
//------------------------------------------------------------------STOPT-
// End of Class: DescriptionView
//------------------------------------------------------------------STOPP--
