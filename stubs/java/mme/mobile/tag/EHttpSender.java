// Stand-in for the mme.mobile.tag audience-measurement SDK's missing interface EHttpSender: what
// sends a GET and gives back the answer (EAndroidHttpSender implements it).
package mme.mobile.tag;

interface EHttpSender
{
    /** The first line of the answer, or null when nothing usable came back. */
    String send(String uri, boolean expects200) throws NullPointerException;
}
