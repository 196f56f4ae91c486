/*
 * Wraps a column conversion panel in a dialog with Help, OK and Cancel buttons. The caller calls
 * init with the source and target column lists, may preset the conversion and target column, shows
 * the dialog, then checks isCancelled before reading the values back. All the values live in the
 * panel; the dialog's getters and setters pass straight through to it.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.panels.convert.ColumnConversionPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ColumnConversionDialog extends JDialog {

    private static final long serialVersionUID = -2363844175612960553L;

    JPanel panel1 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * True until OK is pressed, so closing by Cancel or the window frame counts as cancelled.
     */
    boolean cancelled = true;

    JPanel buttonPanel = new JPanel();

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();

    ColumnConversionPanel builderPanel = new ColumnConversionPanel();

    Border border1;

    JButton helpButton = new JButton();

    public ColumnConversionDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
            // Centred over the owner with integer halves; without an owner the default location
            // stays.
            if (frame != null) {
                Rectangle ownerBounds = frame.getBounds();
                setLocation(
                        (int) ownerBounds.getX()
                                + (int) (ownerBounds.getWidth() - getWidth())
                                / 2,
                        (int) ownerBounds.getY()
                                + (int) (ownerBounds.getHeight() - getHeight())
                                / 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ColumnConversionDialog() {
        this(null, "", false);
    }

    /**
     * Reads the source value from the panel as the dialog's conversion result.
     */
    public String getColumnConversion() {
        return builderPanel.getSourceValue();
    }

    public void setColumnConversion(String val) {
        builderPanel.setSourceValue(val);
    }

    public String getTargetColumn() {
        return builderPanel.getTargetValue();
    }

    public void setTargetColumn(String col) {
        builderPanel.setTargetValue(col);
    }

    /**
     * Passes the source and target column lists unchanged to the panel's initPanel.
     */
    public void init(List srcCols, List trgCols) {
        builderPanel.initPanel(srcCols, trgCols);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    void okButton_actionPerformed(ActionEvent e) {
        cancelled = false;
        // Hides without disposing, so the panel's values can still be read.
        hide();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        hide();
    }

    private void jbInit() throws Exception {
        // No bottom inset, so the panel sits directly above the button row.
        border1 = BorderFactory.createEmptyBorder(5, 5, 0, 5);
        panel1.setLayout(borderLayout1);
        okButton.setText("OK");
        okButton.addActionListener(new ColumnConversionDialog_okButton_actionAdapter(
                this));
        cancelButton.setText("Cancel");
        cancelButton
                .addActionListener(new ColumnConversionDialog_cancelButton_actionAdapter(
                        this));
        builderPanel.setBorder(border1);
        helpButton.setText("Help");
        helpButton
                .addActionListener(new ColumnConversionDialog_helpButton_actionAdapter(
                        this));
        getContentPane().add(panel1);
        panel1.add(buttonPanel, BorderLayout.SOUTH);
        // Buttons appear left to right in add order: Help, OK, Cancel.
        buttonPanel.add(helpButton, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        panel1.add(builderPanel, BorderLayout.CENTER);
    }

    void helpButton_actionPerformed(ActionEvent e) {
        // Opens the column_convert help topic with this dialog as parent.
        GUIService.getService().showHelp("column_convert", this);
    }

}
