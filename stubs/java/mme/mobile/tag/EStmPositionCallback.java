// Stand-in for the mme.mobile.tag audience-measurement SDK's missing interface
// EStmPositionCallback: asked for the stream's current position. Plain: only the method declared.
package mme.mobile.tag;

interface EStmPositionCallback
{
    int getPosition();
}
