package fr.talviren.rfpodcasts.util;

public class StringUtil {

    /**
     * True for a search word that adds no condition to the query: null, blank, or three
     * characters or fewer (the search only looks for words longer than three characters).
     */
    public static boolean isStringToIgnore(String s) {
        return s == null || s.trim().length() <= 3;
    }
}
