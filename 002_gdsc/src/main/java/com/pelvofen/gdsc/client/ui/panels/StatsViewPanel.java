/*
 * Shows a server statistics report in a read-only text pane, with a strip below it for choosing
 * statistic groups, a table filter, a report rate, totals-only and reset flags, and a submit
 * button. initPanel stores the host, port and URI that the statistics request targets. When Submit
 * is pressed, packOptions turns the widget state into a GDSCStatsOptions, the GUIService
 * connection's network info manager fetches the report, and the returned text, or the exception
 * text on failure, replaces the pane's contents. Labels come from GUIService localized strings,
 * set once during construction.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCNetInfoMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCStatsOptions;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Displays statistics reported by the server, and handles UI controls for choosing the
 * statistic groups and report options.
 * <p/>
 * Relies upon access to the GUIService for its base functionality.
 */
public class StatsViewPanel extends JPanel
{
    private static final long serialVersionUID = 3797303024559827766L;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel setupPanel = new JPanel();
    JPanel submitPanel = new JPanel();
    JScrollPane statsScroll = new JScrollPane();
    /**
     * Read-only report area inside statsScroll; each submit replaces its whole text.
     */
    JTextPane statsText = new JTextPane();
    JPanel groupPanel = new JPanel();
    JCheckBox total = new JCheckBox();
    TitledBorder titledBorder1;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JCheckBox daily = new JCheckBox();
    JCheckBox hourly = new JCheckBox();
    JCheckBox latest = new JCheckBox();

    JPanel optionsPanel = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel tableLabel = new JLabel();
    JTextField tableSpec = new JTextField();
    JCheckBox totalsOnly = new JCheckBox();
    JCheckBox rateCheck = new JCheckBox();
    JComboBox reportRate = new JComboBox();
    JCheckBox resetStats = new JCheckBox();
    JButton submitButton = new JButton();

    /**
     * Target of every stats request; these stay null and 0 until initPanel is called, and submit
     * uses whatever values they hold at that moment.
     */
    String host;
    int port;
    GDSCURI uri;
    
    Border border1;
    TitledBorder titledBorder2;
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();

