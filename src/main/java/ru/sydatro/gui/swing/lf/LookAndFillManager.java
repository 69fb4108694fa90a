package ru.sydatro.gui.swing.lf;

import java.util.ArrayList;
import java.util.List;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Holds one instance of each installed look and feel that this platform supports, the one in
 * force at the first call among them, so that an instance can be compared with
 * UIManager.getLookAndFeel().
 */
public class LookAndFillManager {

  private static LookAndFillManager manager;

  private final LookAndFeel[] lookAndFeels;

  /**
   * The saved name is applied by the caller, which picks it among the instances given.
   */
  public static synchronized LookAndFillManager getLookAndFillManager(String savedLFName) {
    if (manager == null)
      manager = new LookAndFillManager();
    return manager;
  }

  /**
   * UIManager builds each instance, since the platform's own looks and feels are not open to
   * other modules; the one in force is set back at the end.
   */
  private LookAndFillManager() {
    LookAndFeel current = UIManager.getLookAndFeel();
    UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
    List lfs = new ArrayList();
    for (int i = 0; i < infos.length; i++) {
      if (current != null && current.getClass().getName().equals(infos[i].getClassName())) {
        lfs.add(current);
        continue;
      }
      try {
        UIManager.setLookAndFeel(infos[i].getClassName());
        lfs.add(UIManager.getLookAndFeel());
      }
      catch (Exception ex) {}
    }
    try {
      UIManager.setLookAndFeel(current);
    }
    catch (Exception ex) {}
    lookAndFeels = (LookAndFeel[]) lfs.toArray(new LookAndFeel[lfs.size()]);
  }

  public LookAndFeel[] getAvailableLookAndFeels() {
    return lookAndFeels;
  }
}
