/*
 * Hosts a set of dashboard pages inside one Swing panel. Each page is a DashboardPanel that is
 * both an item in the selector combo box and a CardLayout card keyed by its unique id. The toolbar
 * adds, renames, removes, reorders and saves pages and drives a slide show; the config panel below
 * acts on whichever page is selected. All pages report edits through one shared dirty flag that
 * enables the save button. The maximized view moves this panel into an undecorated frame and puts
 * the toolbar in a second frame that appears at the top screen edge. setWidgetFactory must run
 * before construction; setApplicationGlue then supplies translators and fills the speed slider.
 */
package hmi.dashboard.core;

import com.renvaza.common.components.HOptionPane;
import com.renvaza.common.components.beans.BeanTimeIntervalSlider;
import com.renvaza.common.components.treenodeselector.SimpleTreeProvider;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.TranslationProvider;

import hmi.dashboard.config.DashboardConfigParamConfiguration;
import hmi.dashboard.config.DashboardConfiguration;
import hmi.dashboard.config.DashboardPageConfiguration;
import hmi.dashboard.config.DashboardWidgetConfiguration;
import hmi.dashboard.config.DashboardWidgetType;
import hmi.dashboard.config.DashboardWindowData;
import hmi.dashboard.config.WindowStateSaver;
import hmi.dashboard.core.DashboardSlideShowController.PlayMode;
import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardDataSource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Besides being the container, this instance listens to its own slide show controller (showPage,
 * playModeChanged) and, while maximized, to key and mouse motion events on the maximized frame's
 * glass pane.
 */
public class Dashboard extends JPanel implements Releasable, DashboardDirtyListener, DashboardSlideShowListener, KeyListener, MouseMotionListener
{
    private static final Logger LOGGER = Logger.getLogger(Dashboard.class.getName());
    /**
     * Read once when the class loads. When set, the play button starts a slide show in the current
     * window behind a click-catching glass pane instead of switching to the maximized view.
     */
    private static final boolean ALLOW_WINDOWED_SLIDE_SHOW = SystemPropertyHelper.isSystemPropertySet("hmi.dashboard.windowed.slideshow", true, false);
    private static final int ICON_SIZE = 16;
    private static final String DEFAULT_DASHBOARD_NAME = "Dashboard";
    private static final String IMAGE_PATH = "hmi/dashboard/data/icons/";
    
    /**
     * Shared by every instance. The constructor asks it for widget types, so it must be set
     * through setWidgetFactory before the first Dashboard is built.
     */
    private static DashboardWidgetFactory widgetFactory;
    
    private final DashboardConfigPanel configPanel;
    /**
     * Used for the initial page, for pages added with the NEW button and for the config panel when
     * no page is shown. setDefaultGridSize changes them only for pages created afterwards.
     */
    private static int defaultRows = 3;
    private static int defaultColumns = 4;
    
    private ImageIcon maximizeIcon;
    private ImageIcon minimizeIcon;
    private ImageIcon upIcon;
    
    /**
     * Holds the original window while the maximized view is active and is null otherwise;
     * isInFullScreenMode and the full screen button icon both test it.
     */
    private Window windowedWindow;
    /**
     * Frame that carries the toolbar while maximized; it is null in the normal view, which is what
     * mouseMoved tests.
     */
    private JFrame topPanelWindow;
    /**
     * Container that transferDialog returned when the panel was moved, so the other branch of
     * toggleMaximizedView can put the panel back into it.
     */
    private Container parent;
    private DialogContext dialogContext;
    private TranslationProvider languageTranslator;
    private DashboardStatusTranslator statusTranslator;
    
    private SimpleTreeProvider treeProvider;
    private DashboardDataSource dataSource;
    
    /**
     * Editing is enabled only while fullscreenMode is false and applicationEditMode is true;
     * setEditMode and checkForUnsavedData both derive the effective mode this way.
     */
    private boolean fullscreenMode     = false;
    private boolean applicationEditMode = false;
    
    private WindowStateSaver windowStateSaver = null;

    private boolean dirty;
    
    private final DashboardSlideShowController slideShowController = new DashboardSlideShowController();

    // variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addButton;
    private JPanel bottomPanel;
    private JPanel dashboardPanel;
    private JComboBox<DashboardPanel> dashboardSelector;
    private JLabel filler1;
    private JButton fullScreenButton;
    private JButton playButton;
    private BeanTimeIntervalSlider playSpeedSlider;
    private JButton removeButton;
    private JButton renameButton;
    private JButton saveButton;
    private JPanel topPanel;
    private JButton upButton;
    // end of variables declaration//GEN-END:variables

