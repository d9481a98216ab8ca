// Stand-in for the ad SDK's missing class AbstractMessage (its RPC bridge): plain, empty.
package com.bellemex.wisper.messagetype;

public abstract class AbstractMessage {
}
