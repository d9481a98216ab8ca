package fr.talviren.versionchecker.util;

public class StringUtils {

    /**
     * Reads a version code or an API level kept as text, e.g. "30" gives 30. A missing or
     * non-numeric value throws NumberFormatException, which the version checker turns into a
     * failed check.
     */
    public static int toInt(String value) throws NumberFormatException {
        if (value == null) {
            throw new NumberFormatException("null");
        }
        return Integer.parseInt(value.trim());
    }
}
