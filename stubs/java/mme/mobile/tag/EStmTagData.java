// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EStmTagData: the tag
// data of a streaming hit (video id, hit rank, current and last state, hit mode, positions).
package mme.mobile.tag;

import java.util.UUID;

final class EStmTagData extends ETagData
{
    private EStmPositionCallback stmPositionCB;
    private String videoID;
    private int hitRank;
    private EVideoState videoCurrentState;
    private EVideoState videoLastState;
    private EHitMode hitMode = EHitMode.STATE;
    private int videoCurrentPosition;
    private int videoOldPosition;

    EStmTagData(String serial) { super(serial); }

    static String generateID() { return UUID.randomUUID().toString(); }

    final void copy(EStmTagData tagData)
    {
        super.copy(tagData);
        stmPositionCB = tagData.stmPositionCB;
        videoID = tagData.videoID;
        hitRank = tagData.hitRank;
        videoCurrentState = tagData.videoCurrentState;
        videoLastState = tagData.videoLastState;
        hitMode = tagData.hitMode;
        videoCurrentPosition = tagData.videoCurrentPosition;
        videoOldPosition = tagData.videoOldPosition;
    }

    final EStmPositionCallback getStmPositionCB() { return stmPositionCB; }
    final void setStmPositionCB(EStmPositionCallback stmPositionCB) { this.stmPositionCB = stmPositionCB; }

    final String getVideoID() { return videoID; }
    final void setVideoID(String videoID) { this.videoID = videoID; }

    final int getHitRank() { return hitRank; }
    final void setHitRank(int hitRank) { this.hitRank = hitRank; }

    final EVideoState getVideoCurrentState() { return videoCurrentState; }
    final EVideoState getVideoLastState() { return videoLastState; }

    /** The state held so far becomes the last state, so a repeated state can be told. */
    final void setVideoCurrentState(EVideoState videoState)
    {
        videoLastState = videoCurrentState;
        videoCurrentState = videoState;
    }

    final EHitMode getHitMode() { return hitMode; }
    final void setHitMode(EHitMode hitMode) { this.hitMode = hitMode; }

    final void setVideoCurrentPosition(int position) { videoCurrentPosition = position; }

    /** The previous hit's current position becomes this hit's old position. */
    final void majOldPosition(EStmTagData previous) { videoOldPosition = previous.videoCurrentPosition; }
}
