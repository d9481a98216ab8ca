// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class ECntTagData: the tag
// data of a content (page) hit. Plain: it keeps nothing.
package mme.mobile.tag;

final class ECntTagData extends ETagData
{
    ECntTagData(String serial) { }
}
