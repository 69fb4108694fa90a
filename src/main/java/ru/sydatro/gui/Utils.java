package ru.sydatro.gui;

import java.awt.Component;

import javax.swing.JInternalFrame;

/**
 * Placement of components on their parents.
 */
public class Utils {

  private Utils() {
  }

  public static void centerInternalFrameOverParentComponent(Component parent, JInternalFrame f) {
    f.setLocation(Math.max(0, (parent.getWidth() - f.getWidth()) / 2),
                  Math.max(0, (parent.getHeight() - f.getHeight()) / 2));
  }

  /**
   * Moves c so that as much of it as fits lies inside the parent, its top left corner first.
   */
  public static void ensureComponentVisibleOnParent(Component parent, Component c) {
    int x = Math.max(0, Math.min(c.getX(), parent.getWidth() - c.getWidth()));
    int y = Math.max(0, Math.min(c.getY(), parent.getHeight() - c.getHeight()));
    c.setLocation(x, y);
  }
}
