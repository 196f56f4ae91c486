/*
 * Presents a modal dialog for choosing how a replicat process is started: skip a transaction,
 * start at a given CSN, start after a given CSN, or start with no option. initGUI lays out three
 * radio buttons in one ButtonGroup, two text fields for the CSN values, and Start and Cancel
 * buttons. Pressing Start turns the selected radio button and its text field into an option
 * string. That string goes to the network services manager together with the host, port and URI
 * from the stored GDSCURI, and the dialog is then disposed. Cancel disposes the dialog without
 * starting anything.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.api.GDSCNetworkServicesMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class StartReplicatDialog extends JDialog {
	private JPanel MainPanel;
	private JButton cancelButton;
	private JRadioButton aftercsnRadio;
	private JRadioButton atcsnRadio;
	private JRadioButton skipTransactionRadio;
	/**
	 * Keeps at most one of the three radio buttons selected; none is selected at first, and with
	 * none selected Start uses the call that takes no option.
	 */
	private ButtonGroup buttonGroup;
	private JTextField aftercsnText;
	private JTextField atcsnText;
	private JButton startButton;
	private GDSCNetworkServicesMan networkServicesMan;
	private GDSCURI gdscURI;
	/**
	 * Keywords that open the option string sent to start; the two CSN keywords are followed by a
	 * space and the content of their text field.
	 */
	private static final String SKIP_TRANSACTION_REPLICAT_OPTION = "SKIPTRANSACTION";
	private static final String ATCSN_REPLICAT_OPTION = "ATCSN";
	private static final String AFTERCSN_REPLICAT_OPTION = "AFTERCSN";

    static Logger log = Logger.getLogger(StartReplicatDialog.class);

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				JFrame frame = new JFrame();
				StartReplicatDialog inst = new StartReplicatDialog(frame);
				inst.setVisible(true);
			}
		});
	}

	/**
	 * Creates the dialog under the given frame but leaves networkServicesMan and gdscURI unset;
	 * only the other constructor assigns those.
	 */
	public StartReplicatDialog(JFrame frame) {
		super(frame, "Start Replicat Options");
		setModal(true);
		initGUI();
	}

	/**
	 * Stores the manager and the URI that the Start handler reads; no owner frame is passed here.
	 */
	public StartReplicatDialog(GDSCNetworkServicesMan networkServicesMan, GDSCURI gdscuri) {
		
		// keeping reference for the starting replicats 
		// keeping the gdscURI for server connection information
		
		this.networkServicesMan = networkServicesMan;		
		this.gdscURI = gdscuri;
		
		setTitle("Start Replicat Options");
		setModal(true);
		initGUI();
	}

	private void initGUI() {
		try {
				MainPanel = new JPanel();
				buttonGroup = new ButtonGroup();
				getContentPane().add(MainPanel, BorderLayout.CENTER);
				GridBagLayout MainPanelLayout = new GridBagLayout();
				// Four columns and four rows: row 0 holds Skip Transaction alone, rows 1 and 2
				// pair a radio button with its CSN field, and row 3 holds Start and Cancel. Only
				// the last row has vertical weight, so it takes any extra height.
				MainPanelLayout.columnWidths = new int[] {7, 7, 7, 7};
				MainPanelLayout.rowHeights = new int[] {46, 25, 28, 7};
				MainPanelLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
				MainPanelLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
				MainPanel.setLayout(MainPanelLayout);
				MainPanel.setPreferredSize(new java.awt.Dimension(455, 270));
				{
					startButton = new JButton();
					MainPanel.add(startButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 0, 0));
					startButton.setText("Start");
				}
				{
					cancelButton = new JButton();
					MainPanel.add(cancelButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 30), 0, 0));
					cancelButton.setText("Cancel");
				}
				{
					atcsnText = new JTextField();
					MainPanel.add(atcsnText, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					aftercsnText = new JTextField();
					MainPanel.add(aftercsnText, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					skipTransactionRadio = new JRadioButton();
					buttonGroup.add(skipTransactionRadio);
					MainPanel.add(skipTransactionRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 5, 0, 0), 0, 0));
					skipTransactionRadio.setText("Skip Transaction");
				}
				{
					atcsnRadio = new JRadioButton();
					buttonGroup.add(atcsnRadio);
					MainPanel.add(atcsnRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
					atcsnRadio.setText("ATCSN");
				}
				{
					aftercsnRadio = new JRadioButton();
					buttonGroup.add(aftercsnRadio);
					MainPanel.add(aftercsnRadio, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
					aftercsnRadio.setText("AFTERCSN");
				}

							startButton.setActionCommand("start");
							startButton.addActionListener(new ActionListener() {
				
								public void actionPerformed(ActionEvent e) {
								
										try {
											// based off of which radio button is selected 
											// send the appropriate replicat options. 
											if(skipTransactionRadio.isSelected())
											{
												networkServicesMan.start(gdscURI.getHost(), gdscURI.getPort(),gdscURI, SKIP_TRANSACTION_REPLICAT_OPTION);
											}
											else if(atcsnRadio.isSelected())
											{
												// Builds the option from the keyword and the field
												// text as typed; for example, the text 12345 gives
												// "ATCSN 12345".
												networkServicesMan.start(gdscURI.getHost(), gdscURI.getPort(),gdscURI, ATCSN_REPLICAT_OPTION + " " +atcsnText.getText());
											}
											else if(aftercsnRadio.isSelected())
											{
												networkServicesMan.start(gdscURI.getHost(), gdscURI.getPort(),gdscURI, AFTERCSN_REPLICAT_OPTION + " " +aftercsnText.getText());
											}
											else
											{
												// No radio button is selected, so the process starts
												// without an option string.
												networkServicesMan.start(gdscURI.getHost(), gdscURI.getPort(),gdscURI);	
											}
										} 
										catch (Exception ex) {
											// failed to start replicat node
											log.error("Failed o start replicat process from Replicat Options Dialog");
											// Errors from start are logged and shown to the user
											// in a message box instead of propagating.
											JOptionPane.showMessageDialog(MainPanel, ex.getMessage(),GUIService.getLocalizedString("NGNODE_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
										}
										// Reached whether the start succeeded or failed, so
										// pressing Start closes the dialog in both cases.
										dispose();
										
								}
							});
				// cancel button will close the dialog
				
							cancelButton.setActionCommand("cancel");
							cancelButton.addActionListener(new ActionListener() {
				
								public void actionPerformed(ActionEvent e) {
									dispose();
								}
							});
			// No pack is called, so this fixed size, not MainPanel's preferred 455x270, decides
			// the window size.
			setSize(292, 180);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
