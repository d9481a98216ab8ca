// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class ECntTagData: the tag
// data of a content (page) hit.
package mme.mobile.tag;

final class ECntTagData extends ETagData
{
    ECntTagData(String serial) { super(serial); }
}