    public Dashboard()
    {
        // Must run first: the config panel, the page list and every later step below use the
        // widgets it creates.
        initComponents();
        
        // Each override forwards a config panel action to the page currently selected in the combo
        // box and turns a real change into a dirty mark.
        configPanel = new DashboardConfigPanel() 
        {
            @Override
            protected Dimension gridSizeChanged(Dimension newValue)
            {
                // With no page selected, the requested size is returned unchanged so the config
                // panel keeps showing it.
                if (getCurrentDashboard() == null)
                    return newValue;
                
                Dimension oldValue = getCurrentDashboard().getGridSize();
                // The page returns the size it actually applied, which may differ from the
                // request. For example, with an old size of 4x3, a request for 5x3 that is
                // accepted as 5x3 marks the dashboard dirty, but a request that comes back as 4x3
                // does not.
                Dimension result = getCurrentDashboard().setGridSize(newValue);
                
                if (!oldValue.equals(result))
                    setDirty(true);

                return result;
            }

            @Override
            protected void widgetGridSizeChanged(int rows, int columns)
            {
                // The page reports whether the selected widget's span really changed, so an
                // unchanged span leaves the dirty flag alone.
                if (getCurrentDashboard().widgetGridSizeChanged(rows, columns))
                    setDirty(true);
            }

            @Override
            protected void openPropertiesDialog()
            {
                getCurrentDashboard().openPropertiesDialog();
            }

            @Override
            protected void addWidget(DashboardWidgetType widgetType)
            {
                // The widget is created before the page decides. If the page returns null because
                // it could not place the widget, the widget is disposed here, since nothing else
                // holds it.
                DashboardWidget widget = new DashboardWidget(widgetType);
                
                if (getCurrentDashboard().addWidget(widget) == null)
                    widget.dispose();
            }
        };

        // languageTranslator is still null at this point, because it is only assigned in
        // setApplicationGlue, which runs after construction.
        for (DashboardWidgetType type : widgetFactory.getWidgetTypes(languageTranslator))
            configPanel.addWidgetType(type);
        
        // Both controls stay disabled until a widget is selected; each page's widgetSelected
        // override turns them back on.
        configPanel.setGridSizeEnabled(false);
        configPanel.setContentsButtonEnabled(false);

        bottomPanel.add(BorderLayout.AFTER_LINE_ENDS, configPanel);

        // Creates the first page, which the combo model selects automatically. addDashboard marks
        // the dashboard dirty, so the flag is cleared again further down.
        addDashboard(DEFAULT_DASHBOARD_NAME, defaultRows, defaultColumns);

        // Icons come from the class path under IMAGE_PATH and are scaled to ICON_SIZE pixels
        // square. If reading throws IOException, the icons stay null and the buttons show no
        // image.
        try
        {
            BufferedImage maxiImage = ImageIO.read(getClass().getClassLoader().getResourceAsStream(IMAGE_PATH + "maximize.png"));
            BufferedImage miniImage = ImageIO.read(getClass().getClassLoader().getResourceAsStream(IMAGE_PATH + "minimize.png"));
            BufferedImage upImage = ImageIO.read(getClass().getClassLoader().getResourceAsStream(IMAGE_PATH + "up.png"));
    
            maximizeIcon = new ImageIcon(maxiImage.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH));
            minimizeIcon = new ImageIcon(miniImage.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH));
            upIcon = new ImageIcon(upImage.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH));
        }
        catch (IOException e)
        {
        }
        
        // The play button shows only an icon, which playModeChanged sets.
        playButton.setText(null);
        
        upButton.setText(null);
        upButton.setIcon(upIcon);
        
        setMaxiMinimizeIcons();
        // Clears the dirty mark left by creating the initial page, so a fresh dashboard starts
        // unmodified and its save button disabled.
        setDirty(false);
        
        // applicationEditMode is still false here, so every edit control starts hidden until
        // setApplicationEditMode(true) is called.
        setEditMode();
        
        slideShowController.setListener(this);
    }
    
    /**
     * Only clears the dirty flag, which disables the save button and calls dirtyChanged. The page
     * layout itself is read separately through getConfiguration.
     */
    public void save()
    {
        setDirty(false);
    }
    
    public void revert()
    {
    }
    
    public int getPlaySpeed()
    {
        return playSpeedSlider.getSeconds();
    }

    @Override
    public void setDirty(boolean flag)
    {
        // The field and the dirtyChanged hook change at once, so isDirty reflects the new value
        // immediately. The save button update goes through Threadtools.invokeLaterOrRun and may
        // happen later.
        dirty = flag;
        
        Threadtools.invokeLaterOrRun(new Runnable()
        {
            @Override
            public void run()
            {
                saveButton.setEnabled(flag);
            }
        });
        
        dirtyChanged(flag);
    }
    
    /**
     * Hook for subclasses. It is called on every setDirty, including calls that do not change the
     * value.
     */
    protected void dirtyChanged(boolean flag) {}
    
    public boolean isDirty()
    {
        return dirty;
    }

    public DashboardConfiguration getConfiguration()
    {
        // Adds one page configuration per combo entry in combo order, so an order changed with the
        // up button is kept in the result.
        DashboardConfiguration config = new DashboardConfiguration("DEFAULT");

        for (int i = 0; i < dashboardSelector.getItemCount(); i++)
        {
            DashboardPanel panel = dashboardSelector.getItemAt(i);
            config.addPageConfiguration(panel.getConfiguration());
        }

        return config;
    }
    
    /**
     * A null configuration is ignored and keeps the current pages. Otherwise every existing page
     * is released and removed before the pages in the configuration are built.
     */
    public void restoreConfiguration(DashboardConfiguration configuration)
    {
        if (configuration == null)
            return;
        
        for (int i = 0; i < dashboardSelector.getItemCount(); i++)
        {
            DashboardPanel dashboardPanel = dashboardSelector.getItemAt(i);
            dashboardPanel.release(ReleaseContext.NORMAL);
            // The local dashboardPanel hides the field of the same name; this.dashboardPanel is
            // the CardLayout container holding the cards.
            this.dashboardPanel.remove(dashboardPanel);
        }
        // The combo is emptied only after the loop, because removing items inside the loop would
        // shift the indices the loop reads.
        dashboardSelector.removeAllItems();
        
        for (DashboardPageConfiguration pageConfig : configuration.getPages())
        {
            // Each page, each widget and each parameter has its own try block, so one bad entry is
            // logged and skipped while the rest still load.
            try
            {
                DashboardPanel panel = addDashboard(pageConfig.name, pageConfig.rows, pageConfig.columns);
                
                for (DashboardWidgetConfiguration widgetConfig : pageConfig.getWidgets())
                {
                    try
                    {
                        // Types are looked up through DashboardWidgetFactory.instance() rather
                        // than the static widgetFactory field. A name with no matching type
                        // returns null and that widget is skipped without a log entry.
                        DashboardWidgetType widgetType = DashboardWidgetFactory.instance().getWidgetType(widgetConfig.widgetType);
        
                        if (widgetType != null)
                        {
                            DashboardWidget widget = new DashboardWidget(widgetType);
                            // row and column give the widget's top-left cell; rows and cols give
                            // how many cells it spans.
                            panel.addWidget(widget, widgetConfig.row, widgetConfig.column, widgetConfig.rows, widgetConfig.cols);
        
                            DashboardWidgetComponent c = widget.getComponent();
                            
                            for (DashboardConfigParamConfiguration configParamConfig : widgetConfig.getParameters())
                            {
                                for (DashboardConfigParam param : c.getConfigurationParameters())
                                {
                                    try
                                    {
                                        // A saved parameter matches either when both type name and
                                        // label are equal, or when the titles alone are equal. The
                                        // first parameter that matches takes the value, and break
                                        // stops the search so no second parameter gets it.
                                        if ((configParamConfig.paramType.equals(param.type.name()) && configParamConfig.label.equals(param.label)) ||
                                            (configParamConfig.title.equals(param.title)))
                                        {
                                            param.setValue(configParamConfig.value);
                                            break;
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
                    }
                }
            }
            catch (Exception e)
            {
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            }
        }
        
        // Resets the dirty mark that each addDashboard call set, so a freshly restored layout
        // counts as unmodified.
        setDirty(false);
    }
    
    public void setWindowStateSaver(WindowStateSaver windowStateSaver)
    {
        this.windowStateSaver = windowStateSaver;
    }
    
    /**
     * Both runnables are queued on the event thread and run in order: the maximized view is
     * restored first, then the slide show delay and play mode. A windowed slide show starts only
     * when windowed shows are allowed, the window is not maximized and the mode is not Stop.
     */
    public void setWindowMode(final DashboardWindowData windowData)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Passing true also shows the new maximized frame, because toggleMaximizedView
                // hands this flag to transferDialog as showNewWindow.
                if (windowData.isMaximized())
                    toggleMaximizedView(true);
            }
        });
        
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                slideShowController.setDelay(windowData.getPlaySpeed());
                slideShowController.setPlayMode(windowData.getPlayMode());
                
                playSpeedSlider.setSecondsValue(windowData.getPlaySpeed());
                
                if (ALLOW_WINDOWED_SLIDE_SHOW && !windowData.isMaximized() && (windowData.getPlayMode() != PlayMode.Stop))
                    triggerWindowedSlideShow();
            }
        });
    }

    /**
     * Glue is passed to every existing page here; pages created later get it from addDashboard,
     * which reads the same fields.
     */
    public void setApplicationGlue(DialogContext dialogContext, DashboardStatusTranslator statusTranslator, SimpleTreeProvider treeProvider)
    {
        this.dialogContext = dialogContext;
        // dialogContext must not be null, since its translator is read at once.
        this.languageTranslator = this.dialogContext.getTranslator();
        this.statusTranslator = statusTranslator;
        this.treeProvider = treeProvider;
        
        for (int i = 0; i < dashboardSelector.getItemCount(); i++)
        {
            DashboardPanel panel = dashboardSelector.getItemAt(i);
            panel.setApplicationGlue(this.dialogContext, statusTranslator, treeProvider);
        }
        configPanel.setTranslators(languageTranslator, statusTranslator);

        playButton.setToolTipText(languageTranslator.getTranslation("${DASHBOARD_PLAY_TOOLTIP}"));
        upButton.setToolTipText(languageTranslator.getTranslation("${DASHBOARD_MOVE_UP_TOOLTIP}"));
        
        // The translated abbreviations are appended to bare numbers to build slider labels, for
        // example "15" followed by the seconds abbreviation. Slider values are in seconds: 15, 30,
        // 60, 120 and 300.
        String seconds = languageTranslator.getTranslation("ABBREVIATION_SECONDS");
        String minutes = languageTranslator.getTranslation("ABBREVIATION_MINUTES");

        playSpeedSlider.setToolTipText(languageTranslator.getTranslation("${SLIDESHOW_SPEED_SLIDER_TOOLTIP}"));
        playSpeedSlider.addValue(15, "15" + seconds);
        playSpeedSlider.addValue(30, "30" + seconds);
        playSpeedSlider.addValue(60, "1" + minutes);
        playSpeedSlider.addValue(120, "2" + minutes);
        playSpeedSlider.addValue(300, "5" + minutes);
        // Any slider move updates the controller delay at once and stores the window state through
        // the saver, if one is set.
        playSpeedSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                slideShowController.setDelay(playSpeedSlider.getSeconds());
                saveDashboardWindowState();
            }
        });
    }
    
    /**
     * Stored so that pages created later get the same source in addDashboard; existing pages are
     * updated here.
     */
    public void setDataSource(DashboardDataSource dataSource)
    {
        this.dataSource = dataSource;
        
        for (int i = 0; i < dashboardSelector.getItemCount(); i++)
        {
            DashboardPanel panel = dashboardSelector.getItemAt(i);
            panel.setDataSource(dataSource);
        }
    }
    
    /**
     * A null windowedWindow means the normal view, so the button offers the maximize icon; while
     * maximized it offers the minimize icon. The component name switches along with the icon.
     */
    private void setMaxiMinimizeIcons()
    {
        fullScreenButton.setText(null);
        fullScreenButton.setIcon((windowedWindow == null) ? maximizeIcon : minimizeIcon);
        fullScreenButton.setName((windowedWindow == null) ? "ButtonMaximize" : "ButtonMinimize");
    }

    /**
     * Every page forwards isDirty and setDirty to this Dashboard, so all pages share one flag. The
     * page is registered both as a combo item and as a card keyed by getUniqueId, the same key
     * showDashboardPage uses. Adding a page always marks the dashboard dirty.
     */
    private DashboardPanel addDashboard(String name, int rows, int cols)
    {
        DashboardPanel panel = new DashboardPanel()
        {
            @Override
            protected void widgetSelected(DashboardWidget widget, boolean anySelection)
            {
                configPanel.setGridSizeEnabled(anySelection);
                configPanel.setContentsButtonEnabled(anySelection ? widget.widgetType.hasConfigurationParameters : false);
            }
            
            @Override
            protected boolean isDirty()
            {
                return Dashboard.this.isDirty();
            }
            
            @Override
            public void setDirty(boolean flag)
            {
                Dashboard.this.setDirty(flag);
            }
        };
        panel.setApplicationGlue(dialogContext, statusTranslator, treeProvider);
        panel.setDataSource(dataSource);
        panel.setName(name);
        // Width holds the column count and height holds the row count; with the defaults of 3 rows
        // and 4 columns this is Dimension(4, 3).
        panel.setGridSize(new Dimension(cols, rows));
        panel.setEditMode(applicationEditMode);
        // When the combo is empty, DefaultComboBoxModel selects the first added item by itself.
        // Later pages are only appended, and the NEW button selects them explicitly.
        dashboardSelector.addItem(panel);
        dashboardPanel.add(panel, panel.getUniqueId());
        setDirty(true);
        // Both buttons depend on the page count and the selection, so they are rechecked after
        // every add.
        checkRemoveButton();
        checkUpButton();
        
        return panel;
    }

    public static void setDefaultGridSize(int rows, int columns)
    {
        defaultRows = rows;
        defaultColumns = columns;
    }
    
    public static void setWidgetFactory(DashboardWidgetFactory factory)
    {
        widgetFactory = factory;
    }
    
    /**
     * Returns null only when the combo has no items.
     */
    private DashboardPanel getCurrentDashboard()
    {
        return (DashboardPanel)dashboardSelector.getSelectedItem();
    }
    
    /**
     * The dirty flag is captured and restored around the update, so merely switching pages never
     * changes it, whatever the config panel's grid size update triggers.
     */
    private void showDashboardPage(DashboardPanel dashboard)
    {
        boolean oldDirty = isDirty();
        
        CardLayout layout = (CardLayout)dashboardPanel.getLayout();
        
        if (dashboard != null)
        {
            layout.show(dashboardPanel, dashboard.getUniqueId());
            configPanel.setGridSize(dashboard.getRows(), dashboard.getColumns());
        }
        else
        {
            // With no page, the config panel falls back to the default grid size.
            layout.show(dashboardPanel, null);
            configPanel.setGridSize(defaultRows, defaultColumns);
        }

        setDirty(oldDirty);
        
        checkUpButton();
    }

    // This method is called from within the constructor to initialize the form.
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        topPanel = new JPanel();
        dashboardSelector = new JComboBox<>();
        addButton = new JButton();
        renameButton = new JButton();
        removeButton = new JButton();
        fullScreenButton = new JButton();
        filler1 = new JLabel();
        playButton = new JButton();
        saveButton = new JButton();
        playSpeedSlider = new BeanTimeIntervalSlider();
        upButton = new JButton();
        bottomPanel = new JPanel();
        dashboardPanel = new JPanel();

        setToolTipText("");
        setName("DASHBOARD_PANEL"); // NOI18N
        setLayout(new BorderLayout());

        topPanel.setLayout(new GridBagLayout());

        // The custom model exposes contentsChanged, which rename and move-up call so the combo
        // redraws entries whose text or order changed.
        dashboardSelector.setModel(new DashboardPanelSelectorModel<DashboardPanel>());
        // Item events arrive for both deselection and selection; the handler ignores the event
        // state and simply shows whatever is currently selected.
        dashboardSelector.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                dashboardSelectorItemStateChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        topPanel.add(dashboardSelector, gridBagConstraints);

        addButton.setText("NEW...");
        addButton.setToolTipText("${DASHBOARD_NEW_TOOLTIP}");
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        topPanel.add(addButton, gridBagConstraints);

        renameButton.setText("MENU_RENAME...");
        renameButton.setToolTipText("${DASHBOARD_RENAME_TOOLTIP}");
        renameButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                renameButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        topPanel.add(renameButton, gridBagConstraints);

        removeButton.setText("DELETE");
        removeButton.setToolTipText("${DASHBOARD_DELETE_TOOLTIP}");
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                removeButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        topPanel.add(removeButton, gridBagConstraints);

        fullScreenButton.setText("Full Screen");
        fullScreenButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                fullScreenButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        topPanel.add(fullScreenButton, gridBagConstraints);

        filler1.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        topPanel.add(filler1, gridBagConstraints);

        playButton.setText("PLAY");
        playButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                playButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        // The larger left inset sets the save, play and slider group apart from the page buttons.
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        topPanel.add(playButton, gridBagConstraints);

        saveButton.setText("SAVE");
        saveButton.setToolTipText("${DASHBOARD_SAVE_TOOLTIP}");
        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                saveButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        topPanel.add(saveButton, gridBagConstraints);

        playSpeedSlider.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        topPanel.add(playSpeedSlider, gridBagConstraints);

        upButton.setText("UP");
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                upButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        topPanel.add(upButton, gridBagConstraints);

        // toggleMaximizedView moves topPanel into its own frame and later adds it back here at
        // NORTH.
        add(topPanel, BorderLayout.NORTH);

        bottomPanel.setLayout(new BorderLayout());

        // Cards are keyed by each page's unique id, not by its name, so renaming a page does not
        // affect its card.
        dashboardPanel.setLayout(new CardLayout());
        bottomPanel.add(dashboardPanel, BorderLayout.CENTER);

        add(bottomPanel, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void dashboardSelectorItemStateChanged(ItemEvent evt)//GEN-FIRST:event_dashboardSelectorItemStateChanged
    {
        showDashboardPage(getCurrentDashboard());
    }//GEN-LAST:event_dashboardSelectorItemStateChanged

    private void addButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_addButtonActionPerformed
    {
        // A cancelled dialog returns null and an empty name is rejected, so neither creates a
        // page.
        String name = JOptionPane.showInputDialog(languageTranslator.getTranslation("DASHBOARD_NAME:"));
        
        if (name != null && !name.isEmpty())
        {
            DashboardPanel panel = addDashboard(name, defaultRows, defaultColumns);
            // The explicit selection shows the new page; addDashboard selects a page by itself
            // only when it is the first one.
            dashboardSelector.setSelectedItem(panel);
        }
    }//GEN-LAST:event_addButtonActionPerformed

    private void removeButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_removeButtonActionPerformed
    {
        removeDashboard();
    }//GEN-LAST:event_removeButtonActionPerformed
    
    /**
     * Order matters: removing the selected item moves the combo selection to a neighbour, which
     * shows that page, before the card is removed and the page released. DefaultComboBoxModel
     * selects the previous entry, or the next one when index 0 is removed; for example, removing
     * index 2 selects index 1.
     */
    private void removeDashboard()
    {
        // The local variable hides the card container field; this.dashboardPanel below refers to
        // the container.
        DashboardPanel dashboardPanel = (DashboardPanel)dashboardSelector.getSelectedItem();
        dashboardSelector.removeItem(dashboardPanel);
        this.dashboardPanel.remove(dashboardPanel);
        dashboardPanel.release(ReleaseContext.NORMAL);
        setDirty(true);
        checkRemoveButton();
        checkUpButton();
    }
    
    private void checkRemoveButton()
    {
        // Delete stays enabled only while more than one page exists, so the button can never empty
        // the combo.
        removeButton.setEnabled(dashboardSelector.getItemCount() > 1);
    }
    
    private void checkUpButton()
    {
        int index = dashboardSelector.getSelectedIndex();
        // Up is enabled only when the selected page has a page above it (index greater than 0).
        upButton.setEnabled(index > 0);
    }
    
    /**
     * Goes through setEditMode, which first asks about unsaved changes when editing is switched
     * off.
     */
    public void setApplicationEditMode(boolean flag)
    {
        applicationEditMode = flag;
        setEditMode();
    }
    
    private void setFullscreenMode(boolean flag)
    {
        fullscreenMode = flag;
        setEditMode();
    }
    
    /**
     * The local applicationEditMode hides the field and holds the effective mode. The prompt
     * appears when exiting, or when the config panel is still visible but the effective mode is
     * now off. For example, after setApplicationEditMode(false), the panel is still visible, so a
     * dirty dashboard triggers the question. Yes saves. No reverts when not exiting; on exit it
     * clears the flag so no second prompt follows.
     */
    public void checkForUnsavedData(boolean exiting)
    {
        boolean configPanelVisible = configPanel.isVisible();
        boolean applicationEditMode = !fullscreenMode && this.applicationEditMode;
        
        if ((exiting || (configPanelVisible && !applicationEditMode)) && dirty)
        {
            if (HOptionPane.showConfirmDialog(
                    this, 
                    null, 
                    languageTranslator.getTranslation("${MESSAGE_DASHBOARD_CHANGED}"), 
                    languageTranslator.getTranslation("${ATTENTION}"), 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            {
                save();
            }
            else
            {
                if (!exiting)
                    revert();
                else
                    setDirty(false);
            }
        }
    }
    
    /**
     * The unsaved-data check must run before visibility changes, because it uses the config
     * panel's current visibility as the sign that editing was active.
     */
    private void setEditMode()
    {
        checkForUnsavedData(false);
        
        boolean editMode = !fullscreenMode && applicationEditMode;
        
        configPanel.setVisible(editMode);
        addButton.setVisible(editMode);
        renameButton.setVisible(editMode);
        removeButton.setVisible(editMode);
        saveButton.setVisible(editMode);
        upButton.setVisible(editMode);
        
        for (int i = 0; i < dashboardSelector.getItemCount(); i++)
        {
            DashboardPanel dashboard = dashboardSelector.getItemAt(i);
            // Grid lines and per-page editing follow the same effective mode as the toolbar
            // buttons.
            dashboard.setGridVisible(editMode);
            dashboard.setEditMode(editMode);
        }
    }
    
    /**
     * Adding this panel to newParent detaches it from its previous parent, as Swing's
     * Container.add does. The old parent is returned so the caller can move the panel back later.
     */
    private Container transferDialog(Window oldWindow, Window newWindow, Container newParent, boolean showNewWindow)
    {
        Container oldParent = getParent();
        
        newParent.add(BorderLayout.CENTER, this);
        
        // The old window is always hidden; the new one is shown only when showNewWindow is true.
        oldWindow.setVisible(false);
        
        if (showNewWindow)
            newWindow.setVisible(true);
        
        return oldParent;
    }
    
    public boolean isInFullScreenMode()
    {
        return (windowedWindow != null);
    }
    
    private void fullScreenButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_fullScreenButtonActionPerformed
    {
        toggleMaximizedView(true);
        saveDashboardWindowState();
    }//GEN-LAST:event_fullScreenButtonActionPerformed
    
    /**
     * Does nothing when this panel is not inside a window. The parameter is passed to
     * transferDialog as showNewWindow, so it decides whether the target window is made visible.
     */
    public void toggleMaximizedView(boolean saveWindowState)
    {
        Window oldWindow = WindowHelper.getWindowAncestor(this);
        
        if (oldWindow == null)
            return;
        
        if (windowedWindow == null)
        {
            // The new frame first takes the old window's bounds, then
            // WindowHelper.maximizeToMonitor sizes it.
            Rectangle orgWindowBounds = oldWindow.getBounds();
            
            windowedWindow = oldWindow;
            
            final JFrame newWindow = new JFrame();
            newWindow.setName("DashboardMaximizedWindow");
            newWindow.setUndecorated(true);
            newWindow.setLayout(new BorderLayout());
            newWindow.setBounds(orgWindowBounds);
            // The visible glass pane covers the frame's content and receives mouse motion (for
            // revealing the toolbar) and keys (Escape). It must be focusable and request focus, or
            // key events would not reach it.
            newWindow.getGlassPane().setVisible(true);
            newWindow.getGlassPane().addMouseMotionListener(this);
            newWindow.getGlassPane().addKeyListener(this);
            newWindow.getGlassPane().setFocusable(true);
            newWindow.getGlassPane().requestFocus();
            topPanelWindow = new JFrame();
            topPanelWindow.setUndecorated(true);
            topPanelWindow.setLayout(new BorderLayout());
            parent = transferDialog(oldWindow, newWindow, newWindow, saveWindowState);
            
            WindowHelper.maximizeToMonitor(newWindow);
            
            // The toolbar frame spans the top of the maximized frame and is as tall as the
            // toolbar's preferred height; that height is read before topPanel is moved.
            Rectangle bounds = new Rectangle(newWindow.getBounds());
            bounds.height = topPanel.getPreferredSize().height;
            // Switching to fullscreen mode hides every edit control through setEditMode.
            setFullscreenMode(true);
            
            // The toolbar frame starts hidden; mouseMoved shows it only while the pointer is on
            // the top edge.
            topPanelWindow.add(BorderLayout.CENTER, topPanel);
            topPanelWindow.setBounds(bounds);
            topPanelWindow.setVisible(false);
            
            // Assumes a page is selected; decorations are hidden and any selection is cleared for
            // the maximized view.
            getCurrentDashboard().setWidgetDecoration(false);
            getCurrentDashboard().clearSelection();
            
            // toFront is deferred until after the events already queued, such as the frame being
            // shown, have been handled.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    newWindow.toFront();
                }
            });
        }
        else
        {
            // Leaving the maximized view always stops the slide show.
            slideShowController.stop();
            
            // windowedWindow is the original window. The panel goes back into the saved parent,
            // and parent now receives the maximized frame's container, which the next maximize
            // overwrites.
            parent = transferDialog(oldWindow, windowedWindow, parent, saveWindowState);
            WindowHelper.restoreWindowedMode(oldWindow, null);
            oldWindow.dispose();
            windowedWindow.toFront();
            windowedWindow.requestFocusInWindow();
            // Cleared only after its last use here; setMaxiMinimizeIcons below depends on it being
            // null.
            windowedWindow = null;
            setFullscreenMode(false);
            topPanelWindow.setVisible(false);
            // topPanel is added back at NORTH, which also removes it from the toolbar frame before
            // that frame is disposed.
            add(topPanel, BorderLayout.NORTH);
            topPanelWindow.dispose();
            topPanelWindow = null;
            
            getCurrentDashboard().setWidgetDecoration(true);
        }
        
        setMaxiMinimizeIcons();
    }
    
    /**
     * Only JDialog and JFrame have their glass pane looked up; each failed cast is caught, so any
     * other window type leaves glassPane null and nothing happens. The glass pane then blocks
     * clicks on the page. The first mouse press hides it, removes its own listener, restores the
     * config panel for the effective edit mode and stops the slide show. Playback itself is
     * started by the caller.
     */
    private void triggerWindowedSlideShow()
    {
        Window window = WindowHelper.getWindowAncestor(this);
        
        Component glassPane = null;
        
        try
        {
            glassPane = ((JDialog)window).getGlassPane();
        }
        catch(ClassCastException e) {}
        
        try
        {
            glassPane = ((JFrame)window).getGlassPane();
        }
        catch(ClassCastException e) {}
        
        if (glassPane != null)
        {
            final Component theGlassPane = glassPane;
            
            configPanel.setVisible(false);
            glassPane.setVisible(true);
            glassPane.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mousePressed(MouseEvent e)
                {
                    theGlassPane.setVisible(false);
                    theGlassPane.removeMouseListener(this);
                    configPanel.setVisible(!fullscreenMode && applicationEditMode);
                    slideShowController.stop();
                }
            });
        }
    }
    
    private void playButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_playButtonActionPerformed
    {
        // A slide show that is not yet playing in the normal view first needs a stage: the
        // windowed glass pane when allowed, otherwise the maximized view.
        if (!slideShowController.isPlaying() && (windowedWindow == null))
        {
            if (ALLOW_WINDOWED_SLIDE_SHOW)
                triggerWindowedSlideShow();
            else
                toggleMaximizedView(true);
        }
        
        // The show continues from the page currently selected; nextPlayMode then advances the
        // controller's mode.
        slideShowController.setCurrentIndex(dashboardSelector.getSelectedIndex());
        slideShowController.nextPlayMode();
        saveDashboardWindowState();
    }//GEN-LAST:event_playButtonActionPerformed

    private void saveButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_saveButtonActionPerformed
    {
        save();
    }//GEN-LAST:event_saveButtonActionPerformed

    private void renameButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_renameButtonActionPerformed
    {
        DashboardPanel panel = getCurrentDashboard();
        // The dialog starts with the current name. Cancelling returns null, and an unchanged name
        // also leaves everything as it is.
        String newName = JOptionPane.showInputDialog(null, languageTranslator.getTranslation("DASHBOARD_NAME:"), panel.getName());

        if ((newName == null) || newName.equals(panel.getName()))
            return;
        
        panel.setName(newName);
        ((DashboardPanelSelectorModel<?>)dashboardSelector.getModel()).contentsChanged();
        setDirty(true);
    }//GEN-LAST:event_renameButtonActionPerformed
    
    /**
     * Moves the selected page one slot up, for example from index 2 to index 1. Removing the
     * selected element moves the combo selection, so the page is selected again after it is
     * reinserted. Card order is not touched; only the combo order, which getConfiguration follows,
     * changes.
     */
    private void upButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_upButtonActionPerformed
    {
        DashboardPanelSelectorModel<DashboardPanel> model = (DashboardPanelSelectorModel<DashboardPanel>)dashboardSelector.getModel();
        DashboardPanel panel = getCurrentDashboard();
        int currentIndex = model.getIndexOf(panel);
        
        if (currentIndex > 0)
        {
            model.removeElementAt(currentIndex);
            model.insertElementAt(panel, currentIndex - 1);
            model.setSelectedItem(panel);
            model.contentsChanged();
            setDirty(true);
        }
        
        checkUpButton();
    }//GEN-LAST:event_upButtonActionPerformed
    
    /**
     * Does nothing until setWindowStateSaver has supplied a saver.
     */
    private void saveDashboardWindowState()
    {
        if (windowStateSaver != null)
            windowStateSaver.saveDashboardWindowState();
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {}

    @Override
    public void mouseMoved(MouseEvent e)
    {
        // Only active while the maximized view exists.
        if (topPanelWindow != null)
        {
            // The top panel is shown only while the mouse touches the upper screen edge
            boolean visible = e.getPoint().y == 0;
            
            // setVisible is called only when visibility actually changes, not on every mouse move.
            if (topPanelWindow.isVisible() != visible)
                topPanelWindow.setVisible(visible);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {}

    @Override
    public void keyPressed(KeyEvent e)
    {
        // Escape clicks the full screen button, which leaves the maximized view and saves the
        // state; the state is then saved again here.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            fullScreenButton.doClick();
            saveDashboardWindowState();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {}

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
        
        for (int i = 0; i < dashboardSelector.getItemCount(); i++)
        {
            try
            {
                dashboardSelector.getItemAt(i).release(context);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        if (topPanelWindow != null)
            topPanelWindow.dispose();
    }

    @Override
    public boolean showPage(int pageIndex)
    {
        if (pageIndex >= dashboardSelector.getItemCount())
            return false;

        dashboardSelector.setSelectedIndex(pageIndex);
        
        return true;
    }

    @Override
    public void playModeChanged(PlayMode playMode)
    {
        // The component name switches with the mode: ButtonPause for Stop and ButtonPlay for any
        // other mode.
        if (playMode == PlayMode.Stop)
            playButton.setName("ButtonPause");
        else
            playButton.setName("ButtonPlay");
        
        try
        {
            // Each mode's icon file name comes from the mode itself; it is read from the class
            // path on every change and scaled to ICON_SIZE.
            BufferedImage icon = ImageIO.read(getClass().getClassLoader().getResourceAsStream(IMAGE_PATH + playMode.icon));
            ImageIcon scaledIcon = new ImageIcon(icon.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH));
            
            playButton.setIcon(scaledIcon);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public PlayMode getPlayMode()
    {
        return slideShowController.getPlayMode();
    }
    
    /**
     * Exposes the protected fireContentsChanged so the combo can be told to redraw after a rename
     * or move.
     */
    private static class DashboardPanelSelectorModel<E> extends DefaultComboBoxModel<E>
    {
        private void contentsChanged()
        {
            // The range 0 to getSize() covers every entry, so the whole list is redrawn.
            fireContentsChanged(this, 0, getSize());
        }
    }
}
