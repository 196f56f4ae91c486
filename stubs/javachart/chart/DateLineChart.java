/*
 * Stand-in for the javachart DateLineChart, which no registry serves: keeps the datasets added, x
 * being dates in milliseconds and y values, and paints them onto a component as lines, one colour
 * per dataset, over an area with date labels under it, value labels beside it, grid lines where
 * the axes ask for them and the title of the background above it.
 */
package javachart.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateLineChart {

    static final Color[] COLORS = { Color.blue, Color.red, new Color(0, 128, 0), Color.magenta, Color.orange };
    static final int TICKS = 5;

    public static class Axis {
        boolean gridVis;
        Font labelFont = new Font("SansSerif", Font.PLAIN, 10);

        public void setGridVis(boolean gridVis) {
            this.gridVis = gridVis;
        }

        public void setLabelFont(Font labelFont) {
            this.labelFont = labelFont;
        }
    }

    public static class Background {
        Font titleFont = new Font("SansSerif", Font.BOLD, 12);
        String titleString;

        public void setTitleFont(Font titleFont) {
            this.titleFont = titleFont;
        }

        public void setTitleString(String titleString) {
            this.titleString = titleString;
        }
    }

    private final Axis xAxis = new Axis();
    private final Axis yAxis = new Axis();
    private final Background background = new Background();
    /** of double[][] {x, y} */
    private final List datasets = new ArrayList();

    public Axis getXAxis() {
        return xAxis;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public Background getBackground() {
        return background;
    }

    /** The name is not drawn; the points are the pairs (x[i], y[i]) of the shorter array. */
    public void addDataset(String name, double[] x, double[] y) {
        int n = Math.min(x.length, y.length);
        double[][] d = new double[2][n];
        System.arraycopy(x, 0, d[0], 0, n);
        System.arraycopy(y, 0, d[1], 0, n);
        datasets.add(d);
    }

    public void paint(Component c, Graphics g) {
        int w = c.getWidth();
        int h = c.getHeight();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);

        // value range, y from zero up
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = 0;
        for (int i = 0; i < datasets.size(); i++) {
            double[][] d = (double[][]) datasets.get(i);
            for (int j = 0; j < d[0].length; j++) {
                minX = Math.min(minX, d[0][j]);
                maxX = Math.max(maxX, d[0][j]);
                minY = Math.min(minY, d[1][j]);
                maxY = Math.max(maxY, d[1][j]);
            }
        }
        if (minX > maxX) {
            minX = System.currentTimeMillis();
            maxX = minX;
        }
        if (maxX == minX) {
            minX -= 3600000;
            maxX += 3600000;
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }

        int top = 10;
        if (background.titleString != null) {
            g.setFont(background.titleFont);
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.black);
            g.drawString(background.titleString, (w - fm.stringWidth(background.titleString)) / 2, 5 + fm.getAscent());
            top = fm.getHeight() + 15;
        }
        DecimalFormat yFormat = new DecimalFormat("0.#");
        SimpleDateFormat xFormat = new SimpleDateFormat("MM-dd HH:mm");
        FontMetrics yfm = g.getFontMetrics(yAxis.labelFont);
        FontMetrics xfm = g.getFontMetrics(xAxis.labelFont);
        int left = yfm.stringWidth(yFormat.format(maxY)) + 15;
        int right = w - Math.max(20, xfm.stringWidth(xFormat.format(new Date())) / 2 + 5);
        int bottom = h - xfm.getHeight() - 10;

        for (int i = 0; i <= TICKS; i++) {
            int py = bottom - (bottom - top) * i / TICKS;
            int px = left + (right - left) * i / TICKS;
            if (yAxis.gridVis) {
                g.setColor(Color.lightGray);
                g.drawLine(left, py, right, py);
            }
            if (xAxis.gridVis) {
                g.setColor(Color.lightGray);
                g.drawLine(px, top, px, bottom);
            }
            g.setColor(Color.black);
            g.setFont(yAxis.labelFont);
            String s = yFormat.format(minY + (maxY - minY) * i / TICKS);
            g.drawString(s, left - 5 - yfm.stringWidth(s), py + yfm.getAscent() / 2);
            g.setFont(xAxis.labelFont);
            s = xFormat.format(new Date((long) (minX + (maxX - minX) * i / TICKS)));
            g.drawString(s, px - xfm.stringWidth(s) / 2, bottom + 5 + xfm.getAscent());
        }
        g.setColor(Color.black);
        g.drawLine(left, top, left, bottom);
        g.drawLine(left, bottom, right, bottom);

        for (int i = 0; i < datasets.size(); i++) {
            double[][] d = (double[][]) datasets.get(i);
            g.setColor(COLORS[i % COLORS.length]);
            if (d[0].length == 1) {
                g.fillRect(toPx(d[0][0], minX, maxX, left, right) - 1, toPx(d[1][0], minY, maxY, bottom, top) - 1, 3, 3);
            }
            for (int j = 1; j < d[0].length; j++) {
                g.drawLine(toPx(d[0][j - 1], minX, maxX, left, right), toPx(d[1][j - 1], minY, maxY, bottom, top),
                        toPx(d[0][j], minX, maxX, left, right), toPx(d[1][j], minY, maxY, bottom, top));
            }
        }
    }

    private static int toPx(double v, double min, double max, int from, int to) {
        return from + (int) Math.round((v - min) / (max - min) * (to - from));
    }
}
