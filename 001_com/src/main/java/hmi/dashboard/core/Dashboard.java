/*
 * Hosts a set of dashboard pages in one Swing panel: a combo box holds every page panel, and a
 * card layout shows whichever page is selected, while a top bar offers add, rename, delete,
 * move-up, save, play, speed and full-screen controls. Edits from pages and from the grid/widget
 * configuration panel all go through setDirty, which drives the save button and is checked before
 * edit mode is left or the panel is released. Edit controls are shown only when application edit
 * mode is on and the view is not maximized. Maximizing moves this panel into an undecorated frame
 * and moves the top bar into a second frame that appears when the mouse reaches the top edge;
 * Escape or the same button moves both back. The slide show controller calls back showPage and
 * playModeChanged, and window state is persisted through an optional saver. The static widget
 * factory must be set before construction, because the constructor reads its widget types.
 */
package hmi.dashboard.core;

import com.renvaza.common.components.HOptionPane;
import com.renvaza.common.components.treenodeselector.SimpleTreeProvider;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.TranslationProvider;

import hmi.dashboard.config.DashboardConfigParamConfiguration;
import hmi.dashboard.config.DashboardConfiguration;
import hmi.dashboard.config.DashboardPageConfiguration;
import hmi.dashboard.config.DashboardWidgetConfiguration;
import hmi.dashboard.config.DashboardWidgetType;
import hmi.dashboard.config.DashboardWindowData;
import hmi.dashboard.config.WindowStateSaver;
import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardDataSource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Dashboard extends javax.swing.JPanel implements MouseMotionListener, KeyListener, Releasable, DashboardSlideShowListener, DashboardDirtyListener
{
	private static final Logger LOGGER = Logger.getLogger(Dashboard.class.getName());
	/**
	 * Read once at class load from the system property through SystemPropertyHelper; when true,
	 * play and restored play modes run the slide show inside the current window behind its glass
	 * pane instead of maximizing.
	 */
	private static final boolean ALLOW_WINDOWED_SLIDE_SHOW = (Boolean)SystemPropertyHelper.isSystemPropertySet("hmi.dashboard.windowed.slideshow", true, false);
	/**
	 * Every button icon is scaled to this many pixels square.
	 */
	private static final int ICON_SIZE = 16;
	private static final String DEFAULT_DASHBOARD_NAME = "Dashboard";
    private static final String IMAGE_PATH = "hmi/dashboard/data/icons/";

    /**
     * Shared by all instances; set through setWidgetFactory before any Dashboard is constructed.
     */
    private static DashboardWidgetFactory widgetFactory;
	/**
	 * Grid size for newly added pages, and for the config panel when no page is selected; changing
	 * it affects only pages created afterwards.
	 */
	private static int defaultRows = 3;
	private static int defaultColumns = 4;

    /**
     * Anonymous subclass whose callbacks act on the currently selected page.
     */
    private final DashboardConfigPanel configPanel;

	/**
	 * These stay null if reading the images fails, and the buttons then show no icon.
	 */
	private ImageIcon maximizeIcon, minimizeIcon, upIcon;
	/**
	 * The window that held this panel before maximizing; it is non-null exactly while the
	 * maximized frame is in use, and it drives isInFullScreenMode and the full-screen button icon.
	 */
	private java.awt.Window windowedWindow;
	/**
	 * Undecorated frame that holds the top bar while maximized; it is null otherwise.
	 */
	private javax.swing.JFrame topPanelWindow;
	/**
	 * Container to put this panel back into when leaving the maximized view, as returned by
	 * transferDialog.
	 */
	private java.awt.Container parent;
    private DialogContext dialogContext;
    private TranslationProvider languageTranslator;
    private DashboardStatusTranslator statusTranslator;
    private SimpleTreeProvider treeProvider;
	private DashboardDataSource dataSource;
	/**
	 * Together with applicationEditMode this gives the effective edit mode: editing only when the
	 * application allows it and the view is not maximized.
	 */
	private boolean fullscreenMode = false;
	private boolean applicationEditMode = false;
    private WindowStateSaver windowStateSaver = null;
    private boolean dirty;
	
	private final DashboardSlideShowController slideShowController = new DashboardSlideShowController();

	/**
	 * Creates the components, the config panel and one default page, loads the icons, then clears
	 * the dirty flag and applies the edit mode.
	 */
	public Dashboard()
	{
		// Must run first, because the config panel is added to bottomPanel, which is created here.
		this.initComponents();

        configPanel = new DashboardConfigPanel()
        {
            @Override
            protected java.awt.Dimension gridSizeChanged(java.awt.Dimension size)
            {
                // With no selected page the requested size is handed back unchanged.
                if (getCurrentDashboard() == null)
                {
                    return size;
                }
                java.awt.Dimension oldGrid = getCurrentDashboard().getGridSize();
                // The page returns the grid it actually applied; only a real change marks the
                // dashboard dirty, and that applied size is what the config panel receives.
                java.awt.Dimension newGrid = getCurrentDashboard().setGridSize(size);
                if (!oldGrid.equals(newGrid))
                {
                    setDirty(true);
                }
                return newGrid;
            }
            @Override
            protected void widgetGridSizeChanged(int addRows, int addCols)
            {
                // The page reports whether anything changed, and only then is the dashboard marked
                // dirty.
                boolean changed = getCurrentDashboard().widgetGridSizeChanged(addRows, addCols);
                if (changed)
                {
                    setDirty(true);
                }
            }

            @Override
            protected void openPropertiesDialog()
            {
                getCurrentDashboard().openPropertiesDialog();
            }
            @Override
            protected void addWidget(DashboardWidgetType type)
            {
                DashboardWidget newWidget = new DashboardWidget(type);
                // A null point means the page did not place the widget, so the new widget is
                // disposed rather than left unused.
                java.awt.Point p = getCurrentDashboard().addWidget(newWidget);
                if (p == null)
                {
                    newWidget.dispose();
                }
            }
        };
        // Offers one entry per widget type known to the static factory.
        for (DashboardWidgetType type : widgetFactory.getWidgetTypes(this.languageTranslator))
        {
            configPanel.addWidgetType(type);
        }

        // These stay disabled until a widget is selected; widgetSelected in addDashboard toggles
        // them.
        configPanel.setGridSizeEnabled(false);
        configPanel.setContentsButtonEnabled(false);
        // "After" is the trailing-edge BorderLayout position, so the config panel sits beside the
        // page area.
        this.bottomPanel.add("After", configPanel);

		// Starts with one default page, so the selector is not empty; this marks the dashboard
		// dirty, which is undone further down.
		this.addDashboard(DEFAULT_DASHBOARD_NAME, defaultRows, defaultColumns);
        
		try
		{
			// Icons come from the class path; an IOException leaves the fields null and is
			// ignored.
			java.awt.image.BufferedImage maximizeImage = javax.imageio.ImageIO.read(this.getClass().getClassLoader().getResourceAsStream(IMAGE_PATH + "maximize.png"));
			java.awt.image.BufferedImage minimizeImage = javax.imageio.ImageIO.read(this.getClass().getClassLoader().getResourceAsStream(IMAGE_PATH + "minimize.png"));
			java.awt.image.BufferedImage upImage = javax.imageio.ImageIO.read(this.getClass().getClassLoader().getResourceAsStream(IMAGE_PATH + "up.png"));
            this.maximizeIcon   = new ImageIcon(maximizeImage.getScaledInstance(ICON_SIZE, ICON_SIZE, java.awt.Image.SCALE_SMOOTH));
			this.minimizeIcon   = new ImageIcon(minimizeImage.getScaledInstance(ICON_SIZE, ICON_SIZE, java.awt.Image.SCALE_SMOOTH));
			this.upIcon   = new ImageIcon(upImage.getScaledInstance(ICON_SIZE, ICON_SIZE, java.awt.Image.SCALE_SMOOTH));
		}
		catch (IOException e1)
		{
		}
		
		// Text is cleared so these buttons show only icons; the play icon is set later by
		// playModeChanged.
		playButton.setText(null);
		upButton.setText(null);
		upButton.setIcon(this.upIcon);

		setMaxiMinimizeIcons();
		
		// Clears the dirty flag raised by addDashboard, so a fresh dashboard reports no unsaved
		// changes and setEditMode does not prompt.
		setDirty(false);
		setEditMode();
		// The controller listener is registered last, once the buttons it updates are set up.
		this.slideShowController.setListener(this);
	}

    /**
     * Here saving only clears the dirty flag, which disables the save button through setDirty.
     */
    public void save()
    {
        setDirty(false);
    }

    /**
     * Empty here; checkForUnsavedData calls it when the user declines to save while leaving edit
     * mode, and the dirty flag is left as it was.
     */
    public void revert()
    {
    }

	/**
	 * Current slider setting in seconds.
	 */
	public int getPlaySpeed()
	{
		return playSpeedSlider.getSeconds();
	}

    /**
     * Hook called at the end of each setDirty, on the calling thread.
     */
    protected void dirtyChanged(boolean dirty)
    {

    }

    @Override
    public void setDirty(boolean dirty)
    {
        // The field and the dirtyChanged hook are updated on the calling thread, while the
        // save-button update goes through Threadtools.invokeLaterOrRun.
        this.dirty = dirty;
        com.renvaza.common.utils.threadstuff.Threadtools.invokeLaterOrRun(new Runnable()
        {
            @Override
            public void run()
            {
                saveButton.setEnabled(dirty);
            }
        });
        dirtyChanged(dirty);
    }

    public boolean isDirty()
    {
        return this.dirty;
    }

    /**
     * Builds one page configuration per selector entry, in combo order, so the order set with the
     * up button is kept; the top-level configuration is always named "DEFAULT".
     */
    public DashboardConfiguration getConfiguration()
    {
        DashboardConfiguration config = new DashboardConfiguration("DEFAULT");
        for (int i=0;i<this.dashboardSelector.getItemCount();i++)
        {
            DashboardPanel panel = this.dashboardSelector.getItemAt(i);
            config.addPageConfiguration(panel.getConfiguration());
        }
        return config;
    }

    public void restoreConfiguration(DashboardConfiguration config)
    {
        // A null configuration leaves the current pages untouched.
        if (config == null)
        {
            return;
        }
        // Each page is released and removed from the card panel before the combo is emptied,
        // because the combo is the only list of pages.
        for (int i=0; i<dashboardSelector.getItemCount(); i++)
        {
            DashboardPanel panel = dashboardSelector.getItemAt(i);
            panel.release(ReleaseContext.NORMAL);
            dashboardPanel.remove(panel);
        }
        dashboardSelector.removeAllItems();
        
        // Pages are rebuilt in configuration order through addDashboard, which also applies the
        // current glue, data source and edit mode.
        for (DashboardPageConfiguration pageConfig : config.getPages())
        {
            try
            {
                DashboardPanel panel = addDashboard(pageConfig.name, pageConfig.rows, pageConfig.columns);
                for (DashboardWidgetConfiguration widgetConfig : pageConfig.getWidgets())
                {
                    try
                    {
                        // Widget types the factory does not know give null and are skipped.
                        final DashboardWidgetType type = DashboardWidgetFactory.instance().getWidgetType(widgetConfig.widgetType);
                        if(type!=null)
                        {
                            DashboardWidget widget = new DashboardWidget(type);
                            panel.addWidget(widget, widgetConfig.row, widgetConfig.column,widgetConfig.rows, widgetConfig.cols);
                            DashboardWidgetComponent widgetComp = widget.getComponent();
                            // For each saved parameter, the first live parameter that matches
                            // receives the value: a match needs equal type name and label, or else
                            // equal titles. For example, a saved parameter whose title equals a
                            // live parameter's title matches even if the labels differ.
                            for (DashboardConfigParamConfiguration paramConfig : widgetConfig.getParameters())
                            {
                                for (DashboardConfigParam configParam : widgetComp.getConfigurationParameters())
                                {
                                    try
                                    {
                                        if ((paramConfig.paramType.equals(configParam.type.name()) && paramConfig.label.equals(configParam.label)) ||
                                                paramConfig.title.equals(configParam.title) )
                                        {
                                            configParam.setValue(paramConfig.value);
                                            break;
                                        }
                                    }
                                    catch (Exception ex )
                                    {
                                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // Separate try blocks for parameter, widget and page mean a failure is
                        // logged and the restore carries on with the next item.
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            }
            catch (Exception ex)
            {
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }
        // A freshly restored dashboard counts as saved, even though addDashboard marked it dirty.
        setDirty(false);
    }

    
    public void setWindowStateSaver(WindowStateSaver windowStateSaver) {
        this.windowStateSaver = windowStateSaver;
    }

    /**
     * Both tasks are queued on the event thread in order, so any saved maximized view is applied
     * before the slide show settings; windowData must be non-null.
     */
    public void setWindowMode(final DashboardWindowData windowData)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				if (windowData.isMaximized())
				{
					toggleMaximizedView(true);
				}
			}
		});

        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                slideShowController.setDelay(windowData.getPlaySpeed());
                slideShowController.setPlayMode(windowData.getPlayMode());
                playSpeedSlider.setSecondsValue(windowData.getPlaySpeed());

                // A windowed slide show starts only when the property allows it, the saved view
                // was not maximized and the play mode is not Stop.
                if (ALLOW_WINDOWED_SLIDE_SHOW && !windowData.isMaximized() &&
                        windowData.getPlayMode() != DashboardSlideShowController.PlayMode.Stop)
                {
                    triggerWindowedSlideShow();
                }
            }
        });

	}

    /**
     * Must be called before the add and rename buttons are used, because they read
     * languageTranslator; pages added later pick up the glue through addDashboard.
     */
    public void setApplicationGlue(DialogContext context, DashboardStatusTranslator statusTranslator, SimpleTreeProvider treeProvider)
    {
        this.dialogContext = context;
        this.languageTranslator = dialogContext.getTranslator();
        this.statusTranslator = statusTranslator;
        this.treeProvider = treeProvider;

        for (int i=0;i<this.dashboardSelector.getItemCount();i++)
        {
            DashboardPanel dashboard = this.dashboardSelector.getItemAt(i);
            dashboard.setApplicationGlue(this.dialogContext, statusTranslator, treeProvider);
        }
        this.configPanel.setTranslators(this.languageTranslator, statusTranslator);
		
		playButton.setToolTipText(languageTranslator.getTranslation("${DASHBOARD_PLAY_TOOLTIP}"));
		upButton.setToolTipText(languageTranslator.getTranslation("${DASHBOARD_MOVE_UP_TOOLTIP}"));
		

		String seconds = languageTranslator.getTranslation("ABBREVIATION_SECONDS");
		String minutes = languageTranslator.getTranslation("ABBREVIATION_MINUTES");
		playSpeedSlider.setToolTipText(languageTranslator.getTranslation("${SLIDESHOW_SPEED_SLIDER_TOOLTIP}"));
		// Slider steps in seconds with translated labels, for example 60 is shown as "1" followed
		// by the minutes abbreviation.
		playSpeedSlider.addValue(15, "15"+seconds);
		playSpeedSlider.addValue(30, "30"+seconds);
		playSpeedSlider.addValue(60, "1"+minutes);
		playSpeedSlider.addValue(120, "2"+minutes);
		playSpeedSlider.addValue(300, "5"+minutes);
		// Moving the slider changes the slide delay right away and persists the window state.
		playSpeedSlider.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				slideShowController.setDelay(playSpeedSlider.getSeconds());
                saveDashboardWindowState();
			}
		});
    }

	/**
	 * Stored for pages added later and pushed to every existing page.
	 */
	public void setDataSource(DashboardDataSource dataSource)
	{
		this.dataSource = dataSource;
        for (int i=0;i<dashboardSelector.getItemCount();i++)
        {
            DashboardPanel dashboard = dashboardSelector.getItemAt(i);
			dashboard.setDataSource(dataSource);
        }
	}
	
	/**
	 * With windowedWindow null the button offers maximizing, named "ButtonMaximize"; otherwise it
	 * offers restoring, named "ButtonMinimize".
	 */
	private void setMaxiMinimizeIcons()
	{
		this.fullScreenButton.setText(null);
		this.fullScreenButton.setIcon(this.windowedWindow == null ? this.maximizeIcon : this.minimizeIcon);
		this.fullScreenButton.setName(this.windowedWindow == null ? "ButtonMaximize" : "ButtonMinimize");
	}

	/**
	 * Creates a page wired to this dashboard, registers it in both the combo and the card panel,
	 * marks the dashboard dirty and refreshes the remove and up buttons.
	 */
	private DashboardPanel addDashboard(String name, int rows, int columns)
	{
		DashboardPanel dashboard = new DashboardPanel()
		{
			@Override
			protected void widgetSelected(DashboardWidget widget, boolean b)
			{
				// Selecting a widget enables grid sizing, and the contents button only if that
				// widget type has configuration parameters; deselecting disables both.
				configPanel.setGridSizeEnabled(b);
				configPanel.setContentsButtonEnabled(b ? widget.widgetType.hasConfigurationParameters : false);
			}

            @Override
            protected boolean isDirty()
            {
                // Pages share this dashboard's single dirty flag instead of keeping their own.
                return Dashboard.this.isDirty();
            }

            @Override
            public void setDirty(boolean dirty)
            {
                Dashboard.this.setDirty(dirty);
            }
        };
        // Glue and data source may still be null here when this runs from the constructor before
        // the setters.
        dashboard.setApplicationGlue(this.dialogContext, this.statusTranslator, this.treeProvider);
		dashboard.setDataSource(this.dataSource);
		dashboard.setName(name);
		// Dimension takes width first, so columns come before rows.
		dashboard.setGridSize(new Dimension(columns, rows));
		dashboard.setEditMode(applicationEditMode);
		this.dashboardSelector.addItem(dashboard);
        // The card is keyed by the page's unique id, which showDashboardPage uses to switch cards.
        dashboardPanel.add(dashboard, dashboard.getUniqueId());

		setDirty(true);
		// The page count changed, so delete is re-evaluated, for example becoming enabled when a
		// second page is added.
		checkRemoveButton();
		checkUpButton();
        return dashboard;
	}

	/**
	 * Affects only pages created afterwards and the config panel's fallback size.
	 */
	public static void setDefaultGridSize(int rows, int columns)
	{
		Dashboard.defaultRows = rows;
		Dashboard.defaultColumns = columns;
	}

	public static void setWidgetFactory(DashboardWidgetFactory factory)
	{
		Dashboard.widgetFactory = factory;
	}
	
	/**
	 * Returns null when the combo is empty.
	 */
	private DashboardPanel getCurrentDashboard()
	{
		return (DashboardPanel)this.dashboardSelector.getSelectedItem();
	}
	
	/**
	 * Switching pages is not an edit: the dirty flag is captured first and restored afterwards, so
	 * any change raised while syncing the config panel's grid controls is discarded.
	 */
	private void showDashboardPage(DashboardPanel currentPage)
	{
		boolean oldDirty = isDirty();
		CardLayout cards = (CardLayout)this.dashboardPanel.getLayout();
		if (currentPage != null)
		{
			cards.show(this.dashboardPanel, currentPage.getUniqueId());
			this.configPanel.setGridSize(currentPage.getRows(), currentPage.getColumns());
		}
		else
		{
			cards.show(this.dashboardPanel, null);
			// With no page the config panel falls back to the default grid size.
			this.configPanel.setGridSize(defaultRows, defaultColumns);
		}
		setDirty(oldDirty);
		checkUpButton();
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // Lays out the top bar as one GridBag row: selector 0, up 1, add 2, rename 3, delete 4,
        // save 5, play 6, speed slider 7, filler 8, which takes all spare width, and full screen
        // 9.
        java.awt.GridBagConstraints gridBagConstraints;

        topPanel = new javax.swing.JPanel();
        dashboardSelector = new javax.swing.JComboBox<>();
        addButton = new javax.swing.JButton();
        renameButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        fullScreenButton = new javax.swing.JButton();
        filler1 = new javax.swing.JLabel();
        playButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        playSpeedSlider = new com.renvaza.common.components.beans.BeanTimeIntervalSlider();
        upButton = new javax.swing.JButton();
        bottomPanel = new javax.swing.JPanel();
        dashboardPanel = new javax.swing.JPanel();

        setToolTipText("");
        setName("DASHBOARD_PANEL"); // NOI18N
        setLayout(new java.awt.BorderLayout());

        topPanel.setLayout(new java.awt.GridBagLayout());

        // The custom model exposes contentsChanged, which rename and move-up use to refresh the
        // combo.
        dashboardSelector.setModel(new DashboardPanelSelectorModel<DashboardPanel>());
        dashboardSelector.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                dashboardSelectorItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        topPanel.add(dashboardSelector, gridBagConstraints);

        addButton.setText("NEW..."); // NOI18N
        addButton.setToolTipText("${DASHBOARD_NEW_TOOLTIP}");
        addButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                addButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        topPanel.add(addButton, gridBagConstraints);

        renameButton.setText("MENU_RENAME..."); // NOI18N
        renameButton.setToolTipText("${DASHBOARD_RENAME_TOOLTIP}");
        renameButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                renameButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        topPanel.add(renameButton, gridBagConstraints);

        removeButton.setText("DELETE"); // NOI18N
        removeButton.setToolTipText("${DASHBOARD_DELETE_TOOLTIP}");
        removeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                removeButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        topPanel.add(removeButton, gridBagConstraints);

        fullScreenButton.setText("Full Screen"); // NOI18N
        fullScreenButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                fullScreenButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        topPanel.add(fullScreenButton, gridBagConstraints);

        filler1.setText(" "); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        topPanel.add(filler1, gridBagConstraints);

        playButton.setText("PLAY"); // NOI18N
        playButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                playButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        topPanel.add(playButton, gridBagConstraints);

        saveButton.setText("SAVE"); // NOI18N
        saveButton.setToolTipText("${DASHBOARD_SAVE_TOOLTIP}");
        saveButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                saveButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        topPanel.add(saveButton, gridBagConstraints);

        playSpeedSlider.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        topPanel.add(playSpeedSlider, gridBagConstraints);

        upButton.setText("UP"); // NOI18N
        upButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                upButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        topPanel.add(upButton, gridBagConstraints);

        add(topPanel, java.awt.BorderLayout.NORTH);

        bottomPanel.setLayout(new java.awt.BorderLayout());

        // One card per page, keyed by the page's unique id.
        dashboardPanel.setLayout(new java.awt.CardLayout());
        bottomPanel.add(dashboardPanel, java.awt.BorderLayout.CENTER);

        add(bottomPanel, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

	private void dashboardSelectorItemStateChanged(ItemEvent evt)//GEN-FIRST:event_dashboardSelectorItemStateChanged
	{//GEN-HEADEREND:event_dashboardSelectorItemStateChanged
		// Runs for every item event, deselection as well as selection, and always shows whatever
		// is selected at that moment.
		showDashboardPage(getCurrentDashboard());
	}//GEN-LAST:event_dashboardSelectorItemStateChanged

	private void addButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_addButtonActionPerformed
	{//GEN-HEADEREND:event_addButtonActionPerformed
		String name = JOptionPane.showInputDialog(languageTranslator.getTranslation("DASHBOARD_NAME:"));
		// A cancelled dialog gives null and is ignored, as is an empty name; selecting the new
		// page switches the card through the item listener.
		if (name != null && !name.isEmpty())
		{
			DashboardPanel newDashboard = addDashboard(name, defaultRows, defaultColumns);
			this.dashboardSelector.setSelectedItem(newDashboard);
		}
	}//GEN-LAST:event_addButtonActionPerformed

	private void removeButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_removeButtonActionPerformed
	{//GEN-HEADEREND:event_removeButtonActionPerformed
		removeDashboard();
	}//GEN-LAST:event_removeButtonActionPerformed

	/**
	 * Removes the selected page from the combo and the card panel and marks the dashboard dirty.
	 */
	private void removeDashboard()
	{
		DashboardPanel db = (DashboardPanel)this.dashboardSelector.getSelectedItem();
		this.dashboardSelector.removeItem(db);
        dashboardPanel.remove(db);
		setDirty(true);
		checkRemoveButton();
		checkUpButton();
	}
	
	private void checkRemoveButton()
	{
		// Delete is enabled only while more than one page exists, for example two pages enable it
		// and removing one disables it.
		this.removeButton.setEnabled(this.dashboardSelector.getItemCount()>1);
	}

	private void checkUpButton()
	{
		// Up is enabled only when the selection is not the first entry; no selection gives -1 and
		// also disables it.
		this.upButton.setEnabled(this.dashboardSelector.getSelectedIndex()>0);
	}
	
	public void setApplicationEditMode(boolean applicationEditMode)
	{
		this.applicationEditMode = applicationEditMode;
		setEditMode();
	}
	
	/**
	 * Changing this re-evaluates edit mode, which can prompt about unsaved changes.
	 */
	private void setFullscreenMode(boolean fullscreenMode)
	{
		this.fullscreenMode = fullscreenMode;
		setEditMode();
	}
	
	/**
	 * The edit mode last applied is read from the config panel's visibility and compared with the
	 * mode about to apply. The user is prompted only when the dashboard is dirty and either it is
	 * closing or edit mode is being left, for example when application edit mode is on and the
	 * view is maximized. Yes saves; No calls revert when not closing, or just clears the flag when
	 * closing.
	 */
	public void checkForUnsavedData(boolean isClosing)
	{
		boolean currentEditMode = this.configPanel.isVisible();
		boolean editMode = !this.fullscreenMode && this.applicationEditMode;
		if ((isClosing || (currentEditMode && !editMode)) && this.dirty)
		{
			int option = HOptionPane.showConfirmDialog(this, null, languageTranslator.getTranslation("${MESSAGE_DASHBOARD_CHANGED}"), languageTranslator.getTranslation("${ATTENTION}"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (option == JOptionPane.YES_OPTION)
			{
				save();
			}
			else if (!isClosing) // when not closing, discard the pending changes
			{
				revert();
			}
			else
			{
				setDirty(false);
			}
		}
	}
	
	private void setEditMode()
	{
		// The check must run before the config panel's visibility changes, because it reads that
		// visibility as the previous mode.
		checkForUnsavedData(false);
		boolean editMode = !this.fullscreenMode && this.applicationEditMode;
		this.configPanel.setVisible(editMode);
		this.addButton.setVisible(editMode);
		this.renameButton.setVisible(editMode);
		this.removeButton.setVisible(editMode);
		this.saveButton.setVisible(editMode);
		this.upButton.setVisible(editMode);
		// Each page gets the same grid visibility and edit mode.
		for (int i=0; i<this.dashboardSelector.getItemCount();i++)
		{
			DashboardPanel panel = this.dashboardSelector.getItemAt(i);
			panel.setGridVisible(editMode);
			panel.setEditMode(editMode);
		}
	}

    /**
     * Moves this panel into the centre of newParent, which takes it out of its previous container.
     * It then hides fromWindow, shows toWindow only if asked, and returns the old parent captured
     * beforehand so the caller can move the panel back later.
     */
    private java.awt.Container transferDialog(java.awt.Window fromWindow, java.awt.Window toWindow, java.awt.Container newParent, boolean makeVisible)
    {
        java.awt.Container oldParent = getParent();
        newParent.add(java.awt.BorderLayout.CENTER, this);
        fromWindow.setVisible(false);
        if (makeVisible)
        {
            toWindow.setVisible(true);
        }
        return oldParent;
    }

	/**
	 * True while the maximized frame is in use, and independent of a windowed slide show.
	 */
	public boolean isInFullScreenMode()
	{
		return this.windowedWindow!=null;
	}
	private void fullScreenButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_fullScreenButtonActionPerformed
	{//GEN-HEADEREND:event_fullScreenButtonActionPerformed
        // Toggles the view and persists the new state.
        toggleMaximizedView(true);
        saveDashboardWindowState();
    }
	public void toggleMaximizedView(boolean makeVisible)
	{
		// Without an ancestor window, for example before the panel is shown, nothing happens.
		java.awt.Window w = WindowHelper.getWindowAncestor(this);
		if (w == null)
		{
			return;
		}
		if (this.windowedWindow == null)
		{
			// Maximizing: the current window is remembered and a new undecorated frame starts with
			// the same bounds.
			Rectangle normalBounds = w.getBounds();

			this.windowedWindow = w;
			final JFrame newWindow = new JFrame();
			newWindow.setName("DashboardMaximizedWindow");
			newWindow.setUndecorated(true);
			newWindow.setLayout(new java.awt.BorderLayout());
			newWindow.setBounds(normalBounds);

			// The visible, focused glass pane receives mouse moves, to reveal the top bar, and key
			// presses, so that Escape restores the view.
			newWindow.getGlassPane().setVisible(true);
			newWindow.getGlassPane().addMouseMotionListener(this);
			newWindow.getGlassPane().addKeyListener(this);
			newWindow.getGlassPane().setFocusable(true);
			newWindow.getGlassPane().requestFocus();
			this.topPanelWindow = new JFrame();
			this.topPanelWindow.setUndecorated(true);
			this.topPanelWindow.setLayout(new java.awt.BorderLayout());
			
			// The returned parent is where the restore branch puts this panel back.
			this.parent = transferDialog(w, newWindow, newWindow, makeVisible);
			WindowHelper.maximizeToMonitor(newWindow);
            // Bounds are read after maximizing; the top-bar frame gets the same position and width
            // but only the top bar's preferred height, for example 1920x1080 at (0,0) with a
            // 40-pixel bar gives 1920x40 at (0,0).
            Rectangle b = new Rectangle(newWindow.getBounds());
			b.height = this.topPanel.getPreferredSize().height; 
			// Leaving edit mode here can prompt about unsaved changes before the top bar moves.
			setFullscreenMode(true);
			this.topPanelWindow.add(java.awt.BorderLayout.CENTER, this.topPanel);
			this.topPanelWindow.setBounds(b);
			this.topPanelWindow.setVisible(false);
			// Requires a selected page; its widgets are drawn without decoration and its selection
			// is cleared.
			getCurrentDashboard().setWidgetDecoration(false);
			getCurrentDashboard().clearSelection();
            // toFront is deferred to the event queue so it runs after the new frame has been
            // shown.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    newWindow.toFront();
                }
            });
		}
		else
		{
			// Restoring: w is now the maximized frame; the slide show stops, and the panel returns
			// to its saved parent while the original window is shown again.
			this.slideShowController.stop();
			this.parent = transferDialog(w, this.windowedWindow, this.parent, makeVisible);
			WindowHelper.restoreWindowedMode(w, null);
			// The maximized frame is disposed only after this panel has left it.
			w.dispose();
			this.windowedWindow.toFront();
			this.windowedWindow.requestFocusInWindow();
			// Cleared before setFullscreenMode so that edit mode and, at the end, the button icon
			// see the restored state.
			this.windowedWindow = null;
			setFullscreenMode(false);
			this.topPanelWindow.setVisible(false);
			// Adding the top bar back takes it out of its frame, which is disposed afterwards.
			add(this.topPanel, BorderLayout.NORTH);
			this.topPanelWindow.dispose();
			this.topPanelWindow = null;
			getCurrentDashboard().setWidgetDecoration(true);
		}
		setMaxiMinimizeIcons();
	}

	/**
	 * Runs the slide show in the current window: the window's glass pane is made visible, so it
	 * catches mouse input over the dashboard, and the config panel is hidden.
	 */
	private void triggerWindowedSlideShow() 
	{
		java.awt.Window w = WindowHelper.getWindowAncestor(this);
		java.awt.Component glassPane = null;
		try
		{
			javax.swing.JDialog d = (javax.swing.JDialog)w;
			glassPane = d.getGlassPane();
		}
		catch (ClassCastException ce)
		{
			// A window that is neither a JDialog nor a JFrame leaves glassPane null, and nothing
			// changes.
			try
			{
				javax.swing.JFrame f= (javax.swing.JFrame)w;
				glassPane = f.getGlassPane();
			}
			catch (ClassCastException e1) {}
		}
		
		if (glassPane != null)
		{
			final java.awt.Component theGlassPane = glassPane;
			this.configPanel.setVisible(false);
			glassPane.setVisible(true);
			glassPane.addMouseListener(new java.awt.event.MouseAdapter()
			{
				// The first mouse press ends it: the glass pane is hidden, this one-shot listener
				// removes itself, the config panel returns and the slide show stops.
				public void mousePressed(java.awt.event.MouseEvent e)
				{
					theGlassPane.setVisible(false);
					theGlassPane.removeMouseListener(this);
					Dashboard.this.configPanel.setVisible(true);
					Dashboard.this.slideShowController.stop();
				}
			});
		}
	}
	
	private void playButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_playButtonActionPerformed
	{//GEN-HEADEREND:event_playButtonActionPerformed
		// Starting from a stopped, non-maximized state first moves into a windowed slide show or
		// the maximized view, depending on the property.
		if (!this.slideShowController.isPlaying() && this.windowedWindow == null)
		{
			if (ALLOW_WINDOWED_SLIDE_SHOW)
			{
				triggerWindowedSlideShow();
			}
			else
			{
				this.toggleMaximizedView(true);
			}
		}
		// The controller continues from the selected page before moving to its next play mode.
		this.slideShowController.setCurrentIndex(this.dashboardSelector.getSelectedIndex());
		this.slideShowController.nextPlayMode();

        saveDashboardWindowState();
	}//GEN-LAST:event_playButtonActionPerformed

	private void saveButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_saveButtonActionPerformed
	{//GEN-HEADEREND:event_saveButtonActionPerformed
		save();
	}//GEN-LAST:event_saveButtonActionPerformed

	private void renameButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_renameButtonActionPerformed
	{//GEN-HEADEREND:event_renameButtonActionPerformed
		// Requires a selected page; the dialog is prefilled with its name.
		DashboardPanel dp = getCurrentDashboard();
		String name = JOptionPane.showInputDialog(null, languageTranslator.getTranslation("DASHBOARD_NAME:"), dp.getName());
		// Cancel or an unchanged name does nothing; any other name, including an empty one, is
		// applied.
		if (name != null && !name.equals(dp.getName()))
		{
			dp.setName(name);
			((DashboardPanelSelectorModel<?>)DashboardPanelSelectorModel.class.cast(this.dashboardSelector.getModel())).contentsChanged();
			setDirty(true);
		}
	}//GEN-LAST:event_renameButtonActionPerformed

	@SuppressWarnings("unchecked")
	private void upButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_upButtonActionPerformed
	{//GEN-HEADEREND:event_upButtonActionPerformed
		// Moves the selected page one place earlier by removing it and inserting it again at idx -
		// 1. For example, with A, B, C and C selected, idx 2 gives A, C, B. It is reselected
		// because removing the selected element changes the model's selection. Cards are keyed by
		// id, so the card panel needs no change.
		DashboardPanelSelectorModel<DashboardPanel> dpm = (DashboardPanelSelectorModel<DashboardPanel>)DashboardPanelSelectorModel.class.cast(this.dashboardSelector.getModel());
		DashboardPanel dp = getCurrentDashboard();
		int idx = dpm.getIndexOf(dp);
		if (idx > 0)
		{
			dpm.removeElementAt(idx);
			dpm.insertElementAt(dp, idx - 1);
			dpm.setSelectedItem(dp);
			dpm.contentsChanged();
			setDirty(true);
		}
		checkUpButton();
	}//GEN-LAST:event_upButtonActionPerformed

    /**
     * Without a saver this does nothing.
     */
    private void saveDashboardWindowState() {
        if (windowStateSaver != null) {
            windowStateSaver.saveDashboardWindowState();
        }
    }

    //GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JPanel dashboardPanel;
    private javax.swing.JComboBox<DashboardPanel> dashboardSelector;
    private javax.swing.JLabel filler1;
    private javax.swing.JButton fullScreenButton;
    private javax.swing.JButton playButton;
    private com.renvaza.common.components.beans.BeanTimeIntervalSlider playSpeedSlider;
    private javax.swing.JButton removeButton;
    private javax.swing.JButton renameButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JPanel topPanel;
    private javax.swing.JButton upButton;
    //GEN-END:variables

    @Override
    public void mouseDragged(MouseEvent e)
    {
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        // Only while maximized: the top-bar frame shows when the pointer is on the glass pane's
        // top row, y == 0, and hides as soon as it moves away; visibility is set only when it
        // differs.
        if (this.topPanelWindow != null)
        {
            boolean show = e.getPoint().y == 0;
            if (this.topPanelWindow.isVisible() != show)
                this.topPanelWindow.setVisible(show);
            
        }
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        // Escape clicks the full-screen button, which toggles the view and persists state itself,
        // and the state is then saved once more.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            this.fullScreenButton.doClick();
            saveDashboardWindowState();
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
    }

	/**
	 * Prompts as a closing dashboard, then releases each page and the top-bar frame; each failure
	 * is printed so the remaining steps still run.
	 */
	@Override
	public void release(ReleaseContext context)
	{
		try
		{
			checkForUnsavedData(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		for (int i=0; i<this.dashboardSelector.getItemCount(); i++)
        {
			try
			{
				DashboardPanel panel = this.dashboardSelector.getItemAt(i);
				panel.release(context);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        }
		if (this.topPanelWindow!=null)
			this.topPanelWindow.dispose();
	}

	@Override
	public boolean showPage(int index)
	{
		// An index at or past the page count is refused with false; otherwise selecting it
		// switches the card through the item listener.
		if (index>=this.dashboardSelector.getItemCount())
			return false;
		this.dashboardSelector.setSelectedIndex(index);
		return true;
	}

	@Override
	public void playModeChanged(DashboardSlideShowController.PlayMode playMode)
	{
		// Stop names the button "ButtonPause"; every other mode names it "ButtonPlay".
		if (playMode == DashboardSlideShowController.PlayMode.Stop)
		{
			this.playButton.setName("ButtonPause");
		}
		else
		{
			this.playButton.setName("ButtonPlay");
		}
		try
		{
			// The icon file comes from the play mode and is loaded and scaled on every change.
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(this.getClass().getClassLoader().getResourceAsStream(IMAGE_PATH + playMode.icon));
            
			ImageIcon icon = new ImageIcon(image.getScaledInstance(ICON_SIZE, ICON_SIZE, java.awt.Image.SCALE_SMOOTH));
			this.playButton.setIcon(icon);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public DashboardSlideShowController.PlayMode getPlayMode()
	{
		return this.slideShowController.getPlayMode();
	}

	/**
	 * Adds contentsChanged, which tells listeners that every entry, from 0 to the size, may have
	 * changed.
	 */
	private static class DashboardPanelSelectorModel<E> extends DefaultComboBoxModel<E>
	{
		private void contentsChanged()
		{
			fireContentsChanged(this, 0, getSize());
		}
	}
}
