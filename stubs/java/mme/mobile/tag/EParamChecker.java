// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EParamChecker: the
// null check its classes run on their arguments. Plain: it checks nothing.
package mme.mobile.tag;

final class EParamChecker
{
    static void checkPointer(Object pointer, String name) throws NullPointerException { }
}
