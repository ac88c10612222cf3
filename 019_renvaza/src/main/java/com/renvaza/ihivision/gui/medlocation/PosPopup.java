/*
 * Right-click menu that writes a clicked map position into the row selected in a table. The
 * constructor reads the selected row once and builds a "set" item and a "Cancel" item. Choosing
 * the set item stores the longitude and latitude as strings in columns 1 and 2 of that row.
 */
package com.renvaza.ihivision.gui.medlocation;

import com.renvaza.deviceMgmt.basedialog.TableContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.swingx.mapviewer.GeoPosition;

/**
 * Popup zum Setzen der angeklickten Position für den gewählten Port.
 * Erbt von JPopupMenue und implementiert Action-Listener und Itemlistener
 */
class PosPopup extends JPopupMenu implements ActionListener, ItemListener{
        
        JMenuItem setItem;
        JMenuItem cancelItem;
        TableContainer mainTableContainer;
        GeoPosition clickedGeo;
        int selPort;
        int selRow;
        
        public PosPopup(TableContainer tableContainer, GeoPosition geoPosition) {
            this.mainTableContainer=tableContainer;
            this.clickedGeo=geoPosition;
            // getSelectedRow returns -1 when no row is selected, and the set item then does
            // nothing.
            this.selRow=mainTableContainer.getTable().getSelectedRow();
            this.setItem=new JMenuItem();
            // No listener is added, so choosing Cancel only closes the menu.
            this.cancelItem=new JMenuItem("Cancel");
            if(selRow!=-1){
                // Column 0 must hold an Integer port index, otherwise this cast fails.
                this.selPort=(Integer) mainTableContainer.getTable().getValueAt(selRow, 0);
                this.setItem.setText("Set this Position for Port "+String.valueOf(this.selPort));
            }
            else{
                this.setItem.setText("Select a Row in the Table to update a location");
            }
            this.setItem.addActionListener(this);
            this.setItem.addItemListener(this);
            this.add(this.setItem);
            this.add(this.cancelItem);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if(this.setItem==e.getSource()){
                this.updateTable();
            }
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // The item listener only prints the event.
            System.out.println(e.toString());
        }
        
        void updateTable(){
            if(selRow!=-1){
                // Uses the row captured when the menu was built, even if the selection has changed
                // since then.
                this.mainTableContainer.getTable().setValueAt(String.valueOf(clickedGeo.getLongitude()), selRow, 1);
                this.mainTableContainer.getTable().setValueAt(String.valueOf(clickedGeo.getLatitude()), selRow, 2);
            }
        }
    }