    /**
     * Layout is built before localizePanel runs because localization sets titles on the borders
     * that jbInit creates.
     */
    public StatsViewPanel()
    {
        try
        {
            jbInit();
            localizePanel();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Initialize the panel for collecting server statistics.
     * 
     * @param host The host that provides statistics
     * @param port The server port
     * @param uri The URI of the resource of interest for statistics
     */
    public void initPanel(String host, int port, GDSCURI uri)
    {
        GUIService.getService();

        // Nothing is requested here; the stored values are only read when Submit is pressed.
        this.host = host;
        this.port = port;
        this.uri = uri;
    }

    void jbInit()
        throws Exception
    {
        // A preferred height of 140 keeps the report area small when the panel is shown by itself.
        this.setPreferredSize(new Dimension(600, 140));
        titledBorder1 =
            new TitledBorder(
                BorderFactory.createEtchedBorder(Color.white, new Color(140, 140, 140)),
                "");
        border1 = BorderFactory.createLineBorder(Color.gray, 1);
        titledBorder2 =
            new TitledBorder(
                BorderFactory.createEtchedBorder(Color.white, new Color(140, 140, 140)),
                "");
        this.setLayout(borderLayout1);
        statsText.setText("");
        statsText.setEditable(false);
        statsText.setMargin(new Insets(5, 10, 5, 5));
        groupPanel.setBorder(titledBorder1);
        groupPanel.setLayout(gridBagLayout1);
        optionsPanel.setLayout(gridBagLayout2);
        tableLabel.setToolTipText("");
        tableSpec.setPreferredSize(new Dimension(100, 21));
        // These display strings are compared literally in packOptions to choose the rate constant,
        // so any change here must be matched there.
        reportRate.addItem("Hours");
        reportRate.addItem("Minutes");
        reportRate.addItem("Seconds");
        // The listener only forwards to submitButton_actionPerformed, so the request runs on the
        // event thread and the UI waits until the report returns.
        submitButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                submitButton_actionPerformed(e);
            }
        });
        statsScroll.setBorder(border1);
        optionsPanel.setBorder(titledBorder2);
        submitPanel.setLayout(borderLayout3);
        submitPanel.add(submitButton, BorderLayout.SOUTH);
        setupPanel.setLayout(borderLayout2);
        // The report fills the centre, while the setup strip sits at the bottom, with groups on
        // the left, options in the centre and the submit button pinned to the lower edge on the
        // right.
        this.add(setupPanel, BorderLayout.SOUTH);
        setupPanel.add(groupPanel, BorderLayout.WEST);
        this.add(statsScroll, BorderLayout.CENTER);
        statsScroll.getViewport().add(statsText, null);
        groupPanel.add(
            total,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 0, 20),
                0,
                0));
        groupPanel.add(
            daily,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 0, 20),
                0,
                0));
        groupPanel.add(
            hourly,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 0, 20),
                0,
                0));
        groupPanel.add(
            latest,
            new GridBagConstraints(
                0,
                3,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 0, 20),
                0,
                0));
        setupPanel.add(optionsPanel, BorderLayout.CENTER);
        optionsPanel.add(
            tableLabel,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 5, 10),
                0,
                0));
        optionsPanel.add(
            tableSpec,
            new GridBagConstraints(
                1,
                0,
                1,
                2,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        optionsPanel.add(
            totalsOnly,
            new GridBagConstraints(
                2,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        optionsPanel.add(
            rateCheck,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 5, 10),
                0,
                0));
        optionsPanel.add(
            reportRate,
            new GridBagConstraints(
                1,
                2,
                1,
                2,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        optionsPanel.add(
            resetStats,
            new GridBagConstraints(
                0,
                3,
                1,
                2,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 5, 10),
                0,
                0));
        setupPanel.add(submitPanel, BorderLayout.EAST);
    }

    /**
     * Each label and border title is fetched by key from GUIService, so the displayed text depends
     * on the resources it loads rather than on the text set in jbInit.
     */
    void localizePanel()
    {
        titledBorder1.setTitle(
            GUIService.getLocalizedString("STATS_VIEW_GROUPS_TITLE"));
        titledBorder2.setTitle(
            GUIService.getLocalizedString("STATS_VIEW_OPTIONS_TITLE"));

        total.setText(GUIService.getLocalizedString("STATS_VIEW_TOTAL_LABEL"));
        daily.setText(GUIService.getLocalizedString("STATS_VIEW_DAILY_LABEL"));
        hourly.setText(GUIService.getLocalizedString("STATS_VIEW_HOURLY_LABEL"));
        latest.setText(GUIService.getLocalizedString("STATS_VIEW_LATEST_LABEL"));

        tableLabel.setText(
            GUIService.getLocalizedString("STATS_VIEW_TABLESPEC_LABEL"));
        totalsOnly.setText(GUIService.getLocalizedString("STATS_VIEW_TOTONLY_LABEL"));
        rateCheck.setText(GUIService.getLocalizedString("STATS_VIEW_RPTRATE_LABEL"));
        resetStats.setText(GUIService.getLocalizedString("STATS_VIEW_RESET_LABEL"));

        submitButton.setText(
            GUIService.getLocalizedString("SUBMIT_BUTTON"));
    }

    /**
     * Gets the current connection from the shared GUIService instance on each press, so it always
     * uses the connection in place at the time of the click.
     */
    void submitButton_actionPerformed(ActionEvent e)
    {
        GUIService svc = GUIService.getService();
        try
        {
            GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
            // The options are packed at the moment of the click, so checkbox changes take effect
            // only on the next submit.
            statsText.setText(netinfo.stats(host, port, uri, packOptions()));
            // Moves the caret to the start so the pane shows the top of a long report instead of
            // its end.
            statsText.setCaretPosition(0);
        } catch (GDSCException any)
        {
            // Only GDSCException is caught; the error text is shown in place of the report,
            // replacing any previous output.
            statsText.setText(any.toString());
        }

    }

    /**
     * Collects the current widget state into one options object. The table text is passed as
     * typed, possibly empty, and the two flags come straight from their checkboxes.
     */
    GDSCStatsOptions packOptions()
    {
        String[] groups = { "" };
        String table = tableSpec.getText();
        String rate = "";
        boolean totals = totalsOnly.isSelected();
        boolean reset = resetStats.isSelected();

        // The rate stays an empty string unless the rate box is checked; when it is checked, the
        // selected display string picks one of the three GDSCStatsOptions rate constants.
        if (rateCheck.isSelected())
        {
            String test = (String) reportRate.getSelectedItem();
            if (test.equals("Hours"))
                rate = GDSCStatsOptions.STATS_RATE_HOUR;
            if (test.equals("Minutes"))
                rate = GDSCStatsOptions.STATS_RATE_MINUTE;
            if (test.equals("Seconds"))
                rate = GDSCStatsOptions.STATS_RATE_SECOND;
        } // fi

        // The array is sized first by counting checked boxes, then filled in a fixed order (total,
        // daily, hourly, latest). Example: with daily and latest checked, groupSize is 2 and the
        // array becomes {STATS_GROUP_DAILY, STATS_GROUP_LATEST}.
        int groupSize = 0;
        if (total.isSelected())
            groupSize++;
        if (daily.isSelected())
            groupSize++;
        if (hourly.isSelected())
            groupSize++;
        if (latest.isSelected())
            groupSize++;

        if (groupSize >= 0)
        {
            // With no box checked, the array has length zero and the request carries no group
            // names.
            groups = new String[groupSize];
            int idx = 0;
            if (total.isSelected())
            {
                groups[idx] = GDSCStatsOptions.STATS_GROUP_TOTAL;
                idx++;
            } // fi

            if (daily.isSelected())
            {
                groups[idx] = GDSCStatsOptions.STATS_GROUP_DAILY;
                idx++;
            } // fi

            if (hourly.isSelected())
            {
                groups[idx] = GDSCStatsOptions.STATS_GROUP_HOURLY;
                idx++;
            } // fi

            if (latest.isSelected())
            {
                groups[idx] = GDSCStatsOptions.STATS_GROUP_LATEST;
                idx++;
            } // fi
        } // fi
        // The argument order is groups, table, rate, totals flag, reset flag.
        return new GDSCStatsOptions(groups, table, rate, totals, reset);
    }// packOptions
}
