/*
 * A slider whose positions index an ordered list of (seconds, label) pairs, with each position
 * labelled by its pair's text. addValue appends a pair and then rebuilds the range and the label
 * table. getSeconds maps the current position back to seconds, and setSecondsValue moves to the
 * stored value nearest a given number of seconds.
 */
package com.renvaza.common.components.beans;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;

public class BeanTimeIntervalSlider extends JSlider {

    private final List<SliderValue> values = new ArrayList<SliderValue>();

    public BeanTimeIntervalSlider() {
        super();
        setMinimum(0);
        setMaximum(0);
        setPaintLabels(true);
        setPaintTicks(true);
        setMajorTickSpacing(1);
        setSnapToTicks(true);
    }

    private void adjust() {
        // The range becomes 0 to size - 1, so each tick is one entry; getSeconds needs at least
        // one added value, because position 0 has nothing to read from an empty list.
        setMaximum(values.size() - 1);
        final Dictionary<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
        int i = 0;
        for (final SliderValue val : values) {
            labels.put(i++, new JLabel(val.label));
        }
        setLabelTable(labels);
    }

    public void addValue(int seconds, String label) {
        values.add(new SliderValue(seconds, label));
        adjust();
    }

    public int getSeconds() {
        final int sel = getValue();
        return values.get(sel).seconds;
    }

    public void setSecondsValue(int seconds) {
        int selIdx = -1, selDiff = -1;
        int i = 0;
        for (final SliderValue sv : values) {
            final int diff = Math.abs(sv.seconds - seconds);
            // selDiff starts at -1 so the first entry is always taken, and the strict < keeps the
            // earliest of equal distances: for 90 among 30, 60, 120 and 300 the distances are 60,
            // 30, 30 and 210, so index 1 (60) wins.
            if (selDiff < 0 || diff < selDiff) {
                selDiff = diff;
                selIdx = i;
            }
            ++i;
        }
        // With no values, selIdx stays -1 and the slider position is left unchanged.
        if (selIdx >= 0) {
            setValue(selIdx);
        }
    }

    class SliderValue {

        private final int seconds;
        private final String label;

        public SliderValue(int seconds, String label) {
            this.seconds = seconds;
            this.label = label;
        }
    }

    public static void main(String[] args) {
        final JFrame f = new JFrame();
        f.setSize(300, 300);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final BeanTimeIntervalSlider slider = new BeanTimeIntervalSlider();
        slider.addValue(30, "30s");
        slider.addValue(60, "1min");
        slider.addValue(120, "2min");
        slider.addValue(300, "5min");
        slider.setSecondsValue(60);
        f.add(slider);
        f.setVisible(true);
    }
}
