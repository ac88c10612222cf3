package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.GradientImageHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class TreeViewTreeCellRenderer extends JLabel implements TreeCellRenderer {

	private static final int MAX_WIDTH = 1000; // TODO: make width of status
												// colors scale with label
	boolean statusSignaling = true;
	final Color defBgSelCol;
	final Color defBgNSelCol;
	final Color defTextSelCol;
	final Color defTextNSelCol;
	Color nSelBgColor = new Color(220, 220, 220);
	Color focusColor;
	Hashtable iconMap;
	Hashtable labelBgMap;

	int statusInfoForNodeBgImage;
	boolean hasFocus;
	boolean selected;
	int cellHeight;

	static BufferedImage defaultImage;

	public static final int ICON_SIZE = 16;

	public TreeViewTreeCellRenderer(int cellHeight) {
		this.cellHeight = cellHeight;
		iconMap = new Hashtable();
		labelBgMap = new Hashtable();

		// get colors for labels ( normal, selected, ( not selected && focus ) )
		DefaultTreeCellRenderer tmpRenderer = new DefaultTreeCellRenderer();
		// Captured once from a throwaway default renderer, so these follow the look and feel
		// active at construction time.
		defBgSelCol = tmpRenderer.getBackgroundSelectionColor();
		defBgNSelCol = tmpRenderer.getBackgroundNonSelectionColor();
		defTextSelCol = tmpRenderer.getTextSelectionColor();
		defTextNSelCol = tmpRenderer.getTextNonSelectionColor();
		// create inverted color for focus rectangle
		focusColor = new Color(~(defBgSelCol.getRGB()));

		// create default image for devices without image
		if (defaultImage == null) {
			// Shared by all instances and created only by the first constructor call.
			defaultImage = Iconkit.instance().createEmergencyImage(ICON_SIZE,
					ICON_SIZE);
		}
	}

	/**
	 * clears cache to draw status indicator background image
	 * 
	 * this needs to be called if the settings change
	 */
	public void clearBgImageCache() {
		labelBgMap = new Hashtable();
	}

	public Dimension getPreferredSize() {
		Dimension retValue;

		retValue = super.getPreferredSize();
		if (retValue != null) {
			retValue = new Dimension(retValue.width + 3, retValue.height);
		}
		return retValue;
	}

	/**
	 * switch status signaling on/off in treeview
	 * 
	 * @param status
	 *            - true: signaling on, false: signaling off
	 */
	public void setStatusSignaling(boolean status) {
		statusSignaling = status;
	}
	
	/**
	 * get image name, either the device symbol or the image, depending on
	 * the user preference
	 */
	private String getImageName(GuiContainerAttributes ga) {
		if (UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_SHOWDEVICESYMBOL)) {
			return GuiContainerImpl.getImageName(ga.symbol);
		} else {
			return GuiContainerImpl.getImageName(ga.image);
		}
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		try {
			GuiContainerAttributes ga = null;
			TreeViewTreeNode currentNode = (TreeViewTreeNode) value;
			setComponentOrientation(tree.getComponentOrientation());

			try {
				ga = currentNode.getUserObject();
			} catch (Exception e) {
			}
			// A node without GuiContainerAttributes gets the renderer back exactly as the previous
			// call left it.
			if (ga == null) {
				return this;
			}
			final GuiContainerAttributes ga2 = ga;
			final TreeViewTreeModel model = (TreeViewTreeModel) tree.getModel();

			boolean visible = true;
			// Blinking nodes alternate with the model's blink state; in the off phase they are
			// drawn like nodes without status signaling.
			if (model.nodeIsBlinking(currentNode) == true) {
				visible = model.getBlinkState();
			}

			int status = ga.status;
			boolean alarm = ga.statusChanged;

			// Status is used directly as an array index; a value outside the array throws and ends
			// in the outer catch.
			Color statuscolor = UserPrefs.instance().getColorProperty(
					UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);

			// The same instance stamps every row, so per-row state read later by paint() must be
			// reset on each call.
			statusInfoForNodeBgImage = -1;
			this.hasFocus = false;

			// Remember selected for painting the node
			selected = sel;
			// no need to paint background (otherwise bg painting and imagesets
			// don't work).
			setOpaque(false);

			// check if selected and has the tree focus
			if (sel && tree.hasFocus()) {
				this.hasFocus = true;
			}

			// show color depending on if ok-status should appear colored or not
			boolean showColorForOk = UserPrefs
					.instance()
					.getBoolProperty(UserPrefs.PROPERTY_COLORFOROK);
			// Status 0 never gets the coloured display; status 2 gets it only when the
			// colour-for-ok preference is on.
			boolean showInfosInTree = (status != 2 || showColorForOk)
					&& status != 0;

			// if status has changed show differently
			boolean showChanged = false;
			if (alarm) {
				showChanged = true;
			}

			if (statusSignaling && visible && (showInfosInTree || showChanged)) {
				setForeground(statuscolor);
				setBackground(tree.getBackground());

				// paint() uses this as an index into PROPERTY_STATUSCOLOR_BG; -1 means no gradient
				// background.
				statusInfoForNodeBgImage = ga.status; // show final colors
			} else {
				// depending what status is
				if (status == 0) {
					setForeground(statuscolor);
				} else {
					setForeground(defTextNSelCol);
				}
				setBackground(defBgNSelCol);
			}

			// check if parent node is an connection
			TreeViewTreeNode parentNode = (TreeViewTreeNode) currentNode
					.getParent();
			if (parentNode != null
					&& GuiContainerAttributeHelper.isConnection(parentNode
							.getGuiContainer())) {
				final TreeViewTreeNode node = currentNode;
				String poplabel = "";
				String poplabel2 = "";
				final int guid = node.getGuiContainer();
				// fetch label from the ProjectCache object
				try {
					// If the container is missing, the error is logged and the label stays empty.
					poplabel = ProjectCache.instance().getRemoteProject()
							.getAttributes(guid).label;
				} catch (NoSuchGuiContainerException ex) {
					Logger.getLogger(
							MapPresentationConnection.class.getName()).log(
							Level.SEVERE, null, ex);
				}
				String ip = ProjectCache.instance().getRemoteProject()
						.getIpAddr(guid);
				// show IP for IP devices and their sub-elements
				if (!GuiContainerAttributeHelper.isIpDevice(guid)
						&& GuiContainerAttributeHelper.isInIpDevice(guid)) {
					// Sub-elements of an IP device show "ip - label", the IP device itself shows
					// only its address, and everything else shows only its label.
					poplabel2 = ip + " - " + poplabel;
				} else if (GuiContainerAttributeHelper.isIpDevice(guid)) {
					poplabel2 = ip;
				} else {
					poplabel2 = poplabel;
				}

				setText(Translator.instance().getTranslation(poplabel2));
			} else {
				setText(Translator.instance().getTranslation(ga.label));
			}

			// add icon
			Image img = null;
			final boolean isLink = GuiContainerAttributeHelper
					.isLinkFlag(ga.attributeFlags);
			final boolean isActive = ga.operState == Device.OperationalState.Operational
					.ordinal();
			// The "_link" suffix keeps the composed link image apart from the plain image in the
			// cache.
			String imageName = isLink ? getImageName(ga) + "_link"
					: getImageName(ga);
			img = Iconkit.instance().getCachedScaledImage(imageName, ICON_SIZE,
					ICON_SIZE);
			// On a cache miss the default image is shown at once; the background task fills the
			// cache and then posts a node change so the row is drawn again with the real image.
			if (img == null) {
				img = defaultImage;
				// image is not cached yet => load it in the background
				final String newImgName = imageName;
				GuiExecutorPool.execute(new Runnable() {
					public void run() {
						// load the image so the cache is filled
						if (isLink) {
							createLinkImage(getImageName(ga2), newImgName);
						} else {
							Iconkit.instance().getImageScaled(newImgName, ICON_SIZE, ICON_SIZE);
						}
						// redraw tree to reload and show image
						updateNode(currentNode, model);
					}
				});
			}
			// shade inactive icons
			if (!isActive && img != defaultImage) {
				img = Iconkit.createShadedImage(img);
			}
			// Icons are cached per Image object, so repeated rows reuse one ImageIcon.
			setIcon(getOrCacheIcon(img));
		} catch (Exception e) {
			// Any failure is printed and the label is returned partly configured.
			e.printStackTrace();
			System.err
					.println("TreeViewTreeCellRenderer: "
							+ e);
		}
		return this;
	}

	/**
	 * updates tree node ui
	 * 
	 * @param node
	 *            the node to update
	 * @param model
	 *            the model that notifies the change
	 */
	private void updateNode(final TreeViewTreeNode node,
			final TreeViewTreeModel model) {
		// nodeChanged must run on the event dispatch thread, while updateNode is called from the
		// executor thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				model.nodeChanged(node);
			}
		});
	}

	/**
	 * Helper function to create a link image
	 * 
	 * @param imageName
	 *            a {@link String} with the image name to build the image
	 * @param linkImageName
	 *            a {@link String} with the link image name.
	 * @return Returns the link image scaled to icon size
	 */
	private Image createLinkImage(String imageName, String linkImageName) {
		final int size = UserPrefs.instance().getIntProperty(
				UserPrefs.PROPERTY_LINKSYMBOL_SIZE_TREE);
		Image img;
		int origImgWidth, origImgHeight;
		int widthWithLinksymbol, linkSymbolSize;

		String filename = UserPrefs.instance().getStringProperty(
				UserPrefs.PROPERTY_ICONTHEME)
				+ "map/link.png";
		Image linksym = Iconkit.instance().getImage(filename);
		img = Iconkit.instance().getImage(imageName);
		origImgWidth = img.getWidth(null);
		origImgHeight = img.getHeight(null);

		// draw the device image and put the configurable link symbol on top

		BufferedImage linkimg = new BufferedImage(origImgWidth, origImgHeight,
				BufferedImage.TYPE_INT_ARGB);
		Graphics gr = linkimg.getGraphics();
		gr.drawImage(img, 0, 0, null);

		/*
		 * The link image should scale with the icon image size in tree view.
		 */
		int w = origImgWidth * ICON_SIZE;
		// For any positive width this is always ICON_SIZE / 4 = 4, e.g. width 32 gives 512 / 128 =
		// 4.
		int scaleFactor = w / (origImgWidth * 4);
		if (scaleFactor < size) {
			// Link symbol edge is origImgWidth * size / 4, e.g. width 32 and size 6 give 48; only
			// reached when size exceeds 4.
			widthWithLinksymbol = origImgWidth * size / scaleFactor;
			linkSymbolSize = widthWithLinksymbol;

			linksym = linksym.getScaledInstance(linkSymbolSize,
					linkSymbolSize, Image.SCALE_SMOOTH);
			// Drawing at y = -(48 - 32) = -16 aligns the symbol's bottom with the image bottom;
			// the part outside the image bounds is clipped.
			gr.drawImage(linksym, 0, -(linkSymbolSize - origImgWidth), null);
		} else {
			gr.drawImage(linksym, 0, 0, null);
		}
		// The composed image is registered under the "_link" name that the renderer later looks
		// up.
		Iconkit.instance().addCacheEntry(linkImageName, linkimg);
		return Iconkit.instance().getImageScaled(linkImageName, ICON_SIZE,
				ICON_SIZE);
	}

	/**
	 * returns an ImageIcon to set for the label returns a cached icon if avail.
	 */
	ImageIcon getOrCacheIcon(Image img) {
		if (img == null) {
			return null;
		}

		// return object in cache if avail.
		if (!iconMap.containsKey(img)) {
			iconMap.put(img, new ImageIcon(img));
		}
		return (ImageIcon) iconMap.get(img);
	}

	public void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();

		if (statusInfoForNodeBgImage != -1) {
			Integer stateInteger = new Integer(statusInfoForNodeBgImage);
			Image tmpImg = (Image) labelBgMap.get(stateInteger);
			if (tmpImg == null) {
				// One gradient per status is cached until clearBgImageCache(); it is MAX_WIDTH
				// wide, so rows wider than that show no gradient beyond it.
				tmpImg = GradientImageHelper.createGradientImage(UserPrefs
						.instance().getColorProperty(
								UserPrefs.PROPERTY_STATUSCOLOR_BG[statusInfoForNodeBgImage]),
						MAX_WIDTH, cellHeight - 2, 0);
				labelBgMap.put(stateInteger, tmpImg);
			}
			// fill background to avoid problems with transparent images => try
			// to avoid overlapping labels
			g.setColor(getBackground());
			g.fillRect(0, 0, width, height);

			// draw shape and store current Graphics Clip
			Rectangle shape_store = g.getClipBounds();
			// Intersected with the caller's clip so the one-pixel inset never widens the drawable
			// area.
			g.setClip(new Rectangle(1, 1, width - 2, height - 2)
					.createIntersection(shape_store));

			g.drawImage(tmpImg, 1, 1, null);

			// reset to originalState
			g.setClip(shape_store);
		}
		if (selected) {
			int imageOffset = 0;
			Icon currentI = getIcon();

			// calculate offset
			if (getComponentOrientation().isLeftToRight()) {
				// The selection fill starts after the icon and gap so the icon is not covered,
				// e.g. 16 + (4 - 1) = 19; in right-to-left layout the whole width is filled.
				imageOffset = currentI.getIconWidth()
						+ Math.max(0, getIconTextGap() - 1);
			}

			// set correct colors and fill selection rectangle
			if (hasFocus) {
				g.setColor(defBgSelCol);
				// Foreground is switched here, before super.paint draws the text, so selected rows
				// use the selection text colours.
				setForeground(defTextSelCol);
			} else {
				g.setColor(nSelBgColor);
				setForeground(defTextNSelCol);
			}
			g.fillRect(imageOffset, 0, width, height);
			setBackground(defBgSelCol);

		}

		// The label's own icon and text are drawn over the custom backgrounds, and the focus
		// rectangle is drawn over everything.
		super.paint(g);

		// Paint focus rectangle
		if (hasFocus) {
			g.setColor(focusColor);
			BasicGraphicsUtils.drawDashedRect(g, 0, 0, getWidth(), getHeight());
		}

	}

	// The following overrides are intentionally empty.

	public void validate() {
	}

	/**
	 * A renderer is only used to stamp rows and is never part of a live component hierarchy, so
	 * validation, repaint and property-change notifications would be wasted work on every row;
	 * these methods deliberately do nothing.
	 */
	public void invalidate() {
	}

	public void revalidate() {
	}

	public void repaint(long tm, int x, int y, int width, int height) {
	}

	public void repaint(Rectangle r) {
	}

	public void repaint() {
	}

	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
	}

	public void firePropertyChange(String propertyName, byte oldValue,
			byte newValue) {
	}

	public void firePropertyChange(String propertyName, char oldValue,
			char newValue) {
	}

	public void firePropertyChange(String propertyName, short oldValue,
			short newValue) {
	}

	public void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
	}

	public void firePropertyChange(String propertyName, long oldValue,
			long newValue) {
	}

	public void firePropertyChange(String propertyName, float oldValue,
			float newValue) {
	}

	public void firePropertyChange(String propertyName, double oldValue,
			double newValue) {
	}

	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
	}
}
