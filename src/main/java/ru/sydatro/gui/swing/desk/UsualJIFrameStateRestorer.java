package ru.sydatro.gui.swing.desk;

import javax.swing.JInternalFrame;

/**
 * Builds a frame again from the content state that a UsualJIFrameStateServer gave.
 */
public abstract class UsualJIFrameStateRestorer {
  /**
   * Null leaves the frame out.
   */
  protected abstract JInternalFrame createJInternalFrame(Object frameContentState);
}
