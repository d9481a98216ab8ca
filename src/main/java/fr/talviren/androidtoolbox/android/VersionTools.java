package fr.talviren.androidtoolbox.android;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionTools {

  /**
   * @return the versionName of the application, or an empty string when the package is unknown
   */
  public static String getVersionName(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }
}
