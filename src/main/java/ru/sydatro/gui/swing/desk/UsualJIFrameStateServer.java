package ru.sydatro.gui.swing.desk;

import javax.swing.JInternalFrame;

/**
 * Gives what is needed to build a frame's content again.
 */
public interface UsualJIFrameStateServer {
  public Object getFrameContentState(JInternalFrame frame);
}
