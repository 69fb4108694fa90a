/*
 * The program's main window saves each desktop frame as its class and rebuilds the frame from that
 * class when restoring. The frames-list frame is taken from IFramesFrame with the desktop instead.
 */
package ru.sydatro.k3.apps.def.gui;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import ru.sydatro.NullObject;
import ru.sydatro.k3.apps.def.env.Environment;
import ru.sydatro.k3.apps.def.env.K3Environment;

/**
 * The program's main window. A frame is built again on refresh from its class, through its
 * first public constructor, which must take no parameters.
 */
@SuppressWarnings({"serial"})
public class K3MainFrame extends MainFrame {

  public K3MainFrame(Environment env) {
    super(env, "K3");
  }

  protected Object getFrameContentState(JInternalFrame frame) {
    return frame.getClass();
  }

  protected JInternalFrame createJInternalFrame(Object frameContentState) {
    if (frameContentState == IFramesFrame.class)
      return IFramesFrame.get(desktop);
    // The saved state is always the frame's class, so the cast holds for any state this window
    // produced.
    return createFrame((Class) frameContentState, NullObject.EMPTY_OBJECT_ARRAY);
  }

  protected void dropAllCachedFrames() {
    IFramesFrame.drop();
  }

  protected void doBeforeExitActions() {
    env.done();
  }

  public static void main(String[] args) throws Exception {
    // The environment is built on the main thread, so if it fails, main throws before any window
    // appears.
    final Environment env = new K3Environment();
    // The window is created and shown on the event dispatch thread, as Swing requires.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        K3MainFrame frame = new K3MainFrame(env);
        // The tool bar and menu are filled before the window is made visible.
        frame.addActions2ToolBar();
        frame.addActions2Menu();
        frame.setVisible(true);
      }
    });
  }
}
