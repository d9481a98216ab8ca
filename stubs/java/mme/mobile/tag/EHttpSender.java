// Stand-in for the mme.mobile.tag audience-measurement SDK's missing interface EHttpSender: what
// sends a GET (EAndroidHttpSender implements it). Plain: only the method declared.
package mme.mobile.tag;

interface EHttpSender
{
    String send(String uri, boolean expects200) throws NullPointerException;
}
