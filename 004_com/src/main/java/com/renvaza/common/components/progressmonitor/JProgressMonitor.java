/*
 * Shows a progress dialog for a long task only after a delay, so short tasks finish without any
 * popup. The dialog is built in the constructor. start launches a background thread that sleeps
 * millisToPopup, may then block on popupWaiter, and finally asks the Swing event thread to show
 * the dialog unless stop has run. setProgress queues updates onto the event thread. stop sets
 * stopFlag, interrupts the popup thread and disposes the dialog there. The cancel button goes
 * through stop and then the cancelListener.
 */
package com.renvaza.common.components.progressmonitor;

import com.renvaza.common.components.ProgressDialog;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class JProgressMonitor {
	private long millisToPopup;
	private String dialogTitle;
	private Thread popupDialogThread;
	/**
	 * Written by stop and read on the event thread in popupDialog, so it can block a popup whose
	 * timer has already run out.
	 */
	private boolean stopFlag;
	private Component dialogParent;
	private String message;
	private String step;
	private String cancelString;
	private int min;
	private int max;
	private ProgressDialog progressDialog;
	private boolean modal;
	/**
	 * Set only by the cancel button, never by stop alone, so isCanceled tells a user cancellation
	 * apart from a normal finish.
	 */
	private boolean canceled;
	private ActionListener cancelListener;
	private ThreadSemaphore popupWaiter;

	public JProgressMonitor(Component dialogParent, String dialogTitle, String cancelString, String message, String step,
			            int min, int max) {
		// Defaults are a 2000 ms delay and a modal dialog.
		this(dialogParent, dialogTitle, cancelString, 2000, message, step, min, max, true);
	}

	public JProgressMonitor(Component dialogParent, String dialogTitle, String cancelString, long millisToPopup, String message,
			            String step, int min, int max) {
		this(dialogParent, dialogTitle, cancelString, millisToPopup, message, step, min, max, true);
	}

	public JProgressMonitor(Component dialogParent, String dialogTitle, String cancelString, long millisToPopup, 
			String message, String step, int min, int max, boolean modal) {
		super();
		this.dialogParent = dialogParent;
		this.dialogTitle = dialogTitle;
		this.cancelString = cancelString;
		this.message = message;
		this.step = step;
		this.min = min;
		this.max = max;
		this.modal = modal;
		this.millisToPopup = millisToPopup;
		// The dialog is created at once, so getCancelButton and setIconImage work before start.
		createDialog();
	}

	public void setPopupWaiter(ThreadSemaphore popupWaiter) {
		this.popupWaiter = popupWaiter;
	}

	public JButton getCancelButton() {
		return progressDialog.getCancelButton();
	}

	public void start() {
		popupDialogThread = new Thread("JProgressMonitor popupDialogThread") {
			@Override
			public void run() {
				try {
					Thread.sleep(millisToPopup);
					// With a positive delay the thread sleeps the full delay and then also waits
					// on popupWaiter, so the popup needs both. With zero delay the waiter is
					// skipped even if it is set.
					if (millisToPopup > 0 && popupWaiter != null)
						popupWaiter.waitForNotify();
				} catch (InterruptedException e) {
					// An interrupt from stop during the sleep or the wait ends the thread without
					// showing the dialog.
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						popupDialog();
					}
				});
			}
		};
		popupDialogThread.start();
	}

	private void popupDialog() {
		// Runs on the event thread, so a stop that arrives after the timer fired but before this
		// runnable still blocks the popup.
		if (stopFlag) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressDialog.setVisible(true);
			}
		});
	}

	private void createDialog() {
		progressDialog = new ProgressDialog(dialogParent, modal);
		// A null cancelString hides the cancel button, and the dialog then has no way to cancel.
		if (cancelString == null)
			progressDialog.getCancelButton().setVisible(false);
		else {
			progressDialog.getCancelButton().setText(cancelString);
			progressDialog.getCancelButton().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					canceled = true;
					// canceled is set before stop, so the listener already sees isCanceled as
					// true. The listener is called after the dialog's disposal has been queued.
					stop();
					if (cancelListener != null)
						cancelListener.actionPerformed(e);
				}
			});
		}
		if (message != null)
			progressDialog.setMessage(message);
		progressDialog.setLimits(min, max);
		// The bar starts at 0, not at min.
		progressDialog.setProgress(0, step);
		progressDialog.setTitle(dialogTitle);
	}

	public void stop() {
		stopFlag = true;
		try {
			// If start was never called, popupDialogThread is null and the resulting exception is
			// swallowed here.
			popupDialogThread.interrupt();
		} catch (Exception e) {
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					ProgressDialog dlg = progressDialog;
					// The field is cleared before dispose, so setProgress runnables queued later
					// see null and skip. A second stop gets a null dlg, and its exception is
					// swallowed.
					progressDialog = null;
					dlg.dispose();
				} catch (Exception e) {
				}
			}
		});
	}

	public void setIconImage(Image image) {
		progressDialog.setIconImage(image);
	}

	public void setProgress(final int progress, final String step) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// This null check covers updates that arrive after stop has disposed the dialog.
				if (progressDialog != null)
					progressDialog.setProgress(progress, step);
			}
		});
	}

	public boolean isCanceled() {
		return canceled;
	}

	public ActionListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(ActionListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * Demo: a worker starts the monitor, waits 1 s, then moves through 20 steps at 500 ms each.
	 * The dialog appears once the 2000 ms delay has passed, and cancelling interrupts the worker
	 * so it returns early.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 600);
		frame.setLocation(100, 100);
		frame.setVisible(true);

		final int len = 20;
		final JProgressMonitor monitor = new JProgressMonitor(frame, "Der Fortschritt", "Abbruch", 2000, "Lange Aufgabe", "Am Anfang",
				                               0, len);

		final Thread longThread = new Thread() {
			@Override
			public void run() {
				monitor.start();
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				for (int i = 0; i < len; i++) {
					monitor.setProgress(i, "Schritt " + i);
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				System.out.println("Fertig");
				monitor.stop();
			}
		};

		monitor.setCancelListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				longThread.interrupt();
			}
		});

		longThread.start();
	}
}
