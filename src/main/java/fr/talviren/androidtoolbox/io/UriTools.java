package fr.talviren.androidtoolbox.io;

import android.content.Context;
import android.os.Build;

import fr.talviren.androidtoolbox.android.VersionTools;

public class UriTools {

  /**
   * Generate a User-Agent compliant with specs
   *
   * @param context     Application context
   * @param productName Product name
   * @return String containing the User-Agent to use in the request header
   */
  public static String generateUserAgent(Context context, String productName) {
    // Format is product/versionName, Android/release. For example, product MyApp, version 2.1.0 on
    // Android 9 gives "MyApp/2.1.0, Android/9".
    return productName +
        "/" +
        VersionTools.getVersionName(context) +
        ", Android/" +
        Build.VERSION.RELEASE;
  }
}
