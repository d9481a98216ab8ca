package fr.talviren.androidtoolbox.stringutils;

public class StringFormatter {

  /**
   * @return true for a null or empty string
   */
  public static boolean isNull(String text) {
    return text == null || text.isEmpty();
  }
}
