/*
 * Swing panel that shows a multi-configuration tree on the left and an editor panel for the
 * selected node on the right. loadData reads a bundled XML file into multiConfigObject through
 * JAXB. createTree rebuilds the JTree from that object's description nodes, adding each node
 * together with its ancestor path. createCachePanels then builds one IntegerBooleanEnumPanelBean
 * per leaf configuration, keyed by configuration name. showConfigPanel and getCodesFromNodes read
 * those cached panels, so createTree must run after multiConfigObject is set and before any method
 * that walks rootNode.
 */
package com.renvaza.tools.psm.gui.pannels.v1;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.multiconfig.MultiConfigGenerator;
import com.renvaza.tools.psm.multiconfig.gui.IconCellRenderer;
import com.renvaza.tools.psm.multiconfig.gui.MultiConfigImportGui;
import com.renvaza.tools.psm.multiconfig.gui.MultiConfigNode;
import com.renvaza.tools.psm.multiconfig.gui.ThreeStateCheckBox;
import com.renvaza.tools.psm.multiconfig.gui.TreeUtils;
import com.renvaza.tools.psm.multiconfig.gui.mcpanels.IntegerBooleanEnumPanelBean;
import com.renvaza.tools.psm.multiconfig.model.ConfigDescrTreeNode;
import com.renvaza.tools.psm.multiconfig.model.Configuration;
import com.renvaza.tools.psm.multiconfig.model.Implementation;
import com.renvaza.tools.psm.multiconfig.model.MultiConfig;
import com.renvaza.tools.psm.multiconfig.model.ObjectFactory;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.IConstants;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class MultiConfigBeanGui extends JPanel {

	/**
	 * Owner window whose tabbed pane is searched by component name; only the two-argument
	 * constructor sets it, so updateMultiConfigObject needs that constructor.
	 */
	private PsmGeneratorGUI psmGeneratorGUI;

	public static final ImageIcon ICON_COMPUTER = new ImageIcon("");

	public static final ImageIcon ICON_DISK = new ImageIcon("pc.png");

	public static final ImageIcon ICON_FOLDER = new ImageIcon("folder.png");

	public static final ImageIcon ICON_EXPANDED_FOLDER = new ImageIcon("folder_open.png");
	
	/**
	 * Model installed by createTree; addObject inserts through it so that the JTree is notified of
	 * each new node.
	 */
	protected DefaultTreeModel defaultModelTree;

	/**
	 * Its inner listener class is instantiated in createTree to wire the check boxes to the tree.
	 */
	TreeUtils addCheckBoxToTree = new TreeUtils();
	
	/**
	 * Every description node of multiConfigObject, filled by createTree; getRoot and getParentNode
	 * search it by identifier.
	 */
	List<ConfigDescrTreeNode> allConfigDescrTreeNodes;

	MultiConfig multiConfigObject;

    /**
     * Tree root built by createTree; it stays null until then, so every method that enumerates it
     * needs createTree first.
     */
    private MultiConfigNode rootNode;

	/**
	 * Panels keyed by configuration name; createCachePanels replaces the whole map, and
	 * showConfigPanel adds entries on demand.
	 */
	Map<String, IntegerBooleanEnumPanelBean> cachePanelsMap = new HashMap<String, IntegerBooleanEnumPanelBean>();

	boolean importedMultiConfig = false;
	
	/**
	 * Found by the component name "TRANSLATIONS" in the two-argument constructor; it stays null
	 * with the no-argument constructor.
	 */
	TranslationPanelV1 translationPanelV1;

	protected JPanel panelDialog;

    private JPanel panelTree;

    private JScrollPane scrollPaneTree;

    private JTree tree;

    /**
     * Builds the layout and a placeholder tree only; no owner window or translation panel is
     * looked up.
     */
    public MultiConfigBeanGui() {
    	importedMultiConfig = true;
		initComponents();
		createDefaultTree();
	}

    public MultiConfigBeanGui(PsmGeneratorGUI psmGeneratorGUI, boolean importedMultiConfig) {
		super();
		this.psmGeneratorGUI = psmGeneratorGUI;
    	this.importedMultiConfig = true;
    	
    	// Scans the tabs for the one named "TRANSLATIONS"; if several match, the last one wins,
    	// and if none match the field stays null.
    	for (Component comp : psmGeneratorGUI.getTabbedPane().getComponents()) {
			if (comp.getName().equals("TRANSLATIONS")) {
				translationPanelV1 = (TranslationPanelV1) comp;
			}
		}
    	
		initComponents();
		createDefaultTree();
		System.out.println("MultiConfigBeanGui");
	}

    /**
     * Lays out two columns in a GridBagLayout: the tree at gridx 0 and the editor container at
     * gridx 1. Only the editor column has weightx, so it takes all extra horizontal space.
     */
    private void initComponents() {

        panelTree = new JPanel();
        scrollPaneTree = new JScrollPane();
        tree = new JTree();
        panelDialog = new JPanel();

        setLayout(new GridBagLayout());

        // The constant 2 is BoxLayout.LINE_AXIS, which lays children out in a row.
        panelTree.setLayout(new BoxLayout(panelTree, 2));

        // Placeholder model, replaced straight after by createDefaultTree and later by createTree.
        DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode("root");
        tree.setModel(new DefaultTreeModel(treeNode1));
        scrollPaneTree.setViewportView(tree);

        panelTree.add(scrollPaneTree);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Internal padding is added to the scroll pane's minimum size, which keeps the tree at
        // least about 200 by 300 pixels larger than its minimum.
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 300;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(panelTree, gridBagConstraints);

        // Starts as LINE_AXIS; showPanelForConfiguration switches it to PAGE_AXIS whenever it
        // swaps a panel in.
        panelDialog.setLayout(new BoxLayout(panelDialog, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.ipady = 300;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(panelDialog, gridBagConstraints);
    }

    /**
     * Replaces multiConfigObject with the bundled base file unmarshalled through the ObjectFactory
     * context. On a JAXBException, the error is logged and the previous object is kept.
     */
    public void loadData(boolean checkTreeEnabled) {
    	try {
			JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
			Unmarshaller unmarshaller=jaxbContext.createUnmarshaller();
			InputStream basicMultiConfigInputStream = getClass().getResourceAsStream("/com/renvaza/tools/psm/multiconfig/resources/basicMultiConfig.xml");
			// unmarshal returns Object; the schema's root element comes back wrapped in a
			// JAXBElement, whose value is the MultiConfig.
			@SuppressWarnings("unchecked")
			JAXBElement<MultiConfig> unmarshalledObject =(JAXBElement<MultiConfig>) unmarshaller.unmarshal(basicMultiConfigInputStream); 
			multiConfigObject = unmarshalledObject.getValue();
		} catch (JAXBException ex) {
			Logger.getLogger(MultiConfigImportGui.class.getName()).log(Level.SEVERE, null, ex);
		}
    }

    /**
     * Rebuilds the whole tree from multiConfigObject. The new model must be installed and rootNode
     * set before the addObject loop, because addObject inserts through defaultModelTree and
     * searches rootNode.
     */
    public void createTree(boolean checkTreeEnabled) {
		List<ConfigDescrTreeNode> configDescrTreeNodes = multiConfigObject.getConfigdescrtreenode();
		allConfigDescrTreeNodes = new ArrayList<ConfigDescrTreeNode>();
		// allConfigDescrTreeNodes must be complete after this call, since getRoot and, through
		// addObject, getParentNode look up parents only in this list.
		Utils.getConfigDescrNodesRecursive(allConfigDescrTreeNodes, configDescrTreeNodes, multiConfigObject);
		Utils.addDataToMultiConfigNodes(allConfigDescrTreeNodes);

		// If no node has the identifier "root", root is null and the tree root wraps null.
		ConfigDescrTreeNode root = getRoot(allConfigDescrTreeNodes);
		rootNode = new MultiConfigNode(root);
		defaultModelTree = new DefaultTreeModel(rootNode);
		
		tree.setModel(defaultModelTree);
		// A JTree shows renderer tooltips only once it is registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		TreeCellRenderer renderer = new IconCellRenderer();
		tree.setCellRenderer(renderer);
		// Single selection matches showConfigPanel, which displays one panel at a time.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		tree.setEditable(false);

		// Uses qualified inner-class creation on the TreeUtils instance; checkTreeEnabled is
		// passed through to the listener.
		addCheckBoxToTree.new CheckTreeSelectionListner(this, tree, null, checkTreeEnabled);
		
		// Each node is added with its ancestors; addObject skips path nodes that are already
		// present, so shared parents are inserted once.
		for (ConfigDescrTreeNode descrTreeNode : allConfigDescrTreeNodes) {
			System.out.println("Adding descrTreeNode " + descrTreeNode.getLabel());
			addObject(descrTreeNode);
		}
	}

	public DefaultTreeModel getDefaultModelTree() {
		return defaultModelTree;
	}

	/**
	 * Returns the first node whose identifier is exactly "root", or null.
	 */
	public ConfigDescrTreeNode getRoot(List<ConfigDescrTreeNode> allConfigDescrTreeNodes) {
		for (ConfigDescrTreeNode configDescrTreeNode : allConfigDescrTreeNodes) {
			if (configDescrTreeNode.getIdentifier() != null &&
					configDescrTreeNode.getIdentifier().equals("root")) {
				return configDescrTreeNode;
			}
		}
		return null;
	}

	/**
	 * Matches identifiers without regard to case, so "port" finds "PORT". depthFirstEnumeration is
	 * postorder, so children are checked before their parents and the root comes last.
	 */
	public MultiConfigNode getNode(String id) {
		id = id.toUpperCase();
		Enumeration<MultiConfigNode> e = (Enumeration) this.rootNode.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			MultiConfigNode node = e.nextElement();
			if (node.getConfigDescrTreeNode().getIdentifier().toUpperCase().equals(id)) {
				return node;
			}
		}
		return null;
	}
	
	/**
	 * getPathList returns fresh nodes ordered child first, for example [leaf, P]. After the
	 * reverse it is [P, leaf]. P is inserted under rootNode if absent. Then leaf is inserted under
	 * the tree instance equal to P, which getNode looks up because the fresh P may not be the one
	 * in the tree. Returns the last path element, or null when getPathList gives null.
	 */
	public MultiConfigNode addObject(ConfigDescrTreeNode child) {
		List<MultiConfigNode> pathList = getPathList(child);
		if (pathList != null) {
			Collections.reverse(pathList);
			if (! treeContainsNode(pathList.get(0))) {
				defaultModelTree.insertNodeInto(pathList.get(0), this.rootNode, this.rootNode.getChildCount());
			}
			for (int i = 1; i < pathList.size(); i ++) {
				if (! treeContainsNode(pathList.get(i))) {
					MultiConfigNode parentNode = getNode(pathList.get(i - 1));
					defaultModelTree.insertNodeInto(pathList.get(i), parentNode, parentNode.getChildCount());
				}
			}

			// Expands the ancestors so that the newly added node is visible.
			tree.scrollPathToVisible(new TreePath(pathList.get(pathList.size()-1).getPath()));
			
			MultiConfigNode multiConfigNode = pathList.get(pathList.size() - 1);
			System.out.println("ADDDDDDDDDDDDDDDDDD  " + multiConfigNode.toString());
			String symbol = child.getSymbol();
			if (symbol != null) {
				// Keeps only the text after the last "/", for example "img/pc.png" gives "pc.png".
				// Without a "/", lastIndexOf returns -1 and the whole string is kept.
				String imageString = symbol.substring(symbol.lastIndexOf("/") + 1, symbol.length());
				System.out.println("image = " + imageString);
				// The icon is looked up by file name under the project's resources/icon folder,
				// not at the symbol's own path.
				String projectIconPath = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "icon";
				String imagePath = projectIconPath + File.separator + imageString;
				File imageFile = new File(imagePath);
				if (imageFile.exists()) {
					System.out.println("Image file exists: " + imageFile.getAbsolutePath());
					BufferedImage image;
					try {
						image = ImageIO.read(new File(imagePath));
						// Scales the image to 16x16 to fit a tree row; the description keeps the
						// absolute path, which getMultiConfigImages reads back.
						ImageIcon imageIcon =  new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH));
						imageIcon.setDescription(imageFile.getAbsolutePath());
						multiConfigNode.setIcon(imageIcon);
						tree.repaint();
						tree.revalidate();
					} catch (IOException ex) {
						System.out.println("#### Cannot load : " + imagePath);
						Logger.getLogger(MultiConfigNode.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			}
		  return multiConfigNode;
		}
		return null;
	}

	/**
	 * Finds the description whose identifier equals child's parent attribute and wraps it in a new
	 * MultiConfigNode each call. The result is never the instance held in the tree; it is null
	 * when nothing matches.
	 */
	public MultiConfigNode getParentNode(ConfigDescrTreeNode child) {
		for (ConfigDescrTreeNode configDescrTreeNode : allConfigDescrTreeNodes) {
			if (configDescrTreeNode.getIdentifier() != null &&
					configDescrTreeNode.getIdentifier().equals(child.getParent())) {
				return new MultiConfigNode(configDescrTreeNode); 
			}
		}
		return null;
	}
	
	/**
	 * Collects child and then its ancestors, stopping at a node equal to rootNode or when no
	 * parent is found. Returns null when child itself has no parent in allConfigDescrTreeNodes,
	 * which makes addObject skip it.
	 */
	public List<MultiConfigNode> getPathList(ConfigDescrTreeNode child) {
		List<MultiConfigNode> configNodes = new ArrayList<MultiConfigNode>();

		MultiConfigNode multiConfigNode = new MultiConfigNode(child);
		// A child without a label is left out, while its ancestors are still returned, so
		// addObject then works on the parent.
		if (multiConfigNode.getConfigDescrTreeNode().getLabel() != null) {
			configNodes.add(multiConfigNode);
		}

		MultiConfigNode parentNode = getParentNode(child);
		if(parentNode == null){
			return null;
		}

		while (parentNode != null && ! parentNode.equals(this.rootNode)) {
			MultiConfigNode configNode = new MultiConfigNode(parentNode.getConfigDescrTreeNode());
			configNodes.add(configNode);
			parentNode = getParentNode(parentNode.getConfigDescrTreeNode());
		}
		
		for (MultiConfigNode configNode : configNodes) {
			System.out.print(configNode + " | ");
		}
		System.out.println("");
		return configNodes;
	}

	/**
	 * Compares with MultiConfigNode.equals rather than identity, so the fresh nodes built by
	 * getPathList can match nodes already in the tree.
	 */
	public boolean treeContainsNode(MultiConfigNode node) {
		Enumeration<MultiConfigNode> e = (Enumeration) this.rootNode.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			MultiConfigNode nodeElement = e.nextElement();
			if (nodeElement.equals(node)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps an equal node to the instance actually held in the tree, which addObject needs as the
	 * insertion parent.
	 */
	public MultiConfigNode getNode(MultiConfigNode node) {
		Enumeration<MultiConfigNode> e = (Enumeration) this.rootNode.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			MultiConfigNode nodeElement = e.nextElement();
			if (nodeElement.equals(node)) {
				return nodeElement;
			}
		}
		return null;
	}

	/**
	 * Shows the editor for a node, reusing its cached panel when there is one. On a cache miss it
	 * builds a panel from the predefined configuration, or from an empty Configuration carrying
	 * only the node's name if none exists. It caches that panel and then drops the parent's cached
	 * panel, keyed by the parent's configuration name.
	 */
	public void showConfigPanel(MultiConfigNode multiConfigNode) {

		String configurationString = multiConfigNode.getConfigurationName();
		String parentNode = ((MultiConfigNode) multiConfigNode.getParent()).getConfigurationName();

		// The implementation is looked up before the cache check; getImplementation returns null
		// when config is null.
		Configuration config = getConfigurationFromPredefinedConfigurations(configurationString);
		Implementation implementation = getImplementation(config);

		if (cachePanelsMap.containsKey(configurationString)) {
			showPanelForConfiguration(cachePanelsMap.get(configurationString));
		} else {
			Configuration configuration = getConfigurationFromPredefinedConfigurations(configurationString);
			System.out.println("CONFIGURATION = " + configuration);
			if (configuration != null) {
				IntegerBooleanEnumPanelBean integerBooleanEnumPanelBean = new IntegerBooleanEnumPanelBean(configuration, parentNode, implementation, translationPanelV1, multiConfigNode);
				System.out.println("cachePanelsMap add " + configurationString);
				cachePanelsMap.put(configurationString, integerBooleanEnumPanelBean);
				showPanelForConfiguration(integerBooleanEnumPanelBean);
			} else {
				configuration = new Configuration();
				configuration.setName(multiConfigNode.getConfigurationName());
				IntegerBooleanEnumPanelBean integerBooleanEnumPanelBean = new IntegerBooleanEnumPanelBean(configuration, parentNode, implementation, translationPanelV1, multiConfigNode);
				System.out.println("cachePanelsMap add " + configurationString);
				cachePanelsMap.put(configurationString, integerBooleanEnumPanelBean);
				showPanelForConfiguration(integerBooleanEnumPanelBean);
			}
			
			// The parent's panel is removed only on the cache-miss path, right after a child panel
			// has been created.
			if (cachePanelsMap.containsKey(parentNode)) {
				System.out.println("cachePanelsMap remove " + parentNode);
				cachePanelsMap.remove(parentNode);
			}
		}
	}

	/**
	 * Linear search by exact name; returns the first match, or null when there is none.
	 */
	public Configuration getConfigurationFromPredefinedConfigurations(String configurationString) {
		List<Configuration> configurations = multiConfigObject.getConfiguration();
		for (Configuration configuration : configurations) {
			if (configuration.getName().equals(configurationString)) {
				return configuration;
			}
		}

		return null;
	}

	/**
	 * Replaces the editor area with exactly this one panel. The dynamic tokens are localized
	 * before revalidate and repaint, so the panel appears already translated.
	 */
	public void showPanelForConfiguration(IntegerBooleanEnumPanelBean panel) {
		panelDialog.removeAll();
		panelDialog.setLayout(new BoxLayout(panelDialog, BoxLayout.PAGE_AXIS));
		panelDialog.add(panel);
		panel.localizeDinamicTokens();
		panelDialog.revalidate();
		panelDialog.repaint();
	}
	
	/**
	 * Walks the tree in postorder, so a node's code comes before its parent's. Each node yields
	 * its cached panel's code; a leaf without a panel only logs; a container whose parent is not
	 * "root" yields container code. Example: root → PORT → A, where A has a panel: A adds its
	 * code, then the classification code once, then the port classification once if A is a port
	 * node. PORT is skipped because its parent is "root", and root is skipped because it has no
	 * parent.
	 */
	public List<String> getCodesFromNodes() {
		List<String> codeFromNodes = new ArrayList<String>();

		boolean classificationAdded = false;
		boolean classificationPortPresent = false;

		Enumeration<MultiConfigNode> treeEnumeration = (Enumeration) rootNode.depthFirstEnumeration();
		while (treeEnumeration.hasMoreElements()) {
			MultiConfigNode multiConfigNode = treeEnumeration.nextElement();
			IntegerBooleanEnumPanelBean panelBean = cachePanelsMap.get(multiConfigNode.getConfigurationName());
			if (panelBean != null) {
				codeFromNodes.addAll(panelBean.getCodeFromNode());
			} else if (multiConfigNode.isLeaf() && panelBean == null) {
				System.err.println("multiConfigNode empty " + multiConfigNode);
			} else if (! multiConfigNode.isLeaf() &&
					multiConfigNode.getParent() != null &&
					((MultiConfigNode) multiConfigNode.getParent()).getConfigurationName() != null &&
					! ((MultiConfigNode) multiConfigNode.getParent()).getConfigurationName().equals("root")) {
				List<String> data = IntegerBooleanEnumPanelBean.getCodeForContainer(multiConfigNode);
				codeFromNodes.addAll(data);
			}
			
			// The flag ensures the classification block is emitted once, taken from the first node
			// in the walk that has a panel.
			if (panelBean != null && ! classificationAdded) {
				codeFromNodes.addAll(panelBean.getCodeForClassification());
				classificationAdded = true;
			}

			// Likewise, the port classification is emitted once, from the first port node that has
			// a panel.
			if (panelBean != null && ! classificationPortPresent && multiConfigNode.isPortNode()) {
				codeFromNodes.addAll(panelBean.getCodeForPortClassification());
				classificationPortPresent = true;
			}
		}

		return codeFromNodes;
	}

	/**
	 * The translations are added and the dynamic translator updated first, so that the panels
	 * rebuilt by createCachePanels pick up the new tokens. The merged object replaces
	 * multiConfigObject, and the tree is then rebuilt with check boxes disabled, which discards
	 * all earlier cached panels.
	 */
	public void addMultiConfig(MultiConfig multiConfig, Map<String, Properties> propertiesMap) {
		translationPanelV1.addTranslations(propertiesMap);
		translationPanelV1.updateDinamicTranslator();
		multiConfigObject = TreeUtils.mergeMultiConfigs(multiConfigObject, multiConfig);
		createTree(false);
		createCachePanels();
	}

	public MultiConfig getMultiConfigObject() {
		return multiConfigObject;
	}

	public void setMultiConfigObject(MultiConfig multiConfigObject) {
		this.multiConfigObject = multiConfigObject;
	}

	/**
	 * Builds a new MultiConfig from the checked nodes. A checked node whose label already appears
	 * in projectLabels is unchecked in the tree and reported instead of exported. Each exported
	 * configuration comes with a copied ancestor chain. Example, leaf L under P under root: the
	 * chain is a copy of root holding a copy of P, which holds the original L.
	 */
	public MultiConfig getImportedMultiConfig(Set<String> projectLabels) {
		MultiConfig multiConfig = new MultiConfig();
		multiConfig.setConfiguration(new ArrayList<Configuration>());

		Set<String> duplicateLabels = new HashSet<String>();
		
		Enumeration<MultiConfigNode> enumeration = (Enumeration) rootNode.depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			MultiConfigNode multiConfigNode = enumeration.nextElement();
			if (multiConfigNode.getCheckBoxState() == ThreeStateCheckBox.CheckBoxState.SELECTED &&
					projectLabels.contains(multiConfigNode.getLabel())) {
				duplicateLabels.add(multiConfigNode.getLabel());
				multiConfigNode.setCheckBoxState(ThreeStateCheckBox.CheckBoxState.NOT_SELECTED);
			}
			if (multiConfigNode.getCheckBoxState() == ThreeStateCheckBox.CheckBoxState.SELECTED) {
				ConfigDescrTreeNode configDescrTreeNode = multiConfigNode.getConfigDescrTreeNode();
				String configuration = configDescrTreeNode.getConfiguration();
				// A node without a configuration name uses its identifier, and this is written
				// back into the tree's own description node.
				if (configuration == null) {
					configDescrTreeNode.setConfiguration(configDescrTreeNode.getIdentifier());
					configuration = configDescrTreeNode.getConfiguration();
				}
				// Only the first configuration with that name is added; a node whose name matches
				// none adds nothing.
				for (Configuration configurationMc : multiConfigObject.getConfiguration()) {
					if (configuration.equals(configurationMc.getName())) {
						multiConfig.getConfiguration().add(configurationMc);
						break;
					}
				}
			}
		}

		// addNecessaryPathNodes
		for (Configuration configuration : multiConfig.getConfiguration()) {

			MultiConfigNode multiConfigNode = getNode(configuration.getName());
			List<ConfigDescrTreeNode> tempPath = new ArrayList<ConfigDescrTreeNode>();

			// Each step creates a node that copies the parent's fields and holds the current node
			// as its single child, so tempPath goes from nearest parent up to the root copy.
			while (multiConfigNode.getConfigDescrTreeNode().getIdentifier() != null &&
					! multiConfigNode.getConfigDescrTreeNode().getIdentifier().equals("root")) {

				ConfigDescrTreeNode descrTreeNode = new ConfigDescrTreeNode();

				descrTreeNode.getConfigdescrtreenode().add(multiConfigNode.getConfigDescrTreeNode());

				multiConfigNode = (MultiConfigNode) multiConfigNode.getParent();

				descrTreeNode.setConfiguration(multiConfigNode.getConfigDescrTreeNode().getConfiguration());
				descrTreeNode.setIdentifier(multiConfigNode.getConfigDescrTreeNode().getIdentifier());
				descrTreeNode.setLabel(multiConfigNode.getConfigDescrTreeNode().getLabel());
				descrTreeNode.setParent(multiConfigNode.getConfigDescrTreeNode().getParent());
				descrTreeNode.setSymbol(multiConfigNode.getConfigDescrTreeNode().getSymbol());

				tempPath.add(descrTreeNode);
			}

			// Relinks each copy so that its single child is the previous copy rather than the
			// original node; only the starting node stays shared with the tree.
			for (int i = 1; i < tempPath.size(); i ++) {
				tempPath.get(i).getConfigdescrtreenode().set(0, tempPath.get(i - 1));
			}

			// The last element is the copy of the root, the top of this configuration's chain;
			// every configuration adds its own chain.
			ConfigDescrTreeNode descrTreeNode = tempPath.get(tempPath.size() - 1);
			multiConfig.getConfigdescrtreenode().add(descrTreeNode);
		}

		// The dialog appears only when at least one checked label clashed with the project.
		if (! duplicateLabels.isEmpty()) {
			JOptionPane.showMessageDialog(this, buildDuplicatedTokensMessage(duplicateLabels));
		}

		return multiConfig;
	}

	public JPanel getPanelDialog() {
		return panelDialog;
	}
	
	/**
	 * Rebuilds the cache from scratch. For every non-root leaf other than the reserved PORT and
	 * DEVICE_SETTINGS containers, it builds a panel when a predefined configuration exists. Unlike
	 * showConfigPanel, no panel is made for a missing configuration.
	 */
	public void createCachePanels() {
		cachePanelsMap = new HashMap<String, IntegerBooleanEnumPanelBean>();
		
		Enumeration<MultiConfigNode> enumeration = (Enumeration) rootNode.depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {

			MultiConfigNode multiConfigNode = enumeration.nextElement();
			MultiConfigNode parentConfigNode = (MultiConfigNode) multiConfigNode.getParent();
			if (parentConfigNode != null) {
				String parentNode = parentConfigNode.getConfigurationName();

				if (multiConfigNode.isLeaf() && 
						! multiConfigNode.getLabel().equals("PORT") &&
						! multiConfigNode.getLabel().equals("DEVICE_SETTINGS")) {
					System.out.println(multiConfigNode);
					String configurationString = multiConfigNode.getConfigurationName();
					Configuration configuration = getConfigurationFromPredefinedConfigurations(configurationString);
					Implementation implementation = getImplementation(configuration);
					if (configuration != null) {
						IntegerBooleanEnumPanelBean integerBooleanEnumPanelBean = new IntegerBooleanEnumPanelBean(configuration, parentNode, implementation, translationPanelV1, multiConfigNode);
						cachePanelsMap.put(configurationString, integerBooleanEnumPanelBean);
						// Tokens are loaded before localizeComponent, so the component is
						// localized with this panel's tokens already registered.
						DynamicTranslator.loadTranslationTokens(integerBooleanEnumPanelBean);
						Translator.instance().localizeComponent(integerBooleanEnumPanelBean);
					}
				}
			}
		}	
	}

	/**
	 * Private method to obtain the corresponding implementation to the given configuration
	 */
	private Implementation getImplementation(Configuration configuration) {
		if (configuration != null && configuration.getName() != null) {
			for (Implementation implementation : multiConfigObject.getImplementation()) {
				// The match is on the implementation's configuration attribute equalling the
				// configuration's name; the first match wins.
				if (implementation.getConfiguration() != null &&
						implementation.getConfiguration().equals(configuration.getName())) {
					return implementation;
				}
			}
		}
		return null;
	}

	public PsmGeneratorGUI getPsmGeneratorGUI() {
		return psmGeneratorGUI;
	}

	public TranslationPanelV1 getTranslationPanelV1() {
		return translationPanelV1;
	}

	/**
	 * Writes the current MULTICONFIG tab to temp/mc_hifusion.xml, then resets multiConfigObject to
	 * the bundled base with loadData. It then reads the written file back, normalizes it and
	 * merges it in. Resetting first keeps repeated calls from merging onto earlier merges.
	 */
	public void updateMultiConfigObject() {
		File folder = new File(Utils.getProjectLocation() + File.separator + "temp");
		if (!folder.exists()) {
			// mkdir creates only the last folder level, so the project location itself must
			// already exist.
			folder.mkdir();
		}
		String mcXmlLocation = folder.getAbsolutePath() + File.separator + "mc_hifusion.xml";

		for (Component comp : psmGeneratorGUI.getTabbedPane().getComponents()) {
			if (comp.getName().equals("MULTICONFIG")) {
				MultiConfigGenerator multiConfig = new MultiConfigGenerator(null, (MultiConfigPanelV1) comp);
				multiConfig.createMultiConfigXmlFile(mcXmlLocation);

				loadData(false);

				try {
					JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
					Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
					// Try-with-resources closes the stream even when unmarshalling fails.
					try (FileInputStream basicMultiConfigInputStream = new FileInputStream(mcXmlLocation);) {
						@SuppressWarnings("unchecked")
						JAXBElement<MultiConfig> unmarshalledObject =(JAXBElement<MultiConfig>) unmarshaller.unmarshal(basicMultiConfigInputStream);
						MultiConfig multiConfigObjectFromProject = unmarshalledObject.getValue();

						Utils.normalizeTokens(multiConfigObjectFromProject);
						TreeUtils.mergeMultiConfigs(multiConfigObject, multiConfigObjectFromProject);

					} catch (IOException ex) {
						Logger.getLogger(PsmGeneratorGUI.class.getName()).log(Level.SEVERE, null, ex);
					}
				} catch (JAXBException ex) {
					Logger.getLogger(MultiConfigImportGui.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
	}

	/**
	 * Reapplies translations to every cached panel, using the same steps as createCachePanels plus
	 * the dynamic tokens. It then fires nodeChanged for every node so the JTree recomputes each
	 * row's display.
	 */
	public void updateCachePanelsTranslations() {
		for (String panelName : cachePanelsMap.keySet()) {
			DynamicTranslator.loadTranslationTokens(cachePanelsMap.get(panelName));
			Translator.instance().localizeComponent(cachePanelsMap.get(panelName));
			cachePanelsMap.get(panelName).localizeDinamicTokens();
		}

		Enumeration<MultiConfigNode> enumeration = (Enumeration) rootNode.depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			MultiConfigNode node = enumeration.nextElement();
			((DefaultTreeModel)tree.getModel()).nodeChanged(node);
		}
	}

	/**
	 * Returns the file names of the icons loaded by addObject. For example, a description of
	 * "/proj/resources/icon/pc.png" yields "pc.png"; icons without a description are skipped.
	 */
	public List<String> getMultiConfigImages() {
		List<String> multiConfigImages = new ArrayList<String>();

		Enumeration<MultiConfigNode> enumeration = (Enumeration) rootNode.depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			MultiConfigNode node = enumeration.nextElement();
			if (node.getIcon() != null) {
				String description = ((ImageIcon)node.getIcon()).getDescription();
				if (description != null) {
					String fileName = new File(description).getName();
					multiConfigImages.add(fileName);
				}
			}
		}

		return multiConfigImages;
	}

	public Map<String, IntegerBooleanEnumPanelBean> getCachePanelsMap() {
		return cachePanelsMap;
	}

	public MultiConfigNode getRootNode() {
		return rootNode;
	}

	/**
	 * Placeholder model built from translated reserved labels: index 0 is the root, with 1 and 2
	 * as its children. It uses plain DefaultMutableTreeNode, so rootNode stays unset until
	 * createTree.
	 */
	private void createDefaultTree() {
		String rootNodeString = Translator.instance().getTranslation(IConstants.MULTICONFIG_RESERVED_CONTAINERS_LABELS[0]);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootNodeString);
		String device = Translator.instance().getTranslation(IConstants.MULTICONFIG_RESERVED_CONTAINERS_LABELS[1]);
		DefaultMutableTreeNode deviceNode = new DefaultMutableTreeNode(device);
		String port = Translator.instance().getTranslation(IConstants.MULTICONFIG_RESERVED_CONTAINERS_LABELS[2]);
		DefaultMutableTreeNode portNode = new DefaultMutableTreeNode(port);
		root.add(deviceNode);
		root.add(portNode);
	    tree.setModel(new DefaultTreeModel(root));
	}

	/**
	 * Sets every node to NOT_SELECTED, walking from rootNode.
	 */
	public void clearSelection() {
		Enumeration<MultiConfigNode> enumeration = (Enumeration) rootNode.depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			MultiConfigNode node = enumeration.nextElement();
			node.setCheckBoxState(ThreeStateCheckBox.CheckBoxState.NOT_SELECTED);
		}
	}

	/**
	 * Produces the translated header, a newline, then the names with a leading space, separated by
	 * ", " and ending with ".". For example, {A, B} gives header + "\n A, B." in HashSet iteration
	 * order.
	 */
	private String buildDuplicatedTokensMessage(Set<String> duplicates) {
		StringBuilder message = new StringBuilder(Translator.instance().getTranslation("DUPLICATE_MULTICONFIG_PROPS"));

		message.append("\n");

		// add the duplicates
		String prefix = " ";
		for (String duplicate : duplicates) {
			message.append(prefix);
			prefix = ", ";
			message.append(duplicate);
		}
		
		message.append(".");

		return message.toString();
	}
}
