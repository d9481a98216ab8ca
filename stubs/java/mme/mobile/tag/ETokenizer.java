// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class ETokenizer: splits the
// authorization server's answer into key/value pairs. Plain: it splits nothing; gives null.
package mme.mobile.tag;

import java.util.Vector;

final class ETokenizer
{
    static Vector tokenizeParameters(String s, char pairSeparator, char keyValueSeparator) { return null; }
}
