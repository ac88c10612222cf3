/*
 * Shows a fixed-size Swing panel over a background image, on which buttons and sliders drive five
 * DemoAgent instances held in fields, and keeps a signal lamp in step with values polled from the
 * mach1000 agent. The constructor lays out the components, fills the two readout fields from the
 * slider values and starts a background thread that polls mach1000 once a second and rewrites the
 * status label and the lamp. Button clicks call agent methods directly. The sliders update their
 * text fields on every change, but they push a value to eagle20 or rsr20 only when the mouse is
 * released, or when a number is typed into the field and Enter is pressed. main wraps the panel in
 * a frame that exits the program when it is closed.
 */
package com.renvaza.apps.xmlconfig;

import com.renvaza.common.utils.Oid;

import javax.swing.JFrame;

/**
 * Components are placed inside jLayeredPane by absolute bounds, and the panel's own group layout
 * fixes that pane at 900 by 700 pixels.
 */
public class DemoNetworkGUI extends javax.swing.JPanel
{
    /**
     * The demo agent members.
     */
    private DemoAgent mach1000 = new DemoAgent(
            "configDemoAgent_192.168.0.84_Mach1000.xml", "c:/tmp/", 
            9084, new Oid("1.3.6.1.4.1.248.14.10.131")); // Mach 1000
    
    /**
     * The agent fields are initialised before the constructor body runs, so all five exist by the
     * time the monitor thread starts and any handler can fire; each is built from an XML file
     * name, a directory, a port and an Oid.
     */
    private DemoAgent rsr20 = new DemoAgent(
            "configDemoAgent_192.168.0.85_RSR20.xml", "c:/tmp/", 
            9085, new Oid("1.3.6.1.4.1.248.14.10.40")); // RSR 20
    
    /**
     * rs30 gets changeLinkState(4) from the link-state button and is also flipped by the
     * reachability toggle.
     */
    private DemoAgent rs30 = new DemoAgent(
            "configDemoAgent_192.168.0.86_RS30.xml", "c:/tmp/", 
            9086, new Oid("1.3.6.1.4.1.248.14.10.41")); // RS 30
    
    /**
     * eagle20 receives the temperature slider value through changeTemperature and is also flipped
     * by the reachability toggle.
     */
    private DemoAgent eagle20 = new DemoAgent(
            "configDemoAgent_192.168.0.110_Eagle20.xml", "c:/tmp/", 
            9110, new Oid("1.3.6.1.4.1.248.14.10.23")); // Eagle 20
    
    /**
     * rs20 is touched only by the reachability toggle; nothing else in this panel reads or drives
     * it.
     */
    private DemoAgent rs20 = new DemoAgent(
            "configDemoAgent_192.168.5.111_RS20.xml", "c:/tmp/", 
            9111, new Oid("1.3.6.1.4.1.248.14.10.40")); // RS20
    
