package android.util;

import java.util.List;

/**
 * A generic parser interface to read a playlist
 */
public interface PlaylistParser {
  /**
   * Both parsers here return URLs in file order, reading their file once.
   */
  List<String> getUrls();
}
