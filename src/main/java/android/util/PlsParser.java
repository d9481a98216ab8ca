package android.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A parser which read a playlist from a Pls file
 */
public class PlsParser implements PlaylistParser {

  private final BufferedReader reader;

  public PlsParser(File fileToParse) throws FileNotFoundException {
    reader = new BufferedReader(new FileReader(fileToParse), 1024);
  }

  /**
   * Returns a list of the stream URLs in the playlist.
   *
   * @return a list of String URLs.
   */
  @Override
  public List<String> getUrls() {

    // Lines without "http" give "" and are skipped. The reader is consumed, so a later call
    // returns an empty list.
    List<String> result = new LinkedList<String>();
    String line;

    // Reading stops at a read error, with the URLs read until then
    while (true) {
      try {
        while ((line = reader.readLine()) != null) {
          String url = parseLine(line);
          if (url != null && !url.equals("")) {
            result.add(url);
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
   * Extract a radio URL address from a line.
   * If there isn't a URL address, just return an empty String.
   *
   * @param line The String line to be parsed.
   * @return the http URL.
   */
  private String parseLine(String line) {

    if (line == null) return null;
    line = line.trim();
    if (line.indexOf("http") >= 0) {
      return line.substring(line.indexOf("http"));
    }
    return "";
  }
}
