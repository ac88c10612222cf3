package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.utils.IndHiVisionImageFileChooser;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog for selecting icons. This dialog contains two icon selection fields:
 * Realistic icon, symbol. If the only-icon property is set to true, the symbol
 * field and the labels are hidden.
 */
public class IconSelectorDialog extends JPanel {

  /**
   * Edge length, in pixels, of the square icon shown on each button.
   */
  private final static int ICON_SIZE = 32;

  /**
   * Target length of the longer edge of an image scaled by convertImage.
   */
  private final static int MAX_ICON_SIZE = 120;

  /** remember the last icon selected */
  private ImageIcon icon;

  /** remember the last path selected */
  private String path;

  /** target path of the selected image */
  private String pathNew;

  /** Path of the icon */
  private String imagePath;

  /** New path of the icon */
  private String imagePathNew;

  /** Path of the original icon */
  private String orgImagePath;

  /** Path of the symbol */
  private String symbolPath;

  /** New path of the symbol */
  private String symbolPathNew;

  /** Path of the original symbol */
  private String orgSymbolPath;

  /**
   * If true, the dialog will appear with only an Icon field. The Symbol field
   * will be hidden.
   */
  private boolean showOnlyIcon = false;

  /** Collection of IconSelectionListeners */
  private List<IconSelectionListener> iconSelectionListeners;

  private JButton iconButton;
  private JLabel iconLabel;
  private JButton symbolButton;
  private JLabel symbolLabel;

  /**
   * Creates new IconSelectorDialog.
   */
  public IconSelectorDialog() {
    super();

    iconSelectionListeners = new LinkedList<IconSelectionListener>();

    initComponents();
  }

  /**
   * Sets the property of showing only the Icon field.
   * <p>
   * If set to <b>true</b>, only the Icon field will appear. If set to
   * <b>false</b>, both Icon and Symbol fields will show.
   * </p>
   * This property is false by default.
   * 
   * @param onlyIcon
   *          <b>true</b> to show only the Icon field, <b>false</b> otherwise.
   */
  public void setOnlyIcon(boolean onlyIcon) {
    this.showOnlyIcon = onlyIcon;
    this.sensitive();
  }

  /**
   * Only the symbol button and both labels are toggled; the icon button always stays visible.
   */
  private void sensitive() {
    symbolButton.setVisible(!showOnlyIcon);
    symbolLabel.setVisible(!showOnlyIcon);
    iconLabel.setVisible(!showOnlyIcon);
  }

