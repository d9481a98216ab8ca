// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EStmTagData: the tag
// data of a streaming hit. Plain: it keeps nothing; getters give null or 0, generateID null.
package mme.mobile.tag;

final class EStmTagData extends ETagData
{
    EStmTagData(String serial) { }

    static String generateID() { return null; }

    final EStmPositionCallback getStmPositionCB() { return null; }
    final void setStmPositionCB(EStmPositionCallback stmPositionCB) { }

    final String getVideoID() { return null; }
    final void setVideoID(String videoID) { }

    final int getHitRank() { return 0; }
    final void setHitRank(int hitRank) { }

    final EVideoState getVideoCurrentState() { return null; }
    final EVideoState getVideoLastState() { return null; }
    final void setVideoCurrentState(EVideoState videoState) { }

    final EHitMode getHitMode() { return null; }
    final void setHitMode(EHitMode hitMode) { }

    final void setVideoCurrentPosition(int position) { }

    final void majOldPosition(EStmTagData previous) { }
}
