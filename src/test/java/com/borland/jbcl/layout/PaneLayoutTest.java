package com.borland.jbcl.layout;

import static org.junit.Assert.assertEquals;

import javax.swing.JPanel;

import org.junit.Test;

public class PaneLayoutTest {

    @Test
    public void splitsAtTheProportionGivenInEitherNameOrder() {
        JPanel panel = new JPanel(new PaneLayout());
        panel.setSize(400, 200);
        JPanel a = new JPanel();
        JPanel b = new JPanel();
        JPanel c = new JPanel();
        panel.add(a, new PaneConstraints("a", "a", PaneConstraints.ROOT, 1.0f));
        panel.add(b, new PaneConstraints("b", "a", PaneConstraints.RIGHT, 0.25f));
        // the pane already placed named first, as WizardPanel does
        panel.add(c, new PaneConstraints("a", "c", "Bottom", 0.5f));
        panel.doLayout();

        assertEquals(new java.awt.Rectangle(0, 0, 300, 100), a.getBounds());
        assertEquals(new java.awt.Rectangle(0, 100, 300, 100), c.getBounds());
        assertEquals(new java.awt.Rectangle(300, 0, 100, 200), b.getBounds());

        panel.remove(c);
        panel.doLayout();
        assertEquals(300, a.getWidth());
        assertEquals(200, a.getHeight());
    }
}
