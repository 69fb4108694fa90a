package ru.sydatro.gui.swing.desk;

import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Frames on a desktop: lists, arrangements, and their states saved and restored.
 */
public class DesktopUtils {

  private static final int CASCADE_STEP = 25;

  private DesktopUtils() {
  }

  /**
   * The visible frames, iconified ones included, front first.
   */
  public static JInternalFrame[] getVisibleFrames(JDesktopPane desktop) {
    List ret = new ArrayList();
    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++)
      if (frames[i].isVisible())
        ret.add(frames[i]);
    return (JInternalFrame[]) ret.toArray(new JInternalFrame[ret.size()]);
  }

  /**
   * The visible frames that are not iconified, front first.
   */
  private static List getOpenFrames(JDesktopPane desktop) {
    List ret = new ArrayList();
    JInternalFrame[] frames = getVisibleFrames(desktop);
    for (int i = 0; i < frames.length; i++)
      if (!frames[i].isIcon())
        ret.add(frames[i]);
    return ret;
  }

  static void select(JInternalFrame f) {
    f.moveToFront();
    try {
      f.setSelected(true);
    }
    catch (PropertyVetoException ex) {}
  }

  /**
   * Goes round the open frames: forward brings the rearmost to front, backward sends the front
   * one to the back and selects the one after it.
   */
  public static void activateNextJVisibleInternalFrame(JDesktopPane desktop, boolean forward) {
    List frames = getOpenFrames(desktop);
    if (frames.size() < 2)
      return;
    if (forward) {
      select((JInternalFrame) frames.get(frames.size() - 1));
    }
    else {
      ((JInternalFrame) frames.get(0)).moveToBack();
      select((JInternalFrame) frames.get(1));
    }
  }

  private static void normalize(JInternalFrame f) {
    try {
      f.setMaximum(false);
    }
    catch (PropertyVetoException ex) {}
  }

  /**
   * Lays the open frames one over another, each shifted down and right, keeping their order.
   */
  public static void cascadeVisibleInternalFrames(JDesktopPane desktop) {
    List frames = getOpenFrames(desktop);
    int n = frames.size();
    int w = desktop.getWidth() - (n - 1) * CASCADE_STEP;
    int h = desktop.getHeight() - (n - 1) * CASCADE_STEP;
    for (int i = 0; i < n; i++) {
      JInternalFrame f = (JInternalFrame) frames.get(n - 1 - i);
      normalize(f);
      f.setBounds(i * CASCADE_STEP, i * CASCADE_STEP, w, h);
    }
  }

  /**
   * Lays the open frames side by side in a grid that fills the desktop.
   */
  public static void tileVisibleInternalFrames(JDesktopPane desktop) {
    List frames = getOpenFrames(desktop);
    int n = frames.size();
    if (n == 0)
      return;
    int cols = (int) Math.ceil(Math.sqrt(n));
    int rows = (n + cols - 1) / cols;
    int w = desktop.getWidth() / cols;
    int h = desktop.getHeight() / rows;
    for (int i = 0; i < n; i++) {
      JInternalFrame f = (JInternalFrame) frames.get(i);
      normalize(f);
      f.setBounds((i % cols) * w, (i / cols) * h, w, h);
    }
  }

  /**
   * What is kept of a frame between saveDesktopFrames and restoreDesktopFrames.
   */
  private static class FrameState {
    Rectangle bounds;
    boolean icon;
    boolean maximum;
    boolean selected;
    boolean visible;
    Object contentState;
  }

  /**
   * The state of each frame on the desktop, front first, by frame.
   */
  public static Map saveDesktopFrames(JDesktopPane desktop, UsualJIFrameStateServer server) {
    Map ret = new LinkedHashMap();
    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++) {
      FrameState s = new FrameState();
      s.bounds = frames[i].getNormalBounds();
      s.icon = frames[i].isIcon();
      s.maximum = frames[i].isMaximum();
      s.selected = frames[i].isSelected();
      s.visible = frames[i].isVisible();
      s.contentState = server.getFrameContentState(frames[i]);
      ret.put(frames[i], s);
    }
    return ret;
  }

  /**
   * Puts frames built by the restorer back on the desktop with the states saved, the rearmost
   * first so that the order stays.
   */
  public static void restoreDesktopFrames(Map framesState, JDesktopPane desktop, UsualJIFrameStateRestorer restorer) {
    List states = new ArrayList(framesState.values());
    JInternalFrame selected = null;
    for (int i = states.size() - 1; i >= 0; i--) {
      FrameState s = (FrameState) states.get(i);
      JInternalFrame f = restorer.createJInternalFrame(s.contentState);
      if (f == null)
        continue;
      if (f.getParent() == null)
        desktop.add(f);
      f.setBounds(s.bounds);
      f.setVisible(s.visible);
      f.moveToFront();
      try {
        f.setMaximum(s.maximum);
        f.setIcon(s.icon);
      }
      catch (PropertyVetoException ex) {}
      if (s.selected)
        selected = f;
    }
    if (selected != null)
      select(selected);
  }
}
