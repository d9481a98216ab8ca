// Stand-in for the mme.mobile.tag audience-measurement SDK's missing interface
// EStmPositionCallback: asked by the polling thread for the stream's current position.
package mme.mobile.tag;

interface EStmPositionCallback
{
    int getPosition();
}
