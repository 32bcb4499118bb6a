/*
 * An undecorated dialog that shows only an image loaded from the given resource path and is sized
 * to fit it. showWindow centres and shows it, modal by default. hideWindow only hides it, while
 * closeWindow also disposes it.
 */
package com.evviza.ui;

import java.awt.Graphics;
import java.awt.Image;

import com.webdesk.swing.common.util.ResourceUtil;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class WelcomeWindow extends JDialog
{
    private static final long serialVersionUID = 1L;

    public WelcomeWindow(String url, JFrame frame)
    {
        super(frame);
        setUndecorated(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        final ImageIcon imageIcon = ResourceUtil.getIcon(url);
        JPanel panel = new JPanel()
        {
            @Override
            protected void paintComponent(Graphics g)
            {
                Image image = imageIcon.getImage();
                // Draws the image at the origin at its own size, matching the dialog size set
                // below.
                g.drawImage(image, 0, 0,imageIcon.getIconWidth(), imageIcon
                                .getIconHeight(), null);
            }
        };
        setSize(imageIcon.getIconWidth(), imageIcon.getIconHeight());
        getContentPane().add(panel);
    }

    public void showWindow()
    {
        showWindow(true);
    }

    public void showWindow(boolean model)
    {
        // Modality is set before setVisible, because a modal dialog's setVisible(true) blocks
        // until the dialog is hidden.
        setModal(model);
        ResourceUtil.moveWindowToCenter(this);
        setVisible(true);
    }

    public void hideWindow()
    {
        setVisible(false);
    }

    public void closeWindow()
    {
        setVisible(false);
        dispose();
    }
}
