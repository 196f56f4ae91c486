/*
 * Wraps an AccountEditPanel in a dialog with OK and Cancel buttons and reports the user's choice
 * as a property change rather than as a flag. Either button fires a change whose property name is
 * its action command, OK or Cancel, then hides the dialog. Listeners tell the two apart by that
 * name and read the edited account with getAccount. The main method shows this flow end to end
 * with a sample account.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.panels.AccountEditPanel;
import com.pelvofen.gdsc.client.ui.util.PropertyChangeAdapter;
import com.pelvofen.gdsc.common.account.model.GDSCAccount;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UserAccountDialog extends JDialog {
    private static final long serialVersionUID = 2997978040741184961L;
	JPanel panel1 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    AccountEditPanel accountEditPanel = new AccountEditPanel(true);

    JPanel jPanel1 = new JPanel();

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();

    FlowLayout flowLayout1 = new FlowLayout();

    JPanel jPanel2 = new JPanel();

    JLabel jLabel1 = new JLabel();

    JPanel jPanel3 = new JPanel();

    JPanel jPanel4 = new JPanel();

    public UserAccountDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public UserAccountDialog() {
        this(null, "", false);
    }

    void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        okButton.setActionCommand("OK");
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Old and new values are both null, which Component still delivers, since it skips
                // an event only when the two are equal and non-null; the property name alone
                // carries the choice.
                firePropertyChange(e.getActionCommand(), null, null);
                hide();
            }
        });
        cancelButton.setText("Cancel");
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                firePropertyChange(e.getActionCommand(), null, null);
                hide();
            }
        });
        jPanel1.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jLabel1.setText("  ");
        this.getContentPane().add(panel1);
        panel1.add(accountEditPanel, java.awt.BorderLayout.CENTER);
        accountEditPanel.add(jLabel1, java.awt.BorderLayout.NORTH);
        panel1.add(jPanel1, java.awt.BorderLayout.SOUTH);
        jPanel1.add(okButton, null);
        jPanel1.add(cancelButton, null);
        // The empty north, east and west panels only pad the account panel away from the dialog's
        // edges.
        panel1.add(jPanel2, java.awt.BorderLayout.NORTH);
        panel1.add(jPanel3, java.awt.BorderLayout.EAST);
        panel1.add(jPanel4, java.awt.BorderLayout.WEST);
        // Enter triggers OK unless the focused component consumes the key, firing the same OK
        // property change.
        this.getRootPane().setDefaultButton(okButton);
    }

    public void setAccount(GDSCAccount act) {
        accountEditPanel.setAccount(act);
    }

    public GDSCAccount getAccount() {
        return accountEditPanel.getAccount();
    }

    public static void main(String[] args) {
        // The default constructor is non-modal, so show returns at once; the program ends only
        // through System.exit in the listener.
        final UserAccountDialog dlg = new UserAccountDialog();

        GDSCAccount a = new GDSCAccount();
        a.setUserid("sampleuser");
        a.setPassword("test");

        dlg.setAccount(a);

        dlg.addPropertyChangeListener(new PropertyChangeAdapter() {
            @Override
			public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("OK")) {
                    //print out the account:
                    System.out.println("GDSCAccount is: \n" + dlg.getAccount());

                }
                else {
                    System.out.println("user canceled the dialog");
                }
                // Exits after either button, since the hidden but undisposed dialog keeps the AWT
                // event thread, and so the process, alive.
                System.exit(0);
            }
        });

        dlg.show();
    }
}
