/*
 * Shows a lag chart for one object above a refresh button. initPanel asks the current connection's
 * log manager for the object's checkpoint-lag statistics. It copies each entry's time and y value
 * into two parallel arrays and hands them to the chart panel. An empty list or a GDSCException
 * falls back to the chart's placeholder sample.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCLogMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCTimeStatsEntry;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * View detailed lag information for the object
 *
 */
public class LagViewPanel extends JPanel
{
    private static final long serialVersionUID = 4597644373388572950L;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JButton refreshButton = new JButton();
    /**
     * Built once with the panel; initPanel supplies its data.
     */
    LagChartPanel chartPanel = new LagChartPanel();

    String host;
    int port;
    GDSCURI uri;


    /** Creates a new instance of LagViewPanel */
    public LagViewPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Initialize this panel's monitoring data
     */
    public void initPanel(String host, int port, GDSCURI uri)
    {
        this.host = host;
        this.port = port;
        this.uri = uri;
        GUIService svc = GUIService.getService();
        try
        {
            GDSCLogMan logMan = svc.getConnection().getLogMan();
            List data = logMan.getStatsForChart(uri, GDSCTimeStatsEntry.CHECKPOINT_LAG);
            if(data.isEmpty())
            {
                // call chart with empty
                chartPanel.initChart();
            }
            else
            {
                // Both arrays are sized to the list so that index i in each refers to the same
                // entry; for example, three entries give three points.
                int size = data.size();
                double timeVals[] = new double[size];
                double yVals[] = new double[size];
                for(int i = 0; i < data.size(); i++)
                {
                    // The cast expects GDSCTimeStatsEntry elements, and any other type throws
                    // ClassCastException here, which is not caught.
                    GDSCTimeStatsEntry stat = (GDSCTimeStatsEntry)data.get(i);
                    timeVals[i] = stat.getTimeValue();
                    yVals[i] = stat.getY();
                }
                // call chart init
                this.chartPanel.initChart("Testing", timeVals, yVals);
            }

        }
        catch (GDSCException e)
        {
            e.printStackTrace();
            // On failure the trace is printed and the placeholder chart is shown, rather than an
            // error message.
            chartPanel.initChart();
        }
    }


    void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        // The button label is a fixed literal, unlike the localized labels in InfoViewPanel.
        refreshButton.setText("Refresh");
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(refreshButton, null);
        // The chart fills the centre and the button row sits at the bottom.
        this.add(chartPanel, BorderLayout.CENTER);
    }




}
