// Part of the replacement for the console framework's Java-console shell (stand-in): the shell's start. It starts the
// ORB-library client, signs the user on (Fmk.signOn; -Dorb.xurl=//host:port names the ORB), lists the top-level tasks
// of the plug-ins on the class path and performs the one picked, each in a thread of its own (the messaging service
// after asking for its ORBs or orbsets). Closing the task window ends the shell.
//   java -Dorb.xurl=//127.0.0.1:PORT -Dorb.baseDir=... -cp ... com.syrerio.pf.jc.JcShell [user [password]]
package com.syrerio.pf.jc;

import com.objectspace.voyager.Voyager;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.Fmk;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.mcr.McrRegistry;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JcShell {

  public static void main(String[] args) throws Exception {
    String user = args.length > 0 ? args[0] : null;
    String password = args.length > 1 ? args[1] : null;
    if (password == null) {
      JTextField userField = new JTextField(user == null ? "" : user, 16);
      JPasswordField passwordField = new JPasswordField(16);
      JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
      panel.add(new JLabel("User:"));
      panel.add(userField);
      panel.add(new JLabel("Password:"));
      panel.add(passwordField);
      if (JOptionPane.showConfirmDialog(null, panel, "Sign on", JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        System.exit(1);
      user = userField.getText();
      password = new String(passwordField.getPassword());
    }
    if (!Voyager.isStarted())
      Voyager.startup();
    final IFmkContext context;
    try {
      context = new Fmk().signOn(user, password);
    } catch (Exception e) {
      System.err.println("sign-on of " + user + " failed: " + e);
      JOptionPane.showMessageDialog(null, "Sign-on failed: " + e, "Sign on", JOptionPane.ERROR_MESSAGE);
      System.exit(1);
      return;
    }
    final McrRegistry registry = McrRegistry.getDefault();
    final ISecurityContext signedOn = SecurityContextUtils.getCurrentSecurityContext();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // the tasks run as the user: their threads start from the Swing thread
        SecurityContextUtils.setCurrentSecurityContext(signedOn);
        showTasks(context, registry);
      }
    });
  }

  static void showTasks(final IFmkContext context, McrRegistry registry) {
    final JFrame frame = new JFrame("Console - " + context.getSession().getLoginName());
    McrID[] tasks = registry.getTasks();
    JPanel list = new JPanel(new GridLayout(tasks.length, 1, 4, 4));
    for (int i = 0; i < tasks.length; i++) {
      final McrID task = tasks[i];
      JButton button = new JButton(registry.getLabel(task));
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          perform(context, task);
        }
      });
      list.add(button);
    }
    frame.getContentPane().add(list, BorderLayout.CENTER);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  /** Performs a task, with the inputs the user picks (see inputs); a failure is shown to the user. */
  static void perform(final IFmkContext context, final McrID task) {
    final IFmkActivationManagerService activation =
        (IFmkActivationManagerService) context.getService(IFmkActivationManagerService.class);
    final APfResponder responder = new APfResponder() {
      protected void handleRespond() {
      }

      protected void handleThrowable() {
        getThrowable().printStackTrace();
        ((IFmkMessageService) context.getService(IFmkMessageService.class))
            .showPreFormattedMessage(context, task.getComponentName() + ": " + getThrowable(), true);
      }

      protected void handleCancelled() {
      }
    };
    new Thread("task " + task) {
      public void run() {
        try {
          FmkTransientMap inputs = inputs(context, task);
          if (inputs != null)
            activation.performAsyncAction(context, task, true, null, inputs, responder);
        } catch (Exception e) {
          responder.respondThrowable(e);
        }
      }
    }.start();
  }

  /**
   * The task TESOrbSet shows the ORBs or orbsets the user picks in ORB maintenance's chooser, as ORB maintenance asks
   * for those of the task Logs; null when the user cancels. Other tasks have no inputs.
   */
  static FmkTransientMap inputs(IFmkContext context, McrID task) throws Exception {
    FmkTransientMap inputs = new FmkTransientMap();
    if (task.getComponentName().equals("TESOrbSet")) {
      OrbMaintenanceFUImpl orbs = new OrbMaintenanceFUImpl();
      orbs.init(context);
      if (!orbs.callOrbChooser())
        return null;
      IOrbCollection chosen = orbs.getCollection();
      DataController reader = orbs.getDataController();  // the chooser's collection, read as the pages read it
      reader.startReading();                             // before its members are asked for
      while (!reader.isComplete())
        Thread.sleep(100);
      inputs.put(new FmkTransient(new McrPropertyName("Resource", "java.lang.Object"), chosen));
      inputs.put(new FmkTransient(new McrPropertyName("Name", "java.lang.String"), String.valueOf(chosen.getName())));
    }
    return inputs;
  }
}