    /**
     * Creates new form DemoNetworkGUI
     */
    public DemoNetworkGUI() throws Exception
    {
        // initComponents must run first, because every component field stays null until it does
        // and the lines below read the sliders and write the text fields.
        initComponents();
        
        // Needed because initComponents sets the slider values before their change listeners are
        // attached, so the readouts still hold the "###" placeholders; here temperature 30 becomes
        // "30°C" and load 0 becomes "0 %".
        textFieldTemperature.setText("" + sliderTemperature.getValue() + "°C");
        textFieldInLoad.setText("" + sliderInLoad.getValue() + " %");
        
        // --- Start SignalContactMonitor ---
        (new Thread(new SignalContactMonitor())).start();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws Exception
    {
        // The frame is 900 by 725 pixels, 25 more in height than the 700-pixel pane the panel lays
        // out; EXIT_ON_CLOSE ends the JVM on close, which also stops the monitor thread's endless
        // loop.
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(900, 725);
        // Constructing the panel starts the polling thread before the frame is shown.
        f.add(new DemoNetworkGUI());
        f.setTitle("Demo Netzwerk");
        f.setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        jLayeredPane = new javax.swing.JLayeredPane();
        buttonChangePowerSupplyState = new javax.swing.JToggleButton();
        buttonChangeLinkState = new javax.swing.JToggleButton();
        buttonChangeLinkStateManagement = new javax.swing.JToggleButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        panelInLoad = new javax.swing.JPanel();
        sliderInLoad = new javax.swing.JSlider();
        textFieldInLoad = new javax.swing.JTextField();
        panelTemperature = new javax.swing.JPanel();
        sliderTemperature = new javax.swing.JSlider();
        textFieldTemperature = new javax.swing.JTextField();
        buttonSignalLamp = new javax.swing.JToggleButton();
        labelSignalContact = new javax.swing.JLabel();
        labelBackground = new javax.swing.JLabel();

        setOpaque(false);
        // An explicitly set preferred size is reported instead of the layout's 900 by 700, but
        // main sizes the frame with setSize rather than pack, so the frame size does not come from
        // it.
        setPreferredSize(new java.awt.Dimension(600, 500));

        buttonChangePowerSupplyState.setBackground(new java.awt.Color(255, 255, 255));
        buttonChangePowerSupplyState.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/apps/xmlconfig/greenCircle_40x40.PNG"))); // NOI18N
        buttonChangePowerSupplyState.setBorder(null);
        buttonChangePowerSupplyState.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        buttonChangePowerSupplyState.setFocusCycleRoot(true);
        buttonChangePowerSupplyState.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        buttonChangePowerSupplyState.setMaximumSize(new java.awt.Dimension(40, 40));
        buttonChangePowerSupplyState.setMinimumSize(new java.awt.Dimension(40, 40));
        buttonChangePowerSupplyState.setPreferredSize(new java.awt.Dimension(40, 40));
        // Each click toggles the button between the green icon and this red selected icon; the
        // handlers below receive the click but never read isSelected.
        buttonChangePowerSupplyState.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/apps/xmlconfig/redCircle_40x40.PNG")));
        buttonChangePowerSupplyState.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonChangePowerSupplyStateActionPerformed(evt);
            }
        });
        // jLayeredPane has no layout manager, so the setBounds call right after add sets the
        // absolute pixel position on the background image.
        jLayeredPane.add(buttonChangePowerSupplyState, javax.swing.JLayeredPane.DEFAULT_LAYER);
        buttonChangePowerSupplyState.setBounds(80, 390, 40, 40);

        buttonChangeLinkState.setBackground(new java.awt.Color(255, 255, 255));
        buttonChangeLinkState.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/apps/xmlconfig/greenCircle_40x40.PNG"))); // NOI18N
        buttonChangeLinkState.setBorder(null);
        buttonChangeLinkState.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        buttonChangeLinkState.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        buttonChangeLinkState.setMaximumSize(new java.awt.Dimension(40, 40));
        buttonChangeLinkState.setMinimumSize(new java.awt.Dimension(40, 40));
        buttonChangeLinkState.setPreferredSize(new java.awt.Dimension(40, 40));
        buttonChangeLinkState.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/apps/xmlconfig/redCircle_40x40.PNG")));
        buttonChangeLinkState.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonChangeLinkStateActionPerformed(evt);
            }
        });
        jLayeredPane.add(buttonChangeLinkState, javax.swing.JLayeredPane.DEFAULT_LAYER);
        buttonChangeLinkState.setBounds(440, 270, 40, 40);

        buttonChangeLinkStateManagement.setBackground(new java.awt.Color(255, 255, 255));
        buttonChangeLinkStateManagement.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/apps/xmlconfig/greenCircle_40x40.PNG"))); // NOI18N
        buttonChangeLinkStateManagement.setBorder(null);
        buttonChangeLinkStateManagement.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        buttonChangeLinkStateManagement.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        buttonChangeLinkStateManagement.setMaximumSize(new java.awt.Dimension(40, 40));
        buttonChangeLinkStateManagement.setMinimumSize(new java.awt.Dimension(40, 40));
        buttonChangeLinkStateManagement.setPreferredSize(new java.awt.Dimension(40, 40));
        buttonChangeLinkStateManagement.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/apps/xmlconfig/redCircle_40x40.PNG")));
        buttonChangeLinkStateManagement.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonChangeLinkStateManagementActionPerformed(evt);
            }
        });
        jLayeredPane.add(buttonChangeLinkStateManagement, javax.swing.JLayeredPane.DEFAULT_LAYER);
        buttonChangeLinkStateManagement.setBounds(160, 460, 40, 40);

        jLabel1.setText("Change Power Supply State");
        jLayeredPane.add(jLabel1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLabel1.setBounds(10, 360, 170, 14);

        jLabel2.setText("Change Link State");
        jLayeredPane.add(jLabel2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLabel2.setBounds(490, 280, 110, 14);

        jLabel3.setText("Change Link State Management");
        jLayeredPane.add(jLabel3, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLabel3.setBounds(210, 470, 180, 14);

        panelInLoad.setBackground(new java.awt.Color(255, 255, 255));
        panelInLoad.setBorder(javax.swing.BorderFactory.createTitledBorder("InLoad (RS20)"));

        sliderInLoad.setMajorTickSpacing(20);
        sliderInLoad.setMinorTickSpacing(10);
        sliderInLoad.setOrientation(javax.swing.JSlider.VERTICAL);
        sliderInLoad.setPaintLabels(true);
        sliderInLoad.setPaintTicks(true);
        sliderInLoad.setValue(0);
        // This mouse-release listener is what sends the load to rsr20; keyboard changes to the
        // slider reach only the change listener, which refreshes the text and sends nothing.
        sliderInLoad.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                sliderInLoadMouseReleased(evt);
            }
        });
        sliderInLoad.addChangeListener(new javax.swing.event.ChangeListener()
        {
            public void stateChanged(javax.swing.event.ChangeEvent evt)
            {
                sliderInLoadStateChanged(evt);
            }
        });

        textFieldInLoad.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Placeholder text that stays visible only until the constructor writes the real value.
        textFieldInLoad.setText("###%");
        textFieldInLoad.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                textFieldInLoadActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelInLoadLayout = new javax.swing.GroupLayout(panelInLoad);
        panelInLoad.setLayout(panelInLoadLayout);
        panelInLoadLayout.setHorizontalGroup(
            panelInLoadLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelInLoadLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(sliderInLoad, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(textFieldInLoad, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelInLoadLayout.setVerticalGroup(
            panelInLoadLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelInLoadLayout.createSequentialGroup()
                .addGroup(panelInLoadLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(sliderInLoad, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(panelInLoadLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(textFieldInLoad, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The panel gets its box from setBounds, and its inner group layout then arranges the
        // slider and the field within those 133 by 116 pixels.
        panelInLoad.setBounds(20, 150, 133, 116);
        jLayeredPane.add(panelInLoad, javax.swing.JLayeredPane.DEFAULT_LAYER);

        panelTemperature.setBackground(new java.awt.Color(255, 255, 255));
        panelTemperature.setBorder(javax.swing.BorderFactory.createTitledBorder("Temperature (Eagle20)"));
        panelTemperature.setPreferredSize(new java.awt.Dimension(112, 120));

        sliderTemperature.setMajorTickSpacing(20);
        // A minimum of -20 with the default maximum of 100 gives a range of -20 to 100, and with
        // major ticks every 20 the labels read -20, 0, 20 and so on up to 100.
        sliderTemperature.setMinimum(-20);
        sliderTemperature.setMinorTickSpacing(10);
        sliderTemperature.setOrientation(javax.swing.JSlider.VERTICAL);
        sliderTemperature.setPaintLabels(true);
        sliderTemperature.setPaintTicks(true);
        // The initial 30 is set before the listeners below are attached, so neither stateChanged
        // nor mouseReleased runs for it and eagle20 is not sent this value at startup.
        sliderTemperature.setValue(30);
        sliderTemperature.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                sliderTemperatureMouseReleased(evt);
            }
        });
        sliderTemperature.addChangeListener(new javax.swing.event.ChangeListener()
        {
            public void stateChanged(javax.swing.event.ChangeEvent evt)
            {
                sliderTemperatureStateChanged(evt);
            }
        });

        textFieldTemperature.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        textFieldTemperature.setText("###°C");
        textFieldTemperature.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                textFieldTemperatureActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelTemperatureLayout = new javax.swing.GroupLayout(panelTemperature);
        panelTemperature.setLayout(panelTemperatureLayout);
        panelTemperatureLayout.setHorizontalGroup(
            panelTemperatureLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelTemperatureLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(sliderTemperature, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(textFieldTemperature, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        panelTemperatureLayout.setVerticalGroup(
            panelTemperatureLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(sliderTemperature, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(panelTemperatureLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(textFieldTemperature, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        panelTemperature.setBounds(370, 10, 137, 120);
        jLayeredPane.add(panelTemperature, javax.swing.JLayeredPane.DEFAULT_LAYER);

        // The lamp has no listener: its selected state, and so the icon it shows, is set by the
        // SignalContactMonitor thread, though a click still toggles it.
        buttonSignalLamp.setBackground(new java.awt.Color(255, 255, 255));
        buttonSignalLamp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/apps/xmlconfig/signalLampOff.PNG"))); // NOI18N
        buttonSignalLamp.setBorder(null);
        buttonSignalLamp.setMaximumSize(new java.awt.Dimension(60, 60));
        buttonSignalLamp.setMinimumSize(new java.awt.Dimension(60, 60));
        buttonSignalLamp.setPreferredSize(new java.awt.Dimension(60, 60));
        buttonSignalLamp.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/apps/xmlconfig/signalLampOn.PNG")));
        jLayeredPane.add(buttonSignalLamp, javax.swing.JLayeredPane.DEFAULT_LAYER);
        buttonSignalLamp.setBounds(790, 10, 60, 60);

        // Initial status text; the monitor thread overwrites it on its first successful poll,
        // because both of its branches set this label.
        labelSignalContact.setText("Geräteüberwachung: aus");
        jLayeredPane.add(labelSignalContact, javax.swing.JLayeredPane.DEFAULT_LAYER);
        labelSignalContact.setBounds(730, 70, 150, 14);

        labelBackground.setBackground(new java.awt.Color(255, 255, 255));
        labelBackground.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/renvaza/apps/xmlconfig/demoNetworkBackground.PNG"))); // NOI18N
        // Added last, the background takes the bottommost position within DEFAULT_LAYER, so it
        // paints beneath the buttons, labels and panels added before it even though all of them
        // share that layer.
        jLayeredPane.add(labelBackground, javax.swing.JLayeredPane.DEFAULT_LAYER);
        labelBackground.setBounds(0, 0, 900, 700);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The layered pane is pinned at exactly 900 wide and, below, 700 high, since the minimum
        // and maximum are both tied to the preferred size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLayeredPane, javax.swing.GroupLayout.PREFERRED_SIZE, 900, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLayeredPane, javax.swing.GroupLayout.PREFERRED_SIZE, 700, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runnable for monitoring Mach1000 signal contact state
     */
    class SignalContactMonitor implements Runnable
    {
        /**
         * Polls three values from mach1000 each second and maps them to the status label and the
         * lamp. Any exception, including a failed cast or an interrupt during sleep, leaves the
         * loop through the single catch and ends the thread, after which the label and the lamp
         * are no longer updated.
         */
        public void run()
        {
            try
            {
                while(true)
                {
                    // Each read names a table entry, a column and an instance Oid; the result is
                    // cast to Integer and unboxed, so a non-Integer or null result throws and ends
                    // the thread.
                    int hmSigConMode = (Integer) mach1000.getMibTableInstanceValue(
                            "hmSigConConfigEntry", "hmSigConMode", new Oid("1"));
                    int hmSigConSensePS1State = (Integer) mach1000.getMibTableInstanceValue(
                            "hmSigConConfigEntry", "hmSigConSensePS1State", new Oid("1"));
                    // hmPSState is read at instance "1.1", the same index the power-supply button
                    // passes to changePSState.
                    int hmPSState = (Integer) mach1000.getMibTableInstanceValue(
                            "hmPSEntry", "hmPSState", new Oid("1.1"));

                    // Monitoring counts as on only when the mode is 2 and the sense flag is 1; any
                    // other combination takes the off branch.
                    if(hmSigConMode == 2 && hmSigConSensePS1State == 1)
                    {
                        labelSignalContact.setText("Geräteüberwachung: EIN");

                        // Blink signal lamp
                        if(hmPSState == 2)
                        {
                            // Inverting the selection on each pass makes the lamp alternate icons
                            // once per second while hmPSState stays 2, giving a full on-off cycle
                            // every two seconds; any other hmPSState turns it off.
                            if(buttonSignalLamp.isSelected() == true)
                            {
                                buttonSignalLamp.setSelected(false);
                            } else
                            {
                                buttonSignalLamp.setSelected(true);
                            }
                        } else
                        {
                            buttonSignalLamp.setSelected(false);
                        }
                    } else
                    {
                        // In this branch the lamp's selection is left as it was, so a lamp that is
                        // lit when monitoring turns off stays lit.
                        labelSignalContact.setText("Geräteüberwachung: AUS");
                    }

                    // This one-second sleep sets both the polling rate and the blink rate.
                    Thread.sleep(1000);
                }
            } catch(Exception e0)
            {
            }
        }
    }
    
    private void buttonChangePowerSupplyStateActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonChangePowerSupplyStateActionPerformed
    {//GEN-HEADEREND:event_buttonChangePowerSupplyStateActionPerformed
        // The button's selected state is not read, so every click makes this same call with
        // instance "1.1".
        mach1000.changePSState("1.1");
    }//GEN-LAST:event_buttonChangePowerSupplyStateActionPerformed

    private void buttonChangeLinkStateActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonChangeLinkStateActionPerformed
    {//GEN-HEADEREND:event_buttonChangeLinkStateActionPerformed
        // One click changes three agents: rsr20 and rs30 through changeLinkState with different
        // arguments, and mach1000 through changeHiperRingState; the same three calls run on every
        // click, whatever the button shows.
        rsr20.changeLinkState(3);
        rs30.changeLinkState(4);
        mach1000.changeHiperRingState(3);
    }//GEN-LAST:event_buttonChangeLinkStateActionPerformed

    private void sliderTemperatureStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_sliderTemperatureStateChanged
    {//GEN-HEADEREND:event_sliderTemperatureStateChanged
        // Runs on every slider change, including each step of a drag, but it only refreshes the
        // text and sends nothing to the agent.
        textFieldTemperature.setText("" + sliderTemperature.getValue() + "°C");
    }//GEN-LAST:event_sliderTemperatureStateChanged

    private void sliderTemperatureMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_sliderTemperatureMouseReleased
    {//GEN-HEADEREND:event_sliderTemperatureMouseReleased
        // Sending on release means a drag produces one changeTemperature call with the final value
        // rather than one call per step.
        changeTemperature();
    }//GEN-LAST:event_sliderTemperatureMouseReleased

    private void textFieldTemperatureActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_textFieldTemperatureActionPerformed
    {//GEN-HEADEREND:event_textFieldTemperatureActionPerformed
        // The unit suffix is stripped and the rest is parsed, so "45°C" and "45" both work, while
        // non-numeric text throws NumberFormatException and changeTemperature is not reached.
        // setValue clamps to the slider range, so 150 becomes 100, and it fires stateChanged only
        // if the value changed, which then rewrites the field in normal form.
        sliderTemperature.setValue(Integer.parseInt(textFieldTemperature.getText().replace("°C", "").trim()));
        // Sends the clamped slider value rather than the typed number, so entering 150 sends 100.
        changeTemperature();
    }//GEN-LAST:event_textFieldTemperatureActionPerformed

    private void buttonChangeLinkStateManagementActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonChangeLinkStateManagementActionPerformed
    {//GEN-HEADEREND:event_buttonChangeLinkStateManagementActionPerformed
        // Each agent's reachability flag is inverted on its own, so the five keep their relative
        // states: one that starts out of step with the others stays out of step after every click.
        if(mach1000.isReachable())
        {
            mach1000.setReachable(false);
        } else
        {
            mach1000.setReachable(true);
        }
        
        if(rsr20.isReachable())
        {
            rsr20.setReachable(false);
        } else
        {
            rsr20.setReachable(true);
        }
        
        if(rs30.isReachable())
        {
            rs30.setReachable(false);
        } else
        {
            rs30.setReachable(true);
        }
        
        if(eagle20.isReachable())
        {
            eagle20.setReachable(false);
        } else
        {
            eagle20.setReachable(true);
        }
        
        if(rs20.isReachable())
        {
            rs20.setReachable(false);
        } else
        {
            rs20.setReachable(true);
        }
    }//GEN-LAST:event_buttonChangeLinkStateManagementActionPerformed

    private void sliderInLoadMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_sliderInLoadMouseReleased
    {//GEN-HEADEREND:event_sliderInLoadMouseReleased
        // As with temperature, the load reaches rsr20 once per mouse release, carrying the
        // slider's final value.
        changeInLoad();
    }//GEN-LAST:event_sliderInLoadMouseReleased

    private void sliderInLoadStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_sliderInLoadStateChanged
    {//GEN-HEADEREND:event_sliderInLoadStateChanged
        // Only the readout changes here; a space precedes the percent sign, matching the
        // constructor's format and the suffix that textFieldInLoadActionPerformed strips.
        textFieldInLoad.setText("" + sliderInLoad.getValue() + " %");
    }//GEN-LAST:event_sliderInLoadStateChanged

    private void textFieldInLoadActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_textFieldInLoadActionPerformed
    {//GEN-HEADEREND:event_textFieldInLoadActionPerformed
        // Removing "%" and trimming handles the " %" suffix, so "40 %" parses to 40; out-of-range
        // numbers are clamped to 0 to 100 (for example -5 becomes 0) before changeInLoad sends the
        // value.
        sliderInLoad.setValue(Integer.parseInt(textFieldInLoad.getText().replace("%", "").trim()));
        changeInLoad();
    }//GEN-LAST:event_textFieldInLoadActionPerformed

    private void changeTemperature()
    {
        // Integer.valueOf(...).intValue() boxes and unboxes, so the slider's int is passed on
        // unchanged; it always lies within -20 to 100 because the slider model enforces that
        // range.
        eagle20.changeTemperature(Integer.valueOf(sliderTemperature.getValue()).intValue());
    }

    private void changeInLoad()
    {
        // Sends the load to port "1" of rsr20, as a value within 0 to 100, the slider's default
        // range.
        rsr20.changePortInLoad("1", Integer.valueOf(sliderInLoad.getValue()).intValue());
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JToggleButton buttonChangeLinkState;
    private javax.swing.JToggleButton buttonChangeLinkStateManagement;
    private javax.swing.JToggleButton buttonChangePowerSupplyState;
    /**
     * Selected means the lit icon is showing; the monitor thread writes this state.
     */
    private javax.swing.JToggleButton buttonSignalLamp;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLayeredPane jLayeredPane;
    private javax.swing.JLabel labelBackground;
    /**
     * Status text written by the monitor thread on each successful poll.
     */
    private javax.swing.JLabel labelSignalContact;
    private javax.swing.JPanel panelInLoad;
    private javax.swing.JPanel panelTemperature;
    private javax.swing.JSlider sliderInLoad;
    private javax.swing.JSlider sliderTemperature;
    private javax.swing.JTextField textFieldInLoad;
    private javax.swing.JTextField textFieldTemperature;
    // End of variables declaration//GEN-END:variables
}
