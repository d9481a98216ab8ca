package android.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A parser which read a playlist from a M3U file
 */
public class M3uParser implements PlaylistParser {

  private final BufferedReader reader;

  public M3uParser(File fileToParse) throws FileNotFoundException {
    reader = new BufferedReader(new FileReader(fileToParse), 1024);
  }

  /**
   * Return a List of the stream URL's in the playlist
   *
   * @return List of String Urls
   */
  @Override
  public List<String> getUrls() {

    // Each accepted line is added untrimmed. The reader is read through once, so a later call
    // returns an empty list.
    List<String> result = new LinkedList<String>();
    String line;

    // Reading stops at a read error, with the URLs read until then
    while (true) {
      // URLs collected before an IOException are kept and returned.
      try {
        while ((line = reader.readLine()) != null) {
          if (isUrl(line)) {
            result.add(line);
          }
        }
        return result;
      } catch (IOException e) {
        e.printStackTrace();
        return result;
      }
    }
  }


  /**
   * Check if a line is a URL
   *
   * @param line The string line to be analysed
   * @return true if the the parameter line is a URL, otherwise return false.
   */
  public boolean isUrl(String line) {
    line = line.trim();
    return line.length() > 0 && (line.charAt(0) != '#') && (line.charAt(0) != '<');
  }
}
