package ru.sydatro.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * File and resource helpers.
 */
public class FileMng {

  private FileMng() {
  }

  /**
   * The image at a classpath path such as "ru/sydatro/k3/icons/Save24.gif", or null when there is
   * none.
   */
  public static ImageIcon getImageFromClassPath(String path) {
    URL url = FileMng.class.getClassLoader().getResource(path);
    return url == null ? null : new ImageIcon(url);
  }
}
