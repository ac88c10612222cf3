/*
 * Tabbed pane whose tabs start as empty placeholder labels and get their real pages from a
 * TabBookModel when selected. Each selection change notifies the model and schedules the page
 * build on the event thread. The built page is then swapped into the tab. A wait cursor appears
 * only if building takes longer than waitCursorDelay ms.
 */
package com.renvaza.common.components.tabbook;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JTabBook extends JTabbedPane 
		implements TabBookModelListener, ChangeListener {

	private TabBookModel model;
	private String errorString = "?";
	protected Component currentPage;
	private int waitCursorDelay = 500;

	public JTabBook() {
		super();
		addChangeListener(this);
		setComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
	}

	public JTabBook(TabBookModel model) {
		this();
		setModel(model);
	}

	public void setModel(TabBookModel model) {
		// Detaches from the old model so that model no longer drives the selection.
		if (this.model != null)
			this.model.removeTabBookModelListener(this);
		this.model = model;
		model.addTabBookModelListener(this);
		initGui();
	}

	/**
	 * Compares by identity and returns -1 if the component is not a tab page.
	 */
	public int getIndexOf(Component search) {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponentAt(i) == search)
				return i;
		}
		return -1;
	}

	public void showTab(String name) {
		// An unknown name gives -1, which clears the selection, and stateChanged then does
		// nothing.
		setSelectedIndex(indexOfTab(name));
	}

	public void showTab(int index) {
		setSelectedIndex(index);
	}

	public Component getCurrentPage() {
		return currentPage;
	}

	public void stateChanged(ChangeEvent e) {
		if (getSelectedIndex() < 0)
			return;

		if (model instanceof AbstractTabBookModel)
			((AbstractTabBookModel) model).fireTabSelected(getSelectedIndex());

		// Sets the wait cursor after waitCursorDelay ms. It is interrupted once the page is ready,
		// so fast pages never show the wait cursor.
		final Thread waitCursorThread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.currentThread();
					Thread.sleep(waitCursorDelay);
				} catch (InterruptedException e) {
					return;
				}
				JTabBook.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		};
		waitCursorThread.start();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// The index is read again inside the runnable, so it gives the selection at
					// the time the runnable runs.
					int index = getSelectedIndex();
					try {
						currentPage = createPageComponent(index);
						currentPage.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
					} catch (Exception ex) {
						// Any failure replaces the page with a label showing errorString, which is
						// "?" by default.
						ex.printStackTrace();
						JLabel comp = new JLabel(errorString);
						comp.setHorizontalAlignment(SwingConstants.CENTER);
						comp.setVerticalAlignment(SwingConstants.CENTER);
						currentPage = comp;
					}

					setComponentAt(index, currentPage);
					// Hiding and then showing the new page makes Swing revalidate and repaint it.
					currentPage.setVisible(false);
					currentPage.setVisible(true);

					getTabBookModel().tabReady(currentPage, index);
					waitCursorThread.interrupt();

				} finally {
					// The cursor is reset in finally, even if placing the page or tabReady throws.
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
	}

	protected void initGui() {
		// Only the labels come from the model here. The pages are created when first selected.
		removeAll();
		String[] pages = getTabBookModel().getTabLabels();
		for (int i = 0; i < pages.length; i++)
			addTab(pages[i], new JLabel());
	}

	protected Component createPageComponent(int pageIndex) {
		return getTabBookModel().getComponent(pageIndex);
	}

	public void tabSelected(TabBookModelEvent evt) {
		setSelectedIndex(evt.getIndex());
	}

	public TabBookModel getTabBookModel() {
		return model;
	}

	@Override
	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);
	}

	public void setErrorString(String str) {
		errorString = str;
	}
}
