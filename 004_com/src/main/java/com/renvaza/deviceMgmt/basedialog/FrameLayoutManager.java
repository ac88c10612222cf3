package com.renvaza.deviceMgmt.basedialog;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Groups the elements of a {@link RecordContainer} into titled frames. Each {@link Frame} names
 * the indexes of the elements it holds; a component is put into the frame holding the index of its
 * {@link GridBagConstraintsExt}.
 */
public class FrameLayoutManager extends AbstractLayoutManager {

    /**
     * A titled panel placed in the root panel by its constraints.
     */
    public static class Frame {
        private final String name;
        private final GridBagConstraintsExt constraints;
        private final List<Integer> indexes;
        private final JPanel panel = new JPanel(new GridBagLayout());

        public Frame(final String title, final String name, final GridBagConstraintsExt constraints,
                final Integer... indexes) {
            this.name = name;
            this.constraints = constraints;
            this.indexes = Arrays.asList(indexes);
            panel.setBorder(BorderFactory.createTitledBorder(title));
            if (name != null) {
                panel.setName(name);
            }
        }

        public Frame(final String title, final GridBagConstraintsExt constraints, final Integer... indexes) {
            this(title, null, constraints, indexes);
        }

        public Frame(final String title, final Point position, final Integer... indexes) {
            this(title, null, new GridBagConstraintsExt(position, GridBagConstraintsExt.Fill.both), indexes);
        }

        public String getName() {
            return name;
        }

        public JPanel getPanel() {
            return panel;
        }

        boolean contains(final int index) {
            return indexes.contains(index);
        }
    }

    private final List<Frame> frames = new ArrayList<Frame>();

    public FrameLayoutManager(final Frame... frames) {
        for (final Frame frame : frames) {
            addFrame(frame);
        }
    }

    public void addFrame(final Frame frame) {
        frames.add(frame);
        getRootComponent().add(frame.getPanel(), frame.constraints);
    }

    /**
     * Adds the component to the first frame holding the index of the constraints. Without such a
     * frame it goes into the root panel.
     */
    @Override
    public void add(final JComponent component, final Object constraints) {
        if (constraints instanceof GridBagConstraintsExt) {
            final int index = ((GridBagConstraintsExt) constraints).index;
            for (final Frame frame : frames) {
                if (frame.contains(index)) {
                    frame.getPanel().add(component, constraints);
                    return;
                }
            }
        }
        getRootComponent().add(component, constraints);
    }

    /**
     * Adds the component to the frame at the given position in the order the frames were added.
     */
    public void add(final JComponent component, final Object constraints, final int frameIndex) {
        frames.get(frameIndex).getPanel().add(component, constraints);
    }

    /**
     * Puts an empty panel below the content of the named frame that takes the remaining height, so
     * the content stays at the top.
     */
    public void addRemaingSouthPanel(final String frameName) {
        for (final Frame frame : frames) {
            if (frameName.equals(frame.getName())) {
                final Container panel = frame.getPanel();
                final GridBagConstraintsExt constraints = new GridBagConstraintsExt(new Point(0, 1000),
                        GridBagConstraintsExt.WEIGHTY_ALL, GridBagConstraintsExt.Fill.vertical);
                panel.add(new JPanel(), constraints);
            }
        }
    }
}
