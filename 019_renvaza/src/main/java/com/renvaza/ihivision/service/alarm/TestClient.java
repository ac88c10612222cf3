/*
 * Small Swing window for trying the alarm service by hand. The text field holds a command, and the
 * button asks the service to run it. Each status report arrives through the callback and is
 * appended to the text area. The CORBA connection is set up in the constructor after buildGui has
 * created result, which the callback writes to.
 */
package com.renvaza.ihivision.service.alarm;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/* Ein kleiner UI-Client, um den Alarmservice zu testen */
public class TestClient implements ActionListener {
    private AlarmService alarmService;
    /**
     * Incremented per click, so reports from different runs carry different ids.
     */
    private int id = 0;
    private JTextField ef;
    private JTextArea result;

    public static void main(String []args) throws Exception  {
        // the service names come from the constants, as in the service starts
        IndustrialHiVisionInitializer.initConstants();
        new TestClient(args);
    }

    public TestClient(String []args) throws Exception {
        JPanel p = buildGui();

        alarmService = AlarmClient.initCorba(args, new ExecutableListenerOperations() {
            public void executableFinished(int id, String name, CompletionStatus status, int returnCode, String triggerName) {
                // status.value() is the enum's integer, which getCompletionStatusString turns into
                // a name.
                String msg = "Id:" + id + ", Name:" + name + ", Status:" + AlarmClient.getCompletionStatusString(status.value()) + ", Return:" + returnCode;
                result.setText(result.getText() + msg + "\n");
            }
        });

        // Anzeigen
        JFrame f = new JFrame("TestGui");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add("Center", p);
        f.pack();
        f.setSize(800, 600);
        f.setVisible(true);
    }

    private JPanel buildGui() {
        JPanel p1 = new JPanel();
        p1.setLayout(new BorderLayout());
        JPanel p = new JPanel();
        p1.add("North", p);

        result = new JTextArea("");
        p1.add("Center", result);

        p.setLayout(new BorderLayout());
        p.add("West", new JLabel("Executable:"));
        ef     = new JTextField();
        ef.setText("/home/user/bin/");
        p.add("Center", ef);

        JButton go = new JButton("Run!");
        go.addActionListener(this);
        p.add("East", go);

        return p1;
    }

    public void actionPerformed(ActionEvent a) {
        // Hier allen Textkram weg
        String cmd[] = new String[1];
        // The whole field text becomes the single array element, so it is run as one program path
        // without separate arguments.
        cmd[0] = ef.getText();
        // Clears earlier output; reports for this run are appended later by the callback.
        result.setText("");
        // retries 2 and timeout 5 mean a failing command starts up to three times, with about 5
        // seconds between starts; the trigger name is empty.
        alarmService.startExecutable(id++, "TestCommand", cmd, 2, 5, "");
    }
}
