// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class ETokenizer: splits the
// authorization server's answer ("access=full|host=...") into String[]{key, value} pairs.
package mme.mobile.tag;

import java.util.Vector;

final class ETokenizer
{
    private ETokenizer() { }

    /**
     * Cuts s at each pairSeparator, then each piece at its first keyValueSeparator. A piece with
     * no keyValueSeparator gives an empty value; empty pieces are skipped.
     */
    static Vector tokenizeParameters(String s, char pairSeparator, char keyValueSeparator)
    {
        Vector pairs = new Vector();
        int start = 0;
        while (start <= s.length())
        {
            int end = s.indexOf(pairSeparator, start);
            if (end < 0) end = s.length();
            String piece = s.substring(start, end);
            if (piece.length() > 0)
            {
                int sep = piece.indexOf(keyValueSeparator);
                if (sep < 0)
                    pairs.addElement(new String[] { piece, "" });
                else
                    pairs.addElement(new String[] { piece.substring(0, sep), piece.substring(sep + 1) });
            }
            start = end + 1;
        }
        return pairs;
    }
}
