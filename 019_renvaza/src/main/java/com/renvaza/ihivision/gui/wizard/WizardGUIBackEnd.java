/*
 * Drives the initial setup wizard: the constructor builds four panels (language, project
 * structure, device credentials, scan ranges), sets up buttons, icons and the Escape key, and
 * starts the wizard. Choosing another language rebuilds all panels in the new locale. On finish,
 * finishWizard hides the wizard, starts the remote back end and, on a SwingWorker thread, waits
 * for it, calls messageOK(false) on each panel in execution order, optionally scans the network
 * and opens auto topology, then closes and may restart the GUI. The canceledByUser flag, set from
 * the progress dialog's cancel on the event thread, is read by the worker to end each polling
 * loop.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.deviceMgmt.wizard.WizardEvent;
import com.renvaza.deviceMgmt.wizard.WizardListener;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.dialog.DialogAutoTopologyProgress;
import com.renvaza.ihivision.gui.dialog.DialogPrefsDeviceCredentials;
import com.renvaza.ihivision.gui.dialog.DialogPrefsLanguage;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.model.WizardBackEndProgress;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public abstract class WizardGUIBackEnd extends AbstractWizard implements Releasable, WizardListener {

	public final static String BACK_BUTTON_TEXT = "BACK_BUTTON_TEXT";
	public final static String NEXT_BUTTON_TEXT = "NEXT_BUTTON_TEXT";
	public final static String FINISH_BUTTON_TEXT = "FINISH_BUTTON_TEXT";
	public final static String CANCEL_BUTTON_TEXT = "CANCEL";

	public static final int NUMBER_OF_PANELS = 4;
	
	// members
	private DialogWizardInventory dialogWizardInventory;
	/**
	 * Indexed by creation order until finishWizard sorts this array in place by execution order.
	 */
	private IhvWizardPanelDescriptor[] wizardPanels;
	/**
	 * Shared by the project structure and inventory panels; replaced with a new model each time
	 * initPanels runs.
	 */
	private ProjectTreeModel treeModel;
	private Locale wizardLocale;
	private final IhvDialogContext dialogContext;
	private final IndHiVisionCommon hiVisionCommon;
	/**
	 * Set when the language dialog asks for a GUI restart; read only at the end of the finish
	 * worker, which then calls restartGui.
	 */
	private boolean needsRestart = false;
	private final TranslationProvider tl;
	private final Window window;
	private DialogWizardExecutionProgress executionProgress;
	private static final int BUTTON_ICON_SIZE = 16;
	/**
	 * Written by canceled() on the event thread and read by the worker thread; both accessors are
	 * synchronized so the worker sees the change.
	 */
	private boolean canceledByUser;

	
	public WizardGUIBackEnd(Window window, IhvDialogContext ctx, IndHiVisionCommon hiVisionCommon) {
		super(window);

		// The locale comes from the user preferences and is used for every translation until the
		// language panel changes it.
		this.wizardLocale = UserPrefs.instance().getDefaultLocaleProperty();
		this.dialogContext = ctx;
		this.hiVisionCommon = hiVisionCommon;
		this.window = window;
		
		// language support -> get a standard translation provider
		tl = ctx.getTranslator();

		// create wizard panels descriptor array to hold the
		// wizard panels descriptors
		wizardPanels = new IhvWizardPanelDescriptor[NUMBER_OF_PANELS];

		// register the wizard
		if(ctx.getReleaser() != null)
			ctx.getReleaser().addReleasable(this);

		// initialize the panels 
		initPanels();

		// register for wizard events
		this.addWizardListener(this);
		
		// The program icon is applied only when wizardDialog is a JDialog.
		if(wizardDialog instanceof JDialog)
			wizardDialog.setIconImage(Iconkit.instance().getImage(IndHiVisionConstants.IHV_PRG_ICON.getString()));

		// register escape as close which cancels
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0); 
		ActionListener al = new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				// Escape calls closeWizard, which only unregisters and disposes the dialogs; it
				// does not set canceledByUser.
				WizardGUIBackEnd.this.closeWizard();
			} 
		}; 
		wizardDialog.getRootPane().registerKeyboardAction(al,ks, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// set buttons icons
		setBackIcon(new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/ihivision/data/icons/standard/toolbar/back.png", BUTTON_ICON_SIZE, BUTTON_ICON_SIZE)));
		setNextIcon(new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/ihivision/data/icons/standard/toolbar/forward.png", BUTTON_ICON_SIZE, BUTTON_ICON_SIZE)));
		setFinishIcon(new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/ihivision/data/icons/standard/general/ok.png", BUTTON_ICON_SIZE, BUTTON_ICON_SIZE)));
		setCancelIcon(new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/ihivision/data/icons/standard/general/error.png", BUTTON_ICON_SIZE, BUTTON_ICON_SIZE)));

		// set buttons text
		setBackText(WizardGUIBackEnd.BACK_BUTTON_TEXT);
		setNextText(WizardGUIBackEnd.NEXT_BUTTON_TEXT);
		setFinishText(WizardGUIBackEnd.FINISH_BUTTON_TEXT);
		setCancelText(WizardGUIBackEnd.CANCEL_BUTTON_TEXT);
		
		// Selects the panel registered under the key "0"; keys are the display order numbers as
		// strings, as registered at the end of initPanels.
		this.setCurrentPanel("0");
		
		initButtons();
		
		// run the wizard
		JPanel descriptionPanel = new JPanel();
		// Runs only after panels, listener, key binding, icons and texts are all in place.
		run(descriptionPanel, null);
		
	}

	private void initPanels() {
		this.setTitle(tl.getTranslation("SETUP_WIZARD", wizardLocale));

		// register the wizard panels
		int currentPanel=0;

		// Panel: Language
		IhvWizardPanelDescriptor descriptor = new IhvWizardPanelDescriptor(wizardLocale, currentPanel, "LANGUAGE", tl.getTranslation("LANGUAGE_HELP", wizardLocale)) {
			public void aboutToHidePanel() {
				DialogPrefsLanguage languageDialog = (DialogPrefsLanguage)getMainPanel();
				// Leaving the language panel with a different locale calls setWizardLocale, which
				// rebuilds all four panels in the new language.
				if(!getWizardLocale().equals(languageDialog.getSelectedLocale()))
					WizardGUIBackEnd.this.setWizardLocale(languageDialog.getSelectedLocale());
			}
		};
		DialogPrefsLanguage languageDialog = new DialogPrefsLanguage(dialogContext, true) {
			@Override
			protected void restartGui() {
				// The restart request is only recorded here; the finish worker carries it out
				// after the wizard has closed.
				needsRestart = true;
			}
		};
		descriptor.setMainPanel(languageDialog);

		// preselect the current wizard language
		languageDialog.setSelectedLocale(wizardLocale);

		// currentPanel serves as display order and array index; after the fourth panel it equals
		// NUMBER_OF_PANELS.
		wizardPanels[currentPanel++] = descriptor;

		// Panel: Project structure
		descriptor = new IhvWizardPanelDescriptor(wizardLocale, currentPanel, "PROJECT_PROPERTIES", tl.getTranslation("PROJECT_STRUCTURE_HELP", wizardLocale));
		// A fresh tree model; the same instance goes to the inventory panel below, so both panels
		// work on one project tree.
		treeModel = ProjectTreeModel.createProjectTreeModel();
		DialogWizardProjectStructure projectStructurePanel = new DialogWizardProjectStructure(wizardLocale, treeModel, this, dialogContext);
		descriptor.setMainPanel(projectStructurePanel);
		wizardPanels[currentPanel++] = descriptor;

		// Panel: Set SNMP parameters
		descriptor = new IhvWizardPanelDescriptor(wizardLocale, currentPanel, "SNMP_GUESSING", tl.getTranslation("SNMP_GUESSING_HELP", wizardLocale) + "\n" + tl.getTranslation("SNMP_GUESSING_HELP_APPENDIX", wizardLocale));
		DialogPrefsDeviceCredentials snmpConfigDialog = new DialogPrefsDeviceCredentials(true, dialogContext, wizardLocale);
		snmpConfigDialog.setPasswordsHidden(false);
		descriptor.setMainPanel(snmpConfigDialog);
		wizardPanels[currentPanel++] = descriptor;

		// Panel: Set scan ranges
		descriptor = new IhvWizardPanelDescriptor(wizardLocale, currentPanel, "INVENTORY_SETTINGS", tl.getTranslation("INVENTORY_SETTINGS_HELP", wizardLocale)){
			@Override
			public void aboutToDisplayPanel() {
				super.aboutToDisplayPanel();
				// The anonymous class reads the dialogWizardInventory field when the panel is
				// shown, so after a rebuild it refreshes the newest inventory panel, and the scan
				// ranges are reloaded on each display.
				dialogWizardInventory.refreshScanRanges();
			}		
		};
		dialogWizardInventory = new DialogWizardInventory(wizardLocale, treeModel, dialogContext);
		descriptor.setMainPanel(dialogWizardInventory);
		wizardPanels[currentPanel++] = descriptor;

		// register the panels
		for(int i = 0; i < currentPanel; i++)
			registerWizardPanel(""+wizardPanels[i].getDisplayOrderNumber(), wizardPanels[i]);

	}

	public Locale getWizardLocale() {
		return wizardLocale;
	}

	// set locale to all panels
	public void setWizardLocale(Locale wizardLocale) {
		// unregisterPanel(true) is called NUMBER_OF_PANELS times, once per registered panel, then
		// initPanels replaces every dialog, descriptor and the tree model with new instances, and
		// initButtons relocalizes the buttons.
		this.wizardLocale = wizardLocale;
		// unregister panels
		for(int i = 0; i < NUMBER_OF_PANELS; i++)
			unregisterPanel(true);
		// recreate panels
		this.initPanels();
		// reinit buttons
		this.initButtons();
	}

	public IndHiVisionCommon getHiVisionCommon() {
		return hiVisionCommon;
	}

	protected boolean writeSynchron() throws Exception {
		return true;
	}

	public ProjectTreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * Wizard finished this method will be called
	 * It will open a progressdialog and show the progress of descovering process
	 */
	@SuppressWarnings("unchecked")
	private void finishWizard(){
		try {
			// The wizard dialog is hidden before the back end starts, and the progress dialog
			// takes its place.
			wizardDialog.setVisible(false);
			executionProgress = new DialogWizardExecutionProgress(window, dialogContext, wizardLocale, this);

			// The back end starts with the trap destination and save configuration choices from
			// the inventory panel.
			hiVisionCommon.getRemoteModel().startWizardBackEnd(dialogWizardInventory.isSetTrapDestination(), dialogWizardInventory.isSaveConfiguration());
			executionProgress.setFirstProgressIndeterminate(true);
			executionProgress.setOnlyFirstProgressVisible(true);
			executionProgress.setLabelFirstText(tl.getTranslation("WAITING_DEVICE_QUEUE", wizardLocale));
			executionProgress.pack();
			
			// The progress dialog is shown later on the event thread, so this method does not wait
			// for it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					executionProgress.setVisible(true);
				}
			});
			
			new SwingWorker(){
				
				@Override
				protected Object doInBackground() throws Exception {
					
					// sort the panels by their execution order
					Comparator<WizardPanelSortable> comp = new Comparator<WizardPanelSortable>(){
						public int compare(WizardPanelSortable o1, WizardPanelSortable o2) {
							// Ascending order, e.g. execution orders 3, 0, 2, 1 become 0, 1, 2, 3;
							// equal orders keep their relative position because Collections.sort
							// is stable.
							return o1.getExecutionOrder() - o2.getExecutionOrder();
						}};
					// Arrays.asList is a view of wizardPanels, so the sort reorders the field
					// array itself.
					final List<IhvWizardPanelDescriptor> panelList = Arrays.asList(wizardPanels);
					Collections.sort(panelList, comp);
					
					// wait until the back end has started
					for(;;){
						WizardBackEndProgress wizardBackEndProgress = hiVisionCommon.getRemoteModel().getWizardBackEndProgress();
						// A negative discoveryPercent means the back end has not started yet. This
						// loop has no timeout; a cancel in the progress dialog ends it.
						if(wizardBackEndProgress.discoveryPercent>=0 || isCanceledByUser()){
							break;
						}
						Thread.sleep(1000);
					}
					
					// invokeAndWait runs messageOK(false) on each main panel on the event thread
					// in execution order and blocks the worker until all have run, so the update
					// notification below comes after them.
					SwingUtilities.invokeAndWait(new Runnable(){
						public void run() {
							for(IhvWizardPanelDescriptor p : panelList){
								p.getMainPanel().messageOK(false);
							}						
						}});
				
					UserPrefs.instance().fireUpdateComplete();
					
					// Without active scan ranges the back end is stopped without a scan. After a
					// cancel, canceled() has already stopped it and no scan starts.
					if(dialogWizardInventory.hasActiveScanRanges() && !isCanceledByUser()){
						scanNetwork();
					}
					else if(!isCanceledByUser())
						hiVisionCommon.getRemoteModel().stopWizardBackEnd();
					
					// Disposed in every branch above, before any auto topology dialog opens.
					executionProgress.dispose();
					
					if(dialogWizardInventory.isRunAutoTopology() && !isCanceledByUser()){
						// The root node's container id is passed to the auto topology dialog,
						// which runs only when chosen in the inventory panel and not canceled.
						int projectGuiContainer = ((ProjectTreeNode)treeModel.getRoot()).getGuiContainerId();
						DialogAutoTopologyProgress.openDialog(window, projectGuiContainer, TopologyUpdateMethod.TUM_CORRECT, true, true, true, true);
					}
					
					// closeWizard runs before restartGui, so both dialogs are already released
					// when the restart happens.
					WizardGUIBackEnd.this.closeWizard();
					if(needsRestart)
						restartGui();
					return null;
				}
				
				@Override
				protected void done() {
					// get() rethrows any exception from doInBackground wrapped in an
					// ExecutionException; it is logged and the wizard is closed, since the normal
					// path's closeWizard call was skipped.
					try {
						get();
					}
					catch (Exception ex) {
						Logger.getLogger(WizardGUIBackEnd.class.getName()).log(Level.SEVERE, null, ex);
						WizardGUIBackEnd.this.closeWizard();
					}
				}
				
			}.execute();
			
		}
		catch (Exception ex) {
			// Only failures before the worker starts arrive here; exceptions from doInBackground
			// are logged by the worker's done().
			Logger.getLogger(WizardGUIBackEnd.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Starts the initial scan and updates the DialogWizardExecutionProgress respectively.
	 * This method will return only if the scan has been finished or the dialog has been canceled. 
	 */
	private void scanNetwork(){
		
		// With trap destinations the progress dialog also prepares its table view before the scan
		// starts.
		if(dialogWizardInventory.isSetTrapDestination()){
			executionProgress.setLabelSecondText(tl.getTranslation("DISCOVERING_DEVICES_AND_TRAP", wizardLocale));
			executionProgress.prepareTableView();
		}
		else
			executionProgress.setLabelSecondText(tl.getTranslation("DISCOVERING_DEVICES", wizardLocale));
		
		executionProgress.setFirstProgressIndeterminate(false);
		executionProgress.setOnlyFirstProgressVisible(false);
		executionProgress.setLabelFirstText(tl.getTranslation("SEARCH_DEVICES", wizardLocale));
		executionProgress.pack();
		executionProgress.invalidate();
		// The scan starts only after the progress dialog has switched from the waiting state to
		// two determinate bars.
		hiVisionCommon.getRemoteModel().startWizardScan();
					
		// update the progress bar 
		try{
			for(;;){
				WizardBackEndProgress wizardBackEndProgress = hiVisionCommon.getRemoteModel().getWizardBackEndProgress();
				// The second bar shows discovery and the first shows scanning; both values are
				// cast to int.
				executionProgress.setSecondProgressValue((int)wizardBackEndProgress.discoveryPercent);
				executionProgress.setFirstProgressValue((int)wizardBackEndProgress.scanPercent);
				executionProgress.addMessages(wizardBackEndProgress.messages);
				// Both values must reach 100: e.g. discovery 100 with scan 60 keeps polling every
				// second, while a cancel ends the loop at the next poll.
				if(wizardBackEndProgress.discoveryPercent >= 100 && wizardBackEndProgress.scanPercent >= 100 || isCanceledByUser())
					break;
				Thread.sleep(1000);
			}
		}
		catch (InterruptedException iex) {
			// An interrupt is logged and the method returns, so the worker goes on to dispose the
			// progress dialog as if the scan had ended.
			Logger.getLogger(WizardGUIBackEnd.class.getName()).log(Level.SEVERE, null, iex);
		}
	}
	
	protected abstract void restartGui();	

	// Interface Releasable -----------------------------------------------------------------------------------------

	/**
	 * Releases the wizard dialog and the execution progress dialog.
	 */
	public void release(ReleaseContext ctx) {
		wizardDialog.dispose();
		// executionProgress is only created in finishWizard, so it is null when the wizard closes
		// before finishing.
		if(executionProgress != null)
			executionProgress.dispose();
	}

	/**
	 * Sets the texts of the wizard buttons and localizes the dialog content.
	 */
	private void initButtons() {
		setBackText(BACK_BUTTON_TEXT);
		setNextText(NEXT_BUTTON_TEXT);
		setFinishText(FINISH_BUTTON_TEXT);
		setCancelText(CANCEL_BUTTON_TEXT);
		// The four events go straight to this object's propertyChange, which passes each to the
		// superclass first; the content pane is then localized in wizardLocale.
		this.propertyChange(new PropertyChangeEvent(this, "cancelButtonTextProperty", "", CANCEL_BUTTON_TEXT));
		this.propertyChange(new PropertyChangeEvent(this, "backButtonTextProperty", "", BACK_BUTTON_TEXT));
		this.propertyChange(new PropertyChangeEvent(this, "nextButtonTextProperty", "", NEXT_BUTTON_TEXT));
		this.propertyChange(new PropertyChangeEvent(this, "finishButtonTextProperty", "", FINISH_BUTTON_TEXT));
		tl.localizeComponent(wizardDialog.getContentPane(), wizardLocale);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// Each change of the current panel relocalizes the content pane, so the newly shown panel
		// appears in wizardLocale.
		if(evt.getPropertyName().equals("currentPanelDescriptorProperty")){
			tl.localizeComponent(wizardDialog.getContentPane(), wizardLocale);	
		}
	}

	public void finished(WizardEvent evt) {
		finishWizard();
	}

	@Override
	public void canceled(WizardEvent evt) {
		// Only a cancel from the progress dialog sets the flag and stops the back end; cancels
		// from other sources do nothing here.
		if( evt.getSource() instanceof DialogWizardExecutionProgress){
			setCanceledByUser(true);
			hiVisionCommon.getRemoteModel().stopWizardBackEnd();
		}
	}
	
	public void closeWizard() {
		// Reached from Escape, the end of the finish worker and its error handler; each call
		// unregisters from the releaser and disposes both dialogs.
		if(dialogContext.getReleaser() != null)
			dialogContext.getReleaser().removeReleasable(this);
		release(ReleaseContext.NORMAL);
	}

	public synchronized boolean isCanceledByUser() {
		return canceledByUser;
	}

	public synchronized void setCanceledByUser(boolean canceledByUser) {
		this.canceledByUser = canceledByUser;
	}
	
	
}
