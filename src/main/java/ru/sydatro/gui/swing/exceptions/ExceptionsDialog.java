/*
 * Uncaught throwables are collected as stack traces in a read-only text area, each appended after
 * the earlier ones, and the non-modal dialog pops up on the event thread. The caller supplies the
 * exit button, which sits beside Close.
 */
package ru.sydatro.gui.swing.exceptions;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows, with its trace, every exception that no code catches, in any thread, from its
 * construction on. Closing only hides it until the next error.
 */
@SuppressWarnings({"serial"})
public class ExceptionsDialog extends JDialog {

  protected final JButton exitButton;
  private final JTextArea traces = new JTextArea(20, 80);

  public ExceptionsDialog(JFrame owner, String title, JButton exitButton) {
    // False makes the dialog modeless, so the window behind it stays usable while errors are
    // shown.
    super(owner, title, false);
    this.exitButton = exitButton;
    traces.setEditable(false);
    getContentPane().add(new JScrollPane(traces), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.add(new JButton(new AbstractAction("Закрыть") {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    }));
    buttons.add(exitButton);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(owner);
    // This replaces the JVM-wide default handler, so threads without their own handler report here
    // and a dialog built later takes over.
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      public void uncaughtException(Thread t, final Throwable ex) {
        // The handler may run on any thread, so the Swing work is posted to the event dispatch
        // thread; ex is final so the runnable can capture it.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            showException(ex);
          }
        });
      }
    });
  }

  private void showException(Throwable ex) {
    StringWriter trace = new StringWriter();
    // The trace is printed into a StringWriter, causes included, to get it as text.
    ex.printStackTrace(new PrintWriter(trace));
    // The extra newline keeps one trace apart from the next.
    traces.append(trace.toString() + "\n");
    setVisible(true);
  }
}