  /**
   * Sets the starting path and its baseline together, so isImagePathModified stays false until
   * another path is chosen. imagePathNew is left unchanged, so getImagePath still returns null
   * here unless a new image was set or selected.
   */
  public void setImage(String path) {
    this.imagePath = path;
    this.orgImagePath = path;
    String iconImageName = GuiContainerImpl.getImageName(path);
    iconButton.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(
        iconImageName, ICON_SIZE, ICON_SIZE)));
  }

  public void setSymbol(String path) {
    this.symbolPath = path;
    this.orgSymbolPath = path;
    String symbolImageName = GuiContainerImpl.getImageName(path);
    symbolButton.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(
        symbolImageName, ICON_SIZE, ICON_SIZE)));
  }

  /**
   * Leaves orgImagePath alone, so the image counts as modified against the path given to setImage.
   */
  public void setNewImage(String path) {
    this.imagePath = path;
    this.imagePathNew = path;
    String iconImageName = GuiContainerImpl.getImageName(path);
    iconButton.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(
        iconImageName, ICON_SIZE, ICON_SIZE)));
  }

  public void setNewSymbol(String path) {
    this.symbolPath = path;
    this.symbolPathNew = path;
    String symbolImageName = GuiContainerImpl.getImageName(path);
    symbolButton.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(
        symbolImageName, ICON_SIZE, ICON_SIZE)));
  }

  /**
   * Sets the enabled property of the buttons and labels in this component.
   * 
   * @param enabled
   *          iff <b>true</b> the components will be enabled.
   */
  @Override
  public void setEnabled(boolean enabled) {
    iconButton.setEnabled(enabled);
    symbolButton.setEnabled(enabled);
    iconLabel.setEnabled(enabled);
    symbolLabel.setEnabled(enabled);
  }

  /**
   * Requires setSymbol to have been called first; a null orgSymbolPath throws
   * NullPointerException.
   */
  public boolean isSymbolPathModified() {
    if (this.orgSymbolPath.equals(this.symbolPath)) {
      return false;
    } else {
      return true;
    }
  }

  public boolean isImagePathModified() {
    if (this.orgImagePath.equals(this.imagePath)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns the target path, not the chosen source path; null until setNewSymbol or a selection
   * sets it.
   */
  public String getSymbolPath() {
    return symbolPathNew;
  }

  public String getImagePath() {
    return imagePathNew;
  }

  /**
   * Scales the image so its longer edge becomes MAX_ICON_SIZE and keeps the aspect ratio. Smaller
   * images are enlarged. For example, 300x200 gives 120x80.
   */
  public BufferedImage convertImage(BufferedImage image) {

    int width = image.getWidth();
    int height = image.getHeight();

    int buttonLongerEdge = width;
    if (height > buttonLongerEdge) {
      buttonLongerEdge = height;
    }

    // Multiplying before dividing keeps precision, but the result still truncates. A side shorter
    // than longerEdge/120 becomes 0, and BufferedImage rejects a 0 size with
    // IllegalArgumentException.
    int newWidth = width * IconSelectorDialog.MAX_ICON_SIZE / buttonLongerEdge;
    int newHeight = height * IconSelectorDialog.MAX_ICON_SIZE / buttonLongerEdge;

    BufferedImage newImage = new BufferedImage(newWidth, newHeight,
        BufferedImage.TYPE_INT_ARGB);
    Graphics g = newImage.getGraphics();

    g.drawImage(image, 0, 0, newWidth, newHeight, 0, 0, width, height, null);

    g.dispose();

    return newImage;
  }

  public void loadImages() {
    if (this.isImagePathModified()) {
      BufferedImage image;
      try {
        // Reads the chosen source file and caches the scaled copy under the derived target path.
        // On IOException nothing is cached and no error is shown.
        image = Iconkit.loadImageFromStream(new FileInputStream(imagePath));
        Iconkit.instance().addCacheEntry(imagePathNew, convertImage(image),
            true);
      } catch (IOException e) {}
    }

    // the symbol is only loaded when the symbol field is shown
    if (!showOnlyIcon && this.isSymbolPathModified()) {
      BufferedImage image;
      try {
        image = Iconkit.loadImageFromStream(new FileInputStream(symbolPath));
        Iconkit.instance().addCacheEntry(symbolPathNew, convertImage(image),
            true);
      } catch (IOException e) {}
    }
  }

  /**
   * Buttons sit in row 0 and their labels in row 1; the icon is in column 0 and the symbol in
   * column 1.
   */
  private void initComponents() {// GEN-BEGIN:initComponents
    iconLabel = new JLabel();
    symbolLabel = new JLabel();
    iconButton = new JButton();
    symbolButton = new JButton();

    setLayout(new GridBagLayout());

    iconLabel.setText("REALISTIC_IMAGE");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.insets = new Insets(2, 0, 0, 3);
    gridBagConstraints1.anchor = GridBagConstraints.NORTH;
    add(iconLabel, gridBagConstraints1);

    symbolLabel.setText("ABSTRACT_SYMBOL");
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.insets = new Insets(2, 3, 0, 0);
    gridBagConstraints2.anchor = GridBagConstraints.NORTH;
    add(symbolLabel, gridBagConstraints2);

    iconButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        iconButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.insets = new Insets(0, 0, 2, 5);
    add(iconButton, gridBagConstraints3);

    symbolButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        symbolButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 0;
    gridBagConstraints4.insets = new Insets(0, 5, 2, 0);
    add(symbolButton, gridBagConstraints4);

  }// GEN-END:initComponents

  private void symbolButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_symbolButtonActionPerformed
    if (selectImage()) {
      symbolButton.setIcon(icon);
      symbolPath = path;
      // The fields are updated before the event fires, so listeners calling getSymbolPath already
      // see the new target.
      symbolPathNew = pathNew;
      fireIconSelectionChanged(new IconSelectionEvent(true, false, pathNew));
    }
  } // GEN-LAST:event_symbolButtonActionPerformed

  private void iconButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_iconButtonActionPerformed
    if (selectImage()) {
      iconButton.setIcon(icon);
      imagePath = path;
      imagePathNew = pathNew;
      fireIconSelectionChanged(new IconSelectionEvent(false, true, pathNew));
    }
  } // GEN-LAST:event_iconButtonActionPerformed

  /**
   * On success this sets the shared fields path, pathNew and icon, which the callers copy. It
   * returns false on cancel or on a load failure; a failure first shows an error dialog.
   */
  private boolean selectImage() {
    IndHiVisionImageFileChooser ifc = new IndHiVisionImageFileChooser();

    File file = ifc.selectImage(this, Translator.instance().getTranslation(
        "SELECT_IMAGE"), Translator.instance());

    if (file != null) {
      path = file.getAbsolutePath();
      String fileExtension = Iconkit.getFileExtension(path);
      // The target keeps the full source path and adds "_icon." plus the extension. For a png
      // file, "/x/pic.png" becomes "/x/pic.png_icon.png".
      pathNew = path + "_icon." + fileExtension;
      try {
        Iconkit.instance();
        BufferedImage image = Iconkit.loadImageFromStream(
            new FileInputStream(file));

        if (image != null) {
          icon = new ImageIcon(image.getScaledInstance(
              IconSelectorDialog.ICON_SIZE, IconSelectorDialog.ICON_SIZE,
              Image.SCALE_SMOOTH));
          return true;
        } else {
          // A null image is routed into the catch, so it shows the same error as an unreadable
          // file.
          throw new Exception();
        }
      } catch (Exception ex) {
        Translator t = Translator.instance();

        IHVOptionPane.showMessageDialog(this,
            t.getTranslation("CANNOT_LOAD_IMAGE"), t.getTranslation("ERROR"),
            JOptionPane.ERROR_MESSAGE);
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Adds IconSelectionListener to this dialog.
   * 
   * @param listener
   *          IconSelectionListener to be added.
   */
  public void addIconSelectionListener(IconSelectionListener listener) {
    // ignore multiple listeners
    if (!iconSelectionListeners.contains(listener)) {
      iconSelectionListeners.add(listener);
    }
  }

  /**
   * Removes IconSelectionListener from this dialog.
   * 
   * @param listener
   *          IconSelectionListener to be removed.
   */
  public void removeIconSelectionListener(IconSelectionListener listener) {
    iconSelectionListeners.remove(listener);
  }

  /**
   * Notifies registered icon selection listeners about the icon selection.
   * 
   * @param ev
   *          Icon selection event.
   */
  private void fireIconSelectionChanged(IconSelectionEvent ev) {
    // Listeners run in registration order and must not add or remove listeners during the
    // callback. Doing so changes the LinkedList mid-iteration and throws
    // ConcurrentModificationException.
    for (IconSelectionListener listener : iconSelectionListeners) {
      listener.iconChanged(ev);
    }
  }
}
