package com.renvaza.common.components;

import com.renvaza.common.components.beans.JEndlessProgressPanel;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.common.utils.translation.Translator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/**
 * This progressWaitDialog displays an endless progress panel when active.
 */
public class ProgressWaitDialog extends JDialog
{
	private boolean allowDialogSuppres = true;
	private JPanel buttonPanel;
	private JButton cancelButton;
	private JEndlessProgressPanel endlessProgressPanel;
	private JPanel progressPanel;
	private JLabel title;
	private JPanel titlePanel;

	/**
	 * Constructs a new instance of ProgressWaitDialog
	 *
	 * @param parent
	 * @param modal
	 */
	public ProgressWaitDialog(Window parent, boolean modal)
	{
		// A modal dialog blocks input to every window of the application, not only to the parent,
		// until it is hidden.
		super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        init();
	}

	/**
	 * Constructs a new instance of ProgressWaitDialog
	 *
	 * @param parent The parent component is used to get it's Window component as dialog parent
	 * @param modal
	 */
	public ProgressWaitDialog(Component parent, boolean modal)
	{
		this(WindowHelper.getWindowAncestor(parent), modal);
	}

	private void init()
	{
		setName("PROGRESS_WAIT_DIALOG"); //$NON-NLS-1$
		
        initComponents();
        
        // Closing the window counts as pressing cancel only while suppression is allowed, so the
        // cancel listeners run too. Otherwise callAndGet sets DO_NOTHING_ON_CLOSE and the close
        // request is ignored.
        addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) 
			{
				if (allowDialogSuppres) 
				{
					cancelButton.doClick();
				}
			}
		});
	}

	/**
	 * Registers an ActionListener as listener to the cancel button.
	 *
	 * @param al Th listener to be registered.
	 * @see JButton#addActionListener(ActionListener)
	 */
	public void addActionListener(ActionListener al)
	{
		cancelButton.addActionListener(al);
	}

	/**
	 * Sets the label text shown above the progress panel.
	 * @param label
	 */
	public void setLabel(String label)
	{
		title.setText(label);
	}

	/**
	 * Sets the text of the cancel button.
	 *
	 * @param label
	 */
	public void setCancelButtonLabel(String label)
	{
		cancelButton.setText(label);
	}

	/**
	 * Updates the visibility of the cancel button.
	 * true => Make the cancel button visible.<br>
	 * false => Make the cancel button invisible.
	 *
	 * @param flag
	 */
	public void setCancelButtonVisible(boolean flag)
	{
		cancelButton.setVisible(flag);
	}

	private void setAllowDialogSuppres(boolean allowDialogSuppress)
	{
		this.allowDialogSuppres = allowDialogSuppress;
	}
	
	/**
	 * Starts the progress panel and shows the dialog.
	 */
	public void start()
	{
		// Packs before centering so the final size is used for the position. The panel is started
		// before setVisible because, for a modal dialog, setVisible does not return until the
		// dialog is hidden.
		pack();
		endlessProgressPanel.start();

		WindowHelper.centerToOwner(this);
		setVisible(true);
	}

	/**
	 * Stops the progress panel and disposes the dialog.
	 */
	public void stop()
	{
		// Can run twice for one dialog, from the cancel listener and again from done() once the
		// cancelled worker finishes; both calls only hide and dispose.
		endlessProgressPanel.stop();

		setVisible(false);
		dispose();
	}

	private void initComponents()
	{
		this.buttonPanel = new JPanel();
		this.cancelButton = new JButton();
		this.progressPanel = new JPanel();
		this.endlessProgressPanel = new JEndlessProgressPanel();
		this.titlePanel = new JPanel();
		this.title = new JLabel();
		getContentPane().setLayout(new BorderLayout(4, 4));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.cancelButton.setText("CANCEL"); //$NON-NLS-1$
		// Any key typed while the cancel button has focus triggers a click, not only Enter or
		// Space.
		this.cancelButton.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent evt) {
				cancelButtonKeyTyped(evt);
			}
		});
		this.buttonPanel.add(this.cancelButton);
		getContentPane().add(this.buttonPanel, "South"); //$NON-NLS-1$
		this.progressPanel.setLayout(new GridBagLayout());
		this.endlessProgressPanel.setPreferredSize(new Dimension(300, 15));
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		localGridBagConstraints.insets = new Insets(0, 8, 0, 8);
		this.progressPanel.add(this.endlessProgressPanel, localGridBagConstraints);
		getContentPane().add(this.progressPanel, "Center"); //$NON-NLS-1$
		this.titlePanel.add(this.title);
		getContentPane().add(this.titlePanel, "North"); //$NON-NLS-1$
		pack();
	}

	private void cancelButtonKeyTyped(KeyEvent evt)
	{
		this.cancelButton.doClick();
	}

	/**
	 * Static helper method to show this dialog while calling a task and returning the task result. When calling
	 * SwingWorker get()-method directly, it can hang the whole GUI until finished. To buffer this, this method uses the SwingWorker
	 * get()-method but displays this Dialog and an endless progress panel to inform the user that the task is running.
	 *
	 * @param task The task which must run. Responsibility of handling-fails has to be implemented inside the call() method.
	 * @param message The message to be displayed at the dialog.
	 * @param parent The parent Window object of the dialog.
	 * @return object - the result after task execution.
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static <T_RET> T_RET callAndGet(Callable<T_RET> task, String message, Window parent, TokenTranslator translator, Executor executor, boolean allowDialogSuppres) throws InterruptedException, ExecutionException
	{
		return callAndGet(task, message, parent, translator, executor, allowDialogSuppres, null);
	}
	
	/**
	 * Static helper method to show this dialog while calling a task and returning the task result. When calling
	 * SwingWorker get()-method directly, it can hang the whole GUI until finished. To buffer this, this method uses the SwingWorker
	 * get()-method but displays this Dialog and an endless progress panel to inform the user that the task is running.
	 *
	 * @param task The task which must run. Responsibility of handling-fails has to be implemented inside the call() method.
	 * @param message The message to be displayed at the dialog.
	 * @param parent The parent Window object of the dialog.
	 * @param icon Specifies the image to be displayed in the titlebar or taskbar of the window.
	 * @return object - the result after task execution.
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static <T_RET> T_RET callAndGet(final Callable<T_RET> task, final String message, final Window parent, TokenTranslator translator, Executor executor, boolean allowDialogSuppres, Image icon) throws InterruptedException, ExecutionException
	{
		// Always modal, so start() below does not return until stop() hides the dialog.
		final ProgressWaitDialog progressDialog = new ProgressWaitDialog(parent, true);
		
		progressDialog.setAllowDialogSuppres(allowDialogSuppres);
		
		// A null translator falls back to the shared Translator instance.
		TokenTranslator tokenTranslator = translator != null ? translator : Translator.instance();

		progressDialog.setTitle(tokenTranslator.getTranslation(message, Locale.getDefault()));
		
		if (allowDialogSuppres) 
		{
			progressDialog.setCancelButtonVisible(true);
			progressDialog.setCancelButtonLabel(tokenTranslator.getTranslation("CANCEL", Locale.getDefault())); //$NON-NLS-1$
		}
		else
		{
			progressDialog.setCancelButtonVisible(false);
			progressDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		}
		
		if (icon != null)
		{
			progressDialog.setIconImage(icon);
		}

		// done() runs on the event dispatch thread after doInBackground ends by result, exception
		// or cancellation, so the dialog is closed on every path.
		final SwingWorker<T_RET, Void> worker = new SwingWorker<T_RET, Void>()
		{
			@Override
			protected T_RET doInBackground() throws Exception
			{
				return task.call();
			}

			@Override
			protected void done()
			{
				progressDialog.stop();
			}
		};

		progressDialog.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				progressDialog.stop();
				// cancel(true) interrupts the task thread if it is running. From then on
				// worker.get() throws CancellationException, which is unchecked and not among the
				// declared exceptions.
				worker.cancel(true);
			}
		});

		// A given executor runs the worker's run(); with null, SwingWorker's own background
		// executor is used.
		if(executor != null) {
			executor.execute(worker);
		}
		else {
			worker.execute();
		}
		// When called on the event dispatch thread, done() is queued behind this call. It can only
		// run inside the modal loop started by setVisible, so stop() follows start().
		progressDialog.start(); // shows the dialog and blocks the thread!

		// Reached after the dialog is hidden, which happens in done() or on cancel. The call
		// returns the result, wraps a task exception in ExecutionException, or throws
		// CancellationException.
		return worker.get();
	}
	
	/**
	 * Static helper method to show this dialog while calling a task and returning the task result. When calling
	 * SwingWorker get()-method directly, it can hang the whole GUI until finished. To buffer this, this method uses the SwingWorker
	 * get()-method but displays this Dialog and an endless progress panel to inform the user that the task is running.
	 *
	 * @param task The task which must run. Responsibility of handling-fails has to be implemented inside the call() method.
	 * @param message The message to be displayed at the dialog.
	 * @param parent The parent Window object of the dialog.
	 * @return object - the result after task execution.
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static <T_RET> T_RET callAndGet(final Callable<T_RET> task, final String message, final Window parent, TokenTranslator translator, Executor executor) throws InterruptedException, ExecutionException
	{
		return callAndGet(task, message, parent, translator, executor, true);
	}
	
	public static <T_RET> void callAndGetLater(final Callable<T_RET> task, final String message, final Window parent, TokenTranslator translator, Executor executor)
	{

	}
	
}
