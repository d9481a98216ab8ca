// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EParamChecker: the
// null check its classes run on their arguments.
package mme.mobile.tag;

final class EParamChecker
{
    private EParamChecker() { }

    static void checkPointer(Object pointer, String name) throws NullPointerException
    {
        if (pointer == null)
            throw new NullPointerException(name + " is null.");
    }
}
