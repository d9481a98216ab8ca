// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EEnum: base of the SDK's
// int-coded enum classes (EConnectivity, ERights, ...). Plain: it keeps each constant's code.
package mme.mobile.tag;

abstract class EEnum
{
    final int value;

    EEnum(int value) { this.value = value; }

    final int getValue() { return value; }
}
