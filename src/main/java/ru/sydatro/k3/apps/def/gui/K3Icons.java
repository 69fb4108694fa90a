/*
 * Provides a lazily created shared set of icons loaded from the classpath, kept in 24 and 16 size
 * arrays indexed by the int constants below. Both arrays are filled when the single instance is
 * built on the first getK3Icons call, so every listed image is loaded at that moment. getOtherIcon
 * instead loads any named resource on demand.
 */
package ru.sydatro.k3.apps.def.gui;

import javax.swing.ImageIcon;

import ru.sydatro.util.FileMng;

/**
 * Пиктограммы, используемые "соглашением".
 *
 */
public class K3Icons {

  /**
   * Synchronized so that concurrent first calls build only one instance and load the images only
   * once.
   */
  public static synchronized K3Icons getK3Icons() {
    if (k3Icons == null) {
      k3Icons = new K3Icons();
    }
    return k3Icons;
  }

  /**
   * imageIndex must be one of the constants, 0 to 26; any other value throws
   * ArrayIndexOutOfBoundsException. For example, get24Icon(SAVE_ICON) returns element 2, loaded
   * from Save24.gif.
   */
  public ImageIcon get24Icon(int imageIndex) {
    return icons24[imageIndex];
  }

  /**
   * Uses the same indexing as get24Icon. EXIT_ICON here gives the Stop16.gif image, while the 24
   * array uses Exit24.gif for that index.
   */
  public ImageIcon get16Icon(int imageIndex) {
    return icons16[imageIndex];
  }

  /**
   * Nothing is kept between calls: each call asks FileMng to load the named classpath resource
   * again.
   */
  public ImageIcon getOtherIcon(String iconName) {
    return FileMng.getImageFromClassPath(iconName);
  }

  /**
   * Each constant is the position of one icon in both icons24 and icons16, so the two arrays must
   * keep the same order and the same length of 27 entries. Adding an icon needs a constant with
   * the next index, 27, and an entry appended to each array at that position.
   */
  public static final int NEW_ICON = 0;
  public static final int LOAD_ICON = 1;
  public static final int SAVE_ICON = 2;
  public static final int REFRESH_ICON = 3;
  public static final int ROLLBACK_ICON = 4;
  public static final int EXIT_ICON = 5;
  public static final int ADD_ICON = 6;
  public static final int DELETE_ICON = 7;
  public static final int TABRENUM_ICON = 8;
  public static final int PRINT_ICON = 9;
  public static final int ORA_FORMS_ICON = 10;
  public static final int ORA_REPORTS_ICON = 11;
  public static final int ROW_DELETE_ICON = 12;
  public static final int BACK_ICON = 13;
  public static final int FORWARD_ICON = 14;
  public static final int KEY_ICON = 15;
  public static final int IMPORT_ICON = 16;
  public static final int PREFERENCES_ICON = 17;
  public static final int EXPAND_ICON=18;
  public static final int COLLAPSE_ICON=19;
  public static final int CUT_ICON=20;
  public static final int COPY_ICON=21;
  public static final int PASTE_ICON=22;
  public static final int CHECK_ICON=23;
  public static final int SAVE_AS_ICON=24;
  public static final int SAVE_ALL_ICON=25;
  public static final int FIND_ICON=26;

  /**
   * Mostly 24-size files, but the entries at ORA_FORMS_ICON and ORA_REPORTS_ICON load the files
   * named with 32. CHECK_ICON loads Check16.gif, the same file as in icons16.
   */
  private final ImageIcon[] icons24 = {
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/New24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Open24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Save24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Refresh24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Undo24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Exit24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Add24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Delete24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Renum24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Print24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/oraFrm32.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/oraRps32.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/RowDelete24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Back24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Forward24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/key24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Import24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Preferences24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Expand16.gif"), // !!! Не 24
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Collapse16.gif"), // !!! Не 24
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Cut24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Copy24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Paste24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Check16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/SaveAs24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/SaveAll24.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Find24.gif")
  };

  /**
   * Element order mirrors icons24 entry for entry, so any constant reads the matching smaller
   * image.
   */
  private final ImageIcon[] icons16 = {
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/New16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Open16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Save16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Refresh16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Undo16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Stop16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Add16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Delete16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Renum16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Print16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/oraFrm16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/oraRps16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/RowDelete16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Back16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Forward16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/key16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Import16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Preferences16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Expand16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Collapse16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Cut16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Copy16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Paste16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Check16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/SaveAs16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/SaveAll16.gif"),
      FileMng.getImageFromClassPath("ru/sydatro/k3/icons/Find16.gif")
  };

  /**
   * Set once by getK3Icons and never cleared, so all callers share one instance, and its loaded
   * arrays, for as long as the class is loaded.
   */
  private static K3Icons k3Icons;

  /**
   * Private, so the only instance comes through getK3Icons.
   */
  private K3Icons() {
  }
}
