/*
 * Wraps a DateLineChart in a Swing panel, paints it directly and draws a one-pixel gray frame
 * around it. Callers either pass a label with matching time and value arrays to initChart, or call
 * the no-argument initChart. The no-argument form plots three fixed sample points under a title
 * saying there are no lag stats. Both paths set the axis grids and fonts, add a dataset to the
 * same chart object and make the panel visible. The chart appears when Swing next paints the
 * panel.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.SimpleDateFormat;

import javachart.chart.DateLineChart;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Encapsulate all the necessary chart stuff for our Lag Charts.
 */
public class LagChartPanel extends JPanel
{
    private static final long serialVersionUID = -4333539675337036104L;
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * There is one chart object for the panel's lifetime, and both initChart methods configure and
     * add data to this same instance.
     */
    DateLineChart chart = new DateLineChart();
    static Logger log=Logger.getLogger(LagChartPanel.class);

    public LagChartPanel()
    {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initialize this panel's monitoring data
     */
    public void initChart(String label, double[] timeVal, double[] yVal)
    {
        // set x axis grid and font
        chart.getXAxis().setGridVis(true);
        // Same axis setup as the sample chart, except for a larger title font (14 against 12). The
        // title is fixed, and label only names the dataset.
        chart.getXAxis().setLabelFont(new Font("Arial", Font.PLAIN, 10));
        // set title font
        chart.getBackground().setTitleFont(new Font("Arial",Font.BOLD,14));
        // set the title
        chart.getBackground().setTitleString("Lag, in seconds");
        // set y axis grid and font
        chart.getYAxis().setGridVis(true);
        chart.getYAxis().setLabelFont(new Font("Arial", Font.PLAIN, 10));
        // add in the data
        chart.addDataset(label, timeVal, yVal);

        setVisible(true);
    }

    public void initChart()
    {
        // Used when there is no real data; it shows a placeholder chart instead of an empty one.
        paintSampleChart();
    }

    void paintSampleChart()
    {

        // set x axis grid and font
        chart.getXAxis().setGridVis(true);
        chart.getXAxis().setLabelFont(new Font("Arial", Font.PLAIN, 10));
        // set title font
        chart.getBackground().setTitleFont(new Font("Arial",Font.BOLD,12));
        // set the title
        chart.getBackground().setTitleString("There are no Lag Stats for this process...");
        // set y axis grid and font
        chart.getYAxis().setGridVis(true);
        chart.getYAxis().setLabelFont(new Font("Arial", Font.PLAIN, 10));

        // The sample x values are the epoch milliseconds produced by parsing these strings, and
        // the y values are fixed constants.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
        String test1 = "12-25-2003 10:00:00";
        String test2 = "12-26-2003 12:00:00";
        String test3 = "12-27-2003 11:00:00";

        double num1 = 100.5;
        double num2 = 175.9;
        double num3 = 120.2;

        // Any date whose parse failed or did not run stays 0.0, and the sample is still added with
        // that value.
        double date1 = 0.0;
        double date2 = 0.0;
        double date3 = 0.0;

        try
       {
           date1 = df.parse(test1).getTime();
           date2 = df.parse(test2).getTime();
           date3 = df.parse(test3).getTime();

       }
       catch (Exception e)
       {
           log.warn("Failed to parse dates. ", e);
       }

        // The two arrays are paired by index, so timeData[i] is plotted against y[i].
        double timeData[] = {date1, date2, date3};
        double y[] = {num1, num2, num3};
        chart.addDataset("Test", timeData, y);


        setVisible(true);


    }

    void jbInit() throws Exception {
        this.setLayout(borderLayout1);
    }


    ////////////////////////////////////////////////////////////////
    //                override paint function
    ////////////////////////////////////////////////////////////////

    public void update(Graphics g)
    {
        paint(g);
    }

    public void paint(Graphics g)
    {
        // The chart renders itself using this panel as its component and g as its target.
        chart.paint(this, g);
        // draw a border around our panel
        Color old = g.getColor();
        g.setColor(Color.gray);
        int x = (int)this.getBounds().getX();
        int y = (int)this.getBounds().getY();
        // Subtracts one because drawRect covers width+1 by height+1 pixels, so the frame stays
        // inside the panel.
        int width = (int)this.getBounds().getWidth() - 1;
        int height = (int)this.getBounds().getHeight() - 1;
        g.drawRect(x, y, width, height);
        // Restoring the colour keeps later drawing with the same Graphics unaffected by the gray
        // frame.
        g.setColor(old);


    }


}
