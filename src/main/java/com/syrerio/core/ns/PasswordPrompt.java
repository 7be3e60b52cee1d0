/*
 * Shows a Swing window with a prompt, a password field and OK/Cancel buttons, and blocks the
 * calling thread until the user answers. The constructor builds and sizes the window once.
 * getPassword shows it and waits on this object's monitor. actionPerformed or the window-closing
 * listener calls notify to release that wait. Only OK or Enter stores the typed text; cancel or
 * close leaves the result null.
 */
package com.syrerio.core.ns;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordPrompt implements ActionListener
{
    private static final String sClassRevision =
        "$Revision: @(#)08 1.1 orb/src/com/syrerio/core/ns/PasswordPrompt.java, mm_orb, tks_1.1.0 00/12/11 20:34:09 $"; //$NON-NLS-1$

    /**
     * Reset to null by each getPassword call, so cancel or close returns null rather than an
     * earlier answer.
     */
    private String password;

    private JFrame frame;
	private Container cPane;
    private JLabel label;
    private JPasswordField pwField;
    private JButton okButton;
    private JButton cancelButton;
    
    private static final String defaultOkButtonText  = "Ok";     //$NON-NLS-1$
    private static final String defaultCancelButtonText = "Cancel"; //$NON-NLS-1$
    private static final String defaultTitle = "Password Prompt"; //$NON-NLS-1$
    private static final String defaultPrompt = "Enter password:"; //$NON-NLS-1$

    private static final String bundleName = "com.syrerio.core.ns.PasswordPrompt"; //$NON-NLS-1$
    private static final String titleKey = "PW_PROMPT_TITLE"; //$NON-NLS-1$
    private static final String promptKey = "PW_PROMPT_TEXT"; //$NON-NLS-1$
    private static final String okTextKey = "PW_PROMPT_OK_BUTTON_TEXT"; //$NON-NLS-1$
    private static final String cancelTextKey = "PW_PROMPT_CANCEL_BUTTON_TEXT"; //$NON-NLS-1$

    /**
     * Refers to this instance so the anonymous window listener, whose own this is the adapter,
     * locks and notifies the monitor that waitForPassword waits on.
     */
    PasswordPrompt pwPrompt;

    private ResourceBundle bundle;

    /**
     * Pixel values used only to size the frame: the gap per row, the margin on each side, and room
     * for the title bar.
     */
    private int vSpacing = 0;
    private int hSpacing = 10;
    private int titleHeight = 20;

    public PasswordPrompt(String userid)
    {
        pwPrompt = this;

        bundle = ResourceBundle.getBundle(bundleName);

        String prompt = bundle.getString(promptKey);
		if (prompt == null) prompt = defaultPrompt;
        // Replaces only the first "{0}", skipping its three characters; e.g. "Password for {0}:"
        // with "bob" becomes "Password for bob:".
        int subPos = prompt.indexOf("{0}");
        if (subPos >= 0)
            prompt = prompt.substring(0, subPos) + userid + prompt.substring(subPos+3);
        label = new JLabel(prompt);

        pwField = new JPasswordField();
        pwField.addActionListener(this);

        JPanel buttons = new JPanel(new FlowLayout());
        String okText = bundle.getString(okTextKey);
		if (okText == null) okText = defaultOkButtonText;
        okButton = new JButton(okText);
        okButton.addActionListener(this);
        buttons.add(okButton);

        String cancelText = bundle.getString(cancelTextKey);
		if (cancelText == null) cancelText = defaultCancelButtonText;
        cancelButton = new JButton(cancelText);
        cancelButton.addActionListener(this);
        buttons.add(cancelButton);

        String title = bundle.getString(titleKey);
		if (title == null) title = defaultTitle;
        frame = new JFrame(title);
		cPane = frame.getContentPane();

        int height = label.getPreferredSize().height;
        int tHeight = pwField.getPreferredSize().height; 
        if (height < tHeight) height = tHeight;
        tHeight = buttons.getPreferredSize().height;
        if (height < tHeight) height = tHeight;
        // Three rows of the tallest component plus gaps and title; with a tallest row of 25 this
        // gives 3*25+0+20 = 95.
        height = 3 * height + 4 * vSpacing + titleHeight;

        int width = label.getPreferredSize().width;
        int tWidth = cPane.getFontMetrics(cPane.getFont()).stringWidth(label.getText());
        if (width < tWidth) width = tWidth; 
        // The field is made at least as wide as twenty mask characters.
        tWidth = cPane.getFontMetrics(cPane.getFont()).stringWidth("********************");  
        if (width < tWidth) width = tWidth; 
        tWidth = buttons.getPreferredSize().width;
        if (width < tWidth) width = tWidth; 

        // e.g. a widest component of 280 gives a frame 300 wide.
        width = width + 2 * hSpacing;

        frame.setSize(width, height);
        frame.setResizable(false);
        int sWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int sHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        // Centers the frame and pins an oversized window at 0; e.g. a 1024-wide screen and a
        // 300-wide frame give (1024-300)/2 = 362.
        int hPos = (sWidth - width) / 2;
        if (hPos < 0) hPos = 0;
        int vPos = (sHeight - height) / 2;
        if (vPos < 0) vPos = 0;
        frame.setLocation(hPos, vPos);
        
        // One column of three equal rows, matching the three-row height computed above.
        cPane.setLayout(new GridLayout(3, 1));

        cPane.add(label);
        pwField.setSize(width-2*hSpacing, pwField.getPreferredSize().height);
        cPane.add(pwField);
		cPane.add(buttons);

        WindowAdapter wa = new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                synchronized (pwPrompt)
                {
                    pwPrompt.notify();
                }
            }
        };

        frame.addWindowListener(wa);
    }

    /**
     * Runs on the event dispatch thread, and holding the monitor lets notify wake the waiting
     * caller. Pressing Enter in the field counts as OK.
     */
    public synchronized void actionPerformed(ActionEvent aEvent)
    {
        if (aEvent.getSource() == okButton ||
            aEvent.getSource() == pwField)
            {
                password = new String(pwField.getPassword());
                notify();
            }
        else if (aEvent.getSource() == cancelButton)
        {
            notify();
        }
    }

    /**
     * Must not run on the event dispatch thread, because waiting there would block the events that
     * end the wait. The frame is only hidden afterward, so the prompt can be shown again.
     */
    public String getPassword()
    {
        password = null;

        pwField.requestFocus();

        frame.setVisible(true);

        waitForPassword();

        frame.setVisible(false);

        return password;
    }


    public static void main(String[] args)
    {
        String userid = "Administrator";

        System.out.println("Testing getPassword...");
        PasswordPrompt pp = new PasswordPrompt(userid);
        String pw;
        // Loop until a non-blank password is returned or
        // null is returned.
        while (true) 
        {
            // An empty string means OK with no input and reprompts; null means cancel or close.
            pw = pp.getPassword();
            if (pw == null)
            {
                System.out.println("Dialog closed or cancelled.");
                break;
            }
            if (!pw.equals("")) 
                break;
            System.out.println ("No password entered... reprompting.");
        }
        System.out.println ("Password entered for " + userid + ": " + pw);

        // Ends the JVM, since the hidden frame is never disposed.
        System.exit(0);
    }

    /**
     * Returns after one notify. Any exception, including interruption, is swallowed, and the
     * caller then returns whatever password holds.
     */
    private synchronized void waitForPassword()
    {
        try
        {
            wait();
        }
        catch (Exception e)
        {
        }
    }
}
