package fr.talviren.androidtoolbox.io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsTools {

  /**
   * Get the content of specific asset file and convert it to a String variable.
   * @param context the context.
   * @param fileName the asset file name.
   * @return a String containing all the content of the asset file.
   * @throws IOException in case of IO Error.
   */
  public static String assetsFileToString(final Context context, final String fileName) throws IOException {
    // Lines are read as UTF-8 and appended without their line terminators, so an asset holding
    // "a\nb" comes back as "ab".
    StringBuilder assetFileContent = new StringBuilder();
    InputStream inputStream = context.getAssets().open(fileName);
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    String line;
    while ((line = bufferedReader.readLine()) != null) {
      assetFileContent.append(line);
    }
    bufferedReader.close();
    return assetFileContent.toString();
  }
}
