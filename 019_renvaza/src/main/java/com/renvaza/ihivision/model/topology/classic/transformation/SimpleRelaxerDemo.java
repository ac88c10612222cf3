/*
 * Builds a test graph as a comma-separated edge string, loads it into a SimpleRelaxer and shows it
 * in a SimpleRelaxerPanel inside a 1000 by 1000 window. A change listener repaints the panel
 * whenever the relaxer reports a change, and interactiveLayout is started before the window is
 * shown.
 */
package com.renvaza.ihivision.model.topology.classic.transformation;

import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SimpleRelaxerDemo extends JPanel {

	public static void main(String[] args) {
		
		String edges ="";
		char last = 'z';
		// Each letter is joined to the previous one, so the first edge is z-a and the 26 letters
		// close a ring. Each letter also gets a hub named letter plus 1 at length 80, and that hub
		// gets eight leaves at length 200, for example c-c1/80 and c1-c13/200.
		for (char i='a'; i<='z' ; i++) {
			
			if (edges.length() > 0) {
				edges += ",";
			}
			edges += last +"-"+i+"" ;
			last = i ;
			edges +=","+i+"-"+i+"1/80" ;
			for (int j=1; j<=8 ; j++) {
				edges +=","+i+"1-"+i+"1"+j+"/200" ;
			
			}

		}
		edges += ",b-m,a-n";
		
		final SimpleRelaxer<String> g = new SimpleRelaxer<String>();
		
		StringTokenizer st = new StringTokenizer(edges,",");
		while (st.hasMoreTokens()) {
			String e = st.nextToken() ;
			int i = e.indexOf('-');
			// A token is split at its first '-'. An optional '/n' suffix sets the edge length,
			// otherwise 50 is used, so "z-a" gets 50.
			if (i>0) {
				int l = 50 ;
				int j = e.indexOf('/');
				if (j>0) {
					l= Integer.valueOf(e.substring(j+1)) ;
					e = e.substring(0,j);
				}
				g.addEdge(e.substring(0,i),e.substring(i+1),l);
			}
		}

		
		JFrame f = new JFrame("Demo");
		
		final SimpleRelaxerPanel<String> panel = new SimpleRelaxerPanel<String>(g);
		
		g.addChangeListener( new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				panel.repaint();
				
			}
		});
		

		f.add(panel);
		f.setSize(1000, 1000);
		
		// start interactive layout
		g.interactiveLayout();
		
		panel.setScale(0.3);
		
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);

	}
	

}
