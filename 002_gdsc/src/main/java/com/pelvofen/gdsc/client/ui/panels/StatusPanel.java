/*
 * Lays out a one-row footer with a stretching status message, three fixed-width labels for a
 * warning, the server name and the user name, and a narrow spacer under a painted resize grip.
 * setStatus repaints synchronously so its message appears at once, while setWarning swaps a
 * warning icon and text in and out. As a LoginListener it fills the server and user labels on a
 * successful login and blanks them on a failed login or a logout.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.appearance.FineBevelBorder;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * The "footer" of the client frame where status information is displayed.
 * <p/>
 * Also receives callbacks from the client application for login/logout events.
 */
public class StatusPanel extends JPanel implements LoginListener
{
    private static final long serialVersionUID = -8871606128630556200L;
    JLabel statusLabel = new JLabel();
    JLabel optionLabel1 = new JLabel();
    JLabel optionLabel2 = new JLabel();
    JLabel optionLabel3 = new JLabel();
    /**
     * Empty label that only reserves a small stretch of space at the right end, under the resize
     * grip drawn by drawResizeThumb.
     */
    JLabel thumbSpacer = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Shown beside any non-empty warning text and removed when the warning is cleared.
     */
    ImageIcon warnImage;

    public StatusPanel()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Displays a message in the status panel.
     * <p/>
     * The panel is painted synchronously.
     * 
     * @param message The message to display
     */
    public void setStatus(String message)
    {
        // Null and empty messages both become a single space so the label always has text to lay
        // out and keeps its line height instead of collapsing.
        if (message == null)
            message = " ";
        if (message.equals(""))
            message = " ";
        statusLabel.setText(message);
        // paintImmediately paints before this method returns, so the message becomes visible even
        // when the caller is a long task running on the event thread.
        paintImmediately(this.getBounds());
    }

    public void setWarning(String message)
    {
        // message must be non-null; an empty string clears both the icon and the text, and any
        // other value shows both.
        if (message.length() == 0) // clear
        {
            optionLabel1.setIcon(null);
            optionLabel1.setText("");
        } else // some warning
        {
            optionLabel1.setIcon(warnImage);
            optionLabel1.setText(message);
        }
    }

    public void setServer(String server)
    {
        optionLabel2.setText(server);
    }

    public void setUser(String user)
    {
        optionLabel3.setText(user);
    }

    private void jbInit()
        throws Exception
    {
        // One border instance is shared by all four labels, so changing it changes the look of all
        // of them.
        Border border = new FineBevelBorder(1, Color.white, Color.lightGray, new Insets(2, 2, 2, 2));
        // The icon is loaded from the root of the classpath when the panel is built.
        warnImage = new ImageIcon(StatusPanel.class.getResource("/hidewarn.gif"));

        this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        statusLabel.setBorder(border);
        statusLabel.setText(" ");
        this.setLayout(gridBagLayout1);
        optionLabel1.setBorder(border);
        // Minimum, preferred and maximum are all set to the same size, so the warning label keeps
        // 200 pixels of width however the frame is resized; the server and user labels below do
        // the same at 125 and 100.
        optionLabel1.setMaximumSize(new Dimension(200, 21));
        optionLabel1.setMinimumSize(new Dimension(200, 21));
        optionLabel1.setPreferredSize(new Dimension(200, 21));
        optionLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        optionLabel2.setBorder(border);
        optionLabel2.setMaximumSize(new Dimension(125, 21));
        optionLabel2.setMinimumSize(new Dimension(125, 21));
        optionLabel2.setPreferredSize(new Dimension(125, 21));
        optionLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        optionLabel3.setBorder(border);
        optionLabel3.setMaximumSize(new Dimension(100, 21));
        optionLabel3.setMinimumSize(new Dimension(100, 21));
        optionLabel3.setPreferredSize(new Dimension(100, 21));
        optionLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        // The status label has weightx 1.0 and the spacer 0.05, and the fixed labels have 0, so
        // extra width is split about 20 to 1; for example, 210 spare pixels give 200 to the status
        // text and 10 to the spacer.
        this.add(
            statusLabel,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 2),
                0,
                0));
        this.add(
            optionLabel1,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 2),
                0,
                0));
        this.add(
            optionLabel2,
            new GridBagConstraints(
                2,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 2),
                0,
                0));
        this.add(
            optionLabel3,
            new GridBagConstraints(
                3,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));
        this.add(
            thumbSpacer,
            new GridBagConstraints(
                4,
                0,
                1,
                1,
                0.05,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));
    }

    @Override
    public void paintComponent(Graphics g)
    {
        // The grip is drawn after the normal background paint so that the background does not
        // cover it.
        super.paintComponent(g);
        drawResizeThumb(g);
    }

    /**
     * Draws three diagonal stripes in the bottom-right corner, each a highlight line followed by
     * two shadow lines one pixel below it. For a 100x20 panel the first highlight runs from
     * (86,17) to (97,6); each later stripe starts 4 pixels further right and ends 4 pixels lower,
     * giving (90,17)-(97,10) and (94,17)-(97,14), so the stripes shorten toward the corner.
     */
    private void drawResizeThumb(Graphics g)
    {
        Color oldColor = g.getColor();
        Color shadow = SystemColor.controlShadow;
        Color highlight = SystemColor.controlLtHighlight;
        int height = this.getHeight();
        int width = this.getWidth();
        int x1 = width - 14,
            y1 = height - 3,
            x2 = width - 3,
            y2 = height - 14;

        g.setColor(highlight);
        g.drawLine(x1, y1, x2, y2);
        g.setColor(shadow);
        // Each shadow line keeps the same end points except for a 1 or 2 pixel shift of both its
        // start and end, which gives a 3-pixel-thick stripe.
        g.drawLine(x1 + 1, y1, x2, y2 + 1);
        g.drawLine(x1 + 2, y1, x2, y2 + 2);

        // Only x1 and y2 move, so every stripe still ends on the same bottom row y1 and the same
        // right column x2.
        x1 += 4;
        y2 += 4;
        g.setColor(highlight);
        g.drawLine(x1, y1, x2, y2);
        g.setColor(shadow);
        g.drawLine(x1 + 1, y1, x2, y2 + 1);
        g.drawLine(x1 + 2, y1, x2, y2 + 2);

        x1 += 4;
        y2 += 4;
        g.setColor(highlight);
        g.drawLine(x1, y1, x2, y2);
        g.setColor(shadow);
        g.drawLine(x1 + 1, y1, x2, y2 + 1);
        g.drawLine(x1 + 2, y1, x2, y2 + 2);
        // The caller's colour is restored so painting that happens after this call is not affected
        // by the grip colours.
        g.setColor(oldColor);
    }// drawResizeThumb

    // ------------------------------------------------------------- LoginListener implementation
    public void loginSucceded(LoginInfo creds, Object session)
    {
        // The labels show the server name and user id taken from the credentials that just logged
        // in.
        setServer(creds.getChoosenServerName());
        setUser(creds.getUserid());
    }

    public void loginFailed(LoginInfo creds, String msg)
    {
        // A failed login clears both labels, the same way a logout does, so old values from an
        // earlier session are not left on screen.
        setServer("");
        setUser("");
    }

    public void logoutSucceded()
    {
        setServer("");
        setUser("");
    }
}
