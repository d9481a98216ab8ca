// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): the common type of RPC messages.
package com.bellemex.wisper.messagetype;

public abstract class AbstractMessage {
}
