/*
 * Paints a banner strip filled with a gradient between two configured colors and shows the company
 * image in a label on its right edge. Padding, colors and the image all come from CompanyDefaults,
 * so defaults must be installed before construction. Callers attach click behavior through
 * getCompanyLabel; the panel adds no listener of its own.
 */
package com.renvaza.deviceMgmt.quickstart;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.DemoDefaults;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BannerPanel extends JPanel {
	private final JLabel companyLabel;
	public BannerPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(CompanyDefaults.getInt("LOGINSCREEN_BANNER_TOP_PADDING"),
		                                          CompanyDefaults.getInt("LOGINSCREEN_BANNER_LEFT_PADDING"),
		                                          CompanyDefaults.getInt("LOGINSCREEN_BANNER_BOTTOM_PADDING"),
		                                          CompanyDefaults.getInt("LOGINSCREEN_BANNER_RIGHT_PADDING")));
		companyLabel = new JLabel();
		// The hand cursor only signals that the image is clickable; the click action is added by
		// the label's owner, such as LoginPanel.
		companyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		companyLabel.setIcon(CompanyDefaults.getImageIcon("GLOBAL_COMPANY_BITMAP"));
		add("East",companyLabel);
	}   
	
	@Override
	protected void paintComponent(Graphics g) {
		// The gradient runs from LEFT_COLOR at the bounds' origin to RIGHT_COLOR at the second
		// point, and the whole bounds rectangle is filled in place of the normal background paint.
		Rectangle r = getBounds(); 
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		GradientPaint redtowhite = new GradientPaint((int)r.getX(), (int)r.getY(), 
		CompanyDefaults.getColor("LOGINSCREEN_BANNER_LEFT_COLOR"), 
		(int)(r.getX()+r.getWidth()), (int)(r.getX()+r.getHeight()), 
		CompanyDefaults.getColor("LOGINSCREEN_BANNER_RIGHT_COLOR"));
		g2.setPaint(redtowhite);
		g2.fill(r);
	}
	
	public JLabel getCompanyLabel() {
		return companyLabel;
	}
	
	public static void main(String[] args) throws Exception {
		JFrame f = new JFrame();

		// Defaults go in first because the constructor reads padding and the image from them.
		CompanyDefaults.setCompanyDefault(new DemoDefaults());
		f.add(new BannerPanel());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
