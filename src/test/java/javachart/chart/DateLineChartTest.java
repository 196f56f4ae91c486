package javachart.chart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

public class DateLineChartTest {

    /** True if some pixel of column x between rows y0 and y1 has the colour. */
    private static boolean found(BufferedImage img, int x, int y0, int y1, Color color) {
        for (int y = y0; y <= y1; y++) {
            if (img.getRGB(x, y) == color.getRGB()) {
                return true;
            }
        }
        return false;
    }

    private static BufferedImage paint(DateLineChart chart) {
        JPanel panel = new JPanel();
        panel.setSize(400, 300);
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        chart.paint(panel, g);
        g.dispose();
        return img;
    }

    @Test
    public void drawsALineThroughTheDataset() {
        DateLineChart chart = new DateLineChart();
        chart.getXAxis().setGridVis(true);
        chart.getYAxis().setGridVis(true);
        chart.getBackground().setTitleString("Lag, in seconds");
        long t0 = 1072342800000L;
        // rises from zero to the top of the chart over two hours: crosses the middle of the image
        chart.addDataset("lag", new double[] { t0, t0 + 7200000L }, new double[] { 0, 100 });

        assertFalse(found(paint(new DateLineChart()), 200, 0, 299, Color.blue));
        BufferedImage img = paint(chart);
        assertTrue(found(img, 200, 110, 190, Color.blue));
        assertTrue(found(img, 100, 190, 280, Color.blue));
        assertTrue(found(img, 300, 20, 110, Color.blue));
        assertFalse(found(img, 100, 20, 150, Color.blue));
    }
}
