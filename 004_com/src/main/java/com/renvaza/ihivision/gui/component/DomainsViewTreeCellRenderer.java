package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.SubdomainViewTreeModel;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Tree cell renderer for the nodes of the domains view.
 */
public class DomainsViewTreeCellRenderer extends TreeViewTreeCellRenderer {
	
	/**
	 * Constructor
	 * @param w
	 */
	DomainsViewTreeCellRenderer(int w) {
		super(w);
	}

	/**
	 * Returns the cell renderer.
	 * 
	 * @param tree The tree
	 * @param val The value
	 * @param sel selected true or false
	 * @param expanded expanded true or false
	 * @param leaf leaf true or false
	 * @param row row
	 * @param focused Focus
	 * @return Returns the cell renderer.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object val, boolean sel, boolean expanded, boolean leaf, int row, boolean focused) {
		// The value must be a SubdomainViewTreeNode. This cast runs outside the try block, so any
		// other type throws ClassCastException out of the renderer.
		final SubdomainViewTreeNode node = (SubdomainViewTreeNode)val;
		this.setComponentOrientation(tree.getComponentOrientation());

		SubdomainViewTreeModel model = (SubdomainViewTreeModel) tree.getModel();
		// Nodes that are not blinking count as permanently "on", so they keep their status
		// colouring. Blinking nodes alternate with the model's shared blink state.
		boolean blinkState = true;
		if (model.nodeIsBlinking(node))
			blinkState = model.getBlinkState();
		this.setComponentOrientation(tree.getComponentOrientation());
		int status = node.getStatus();

		boolean isStatusChanged = node.isStatusChanged();

		// The status is used as an index into PROPERTY_STATUSCOLOR_FG, so it must lie within that
		// array. This lookup is not covered by the try block.
		Color statusColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);
		// This renderer instance is reused for every row, so per-node state is reset on each call.
		// -1 means no status background image.
		statusInfoForNodeBgImage = -1;
		hasFocus = false;

		selected = sel;

		setOpaque(false);

		hasFocus = sel && tree.hasFocus();

		boolean colorForOk = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_COLORFOROK);

		// A node is not colourised when its status is 0, or when its status is 2 and colorForOk is
		// off, unless its status has changed. For example, status 2 with colorForOk false gives
		// false while unchanged and true once changed.
		boolean isColorized = !((((status == 2) && !colorForOk) || (status == 0)) && !isStatusChanged);

		if ((statusSignaling) && (blinkState) && isColorized) {
			setForeground(statusColor);
			setBackground(tree.getBackground());
			statusInfoForNodeBgImage = node.getStatus();
		} else {
			// Status 0 keeps its status colour even when not colourised.
			setForeground((status == 0) ? statusColor : defTextNSelCol);
			setBackground(defBgNSelCol);
		}

		try {
			// An empty label falls back to the IP address. A non-empty label is passed through the
			// translator.
			setText(node.getLabel().isEmpty() ? node.getIpAddress() : Translator.instance().getTranslation(node.getLabel()));
			
			final String newImgName = getImageName(node.isInitCompleted());
			// On a cache miss the default image is shown for now. The scaled image is loaded on
			// the executor pool, and the node is then refreshed so it gets repainted with the real
			// icon.
			BufferedImage img = Iconkit.instance().getCachedScaledImage(newImgName, 16, 16);
			if (img == null) {
				img = defaultImage;
				GuiExecutorPool.execute(new Runnable() {
					public void run() {
						Iconkit.instance().getImageScaled(newImgName, 16, 16);
						updateNode(node, model);
					};
				});
			}
			setIcon(getOrCacheIcon(img));
			
		} catch (Exception e) {
			// Any failure here is only printed. Text or icon may then keep the values from the
			// previously rendered row.
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * updateNode notifies the model that the give node, updated in the GuiExecutorPool thread,
	 * need to be refreshed
	 * 
	 * @param node
	 * @param model
	 */
	private void updateNode(final SubdomainViewTreeNode node, final SubdomainViewTreeModel model) {
		// UIs should only be refreshed in the ui main loop so we submit to the
		// swing event queue
		// instead of calling the model's refresh directly
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Runs on the Swing event thread via invokeLater, because the loader thread must
				// not touch the model directly.
				model.nodeChanged(node);
			}
		});
	}

	/**
	 * Returns the icon path of a domain node, depending on whether its initialization is completed.
	 * 
	 * @param initCompleted 
	 * @return Returns the icon path within the current icon theme.
	 */
	private String getImageName(boolean initCompleted) {
		// The theme is a plain prefix, so its value must end with a path separator.
		String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
		if(initCompleted) {
			return iconTheme + "menu/domain.png";
		}
		return iconTheme + "menu/newdevice.png";
	}
}
