package fr.talviren.androidtoolbox.stringutils;

public class StringTools {

  /**
   * Capitalise the first letter of each word
   * @return the capitalised string, "" for null
   */
  public static String wordCap(String text) {
    if (text == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder(text.length());
    boolean wordStart = true;
    for (char c : text.toCharArray()) {
      builder.append(wordStart ? Character.toUpperCase(c) : c);
      wordStart = Character.isWhitespace(c);
    }
    return builder.toString();
  }
}
