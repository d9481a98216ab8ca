// Stand-in for the mme.mobile.tag audience-measurement SDK's missing interface ELogger: where the
// hit manager writes its hit logs. Plain: only the method declared.
package mme.mobile.tag;

interface ELogger
{
    void log(String message, ELogLevel level);
}
