package ru.sydatro.env;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's folder under the user's home, e.g. ~/.K3Environment, and the user's profile
 * kept in it.
 */
public class ApplDirUtils {

  private final File profileFile;
  private final Properties profile = new Properties();

  public ApplDirUtils(String applName) throws ApplicationEnvironmentException, IOException {
    File dir = new File(System.getProperty("user.home"), "." + applName);
    if (!dir.isDirectory() && !dir.mkdirs())
      throw new ApplicationEnvironmentException("Не удалось создать каталог " + dir);
    profileFile = new File(dir, "profile.properties");
    if (profileFile.exists()) {
      InputStream in = new FileInputStream(profileFile);
      try {
        profile.load(in);
      }
      finally {
        in.close();
      }
    }
  }

  /**
   * Null when the property is not set.
   */
  public synchronized String getProfileProperty(String name) {
    return profile.getProperty(name);
  }

  /**
   * Sets the property and saves the profile.
   */
  public synchronized void setProfileProperty(String name, String value) throws IOException {
    profile.setProperty(name, value);
    OutputStream out = new FileOutputStream(profileFile);
    try {
      profile.store(out, null);
    }
    finally {
      out.close();
    }
  }
}
