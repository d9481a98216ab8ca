package com.talviren.player.bus;

import com.squareup.otto.Bus;

/**
 * The single Otto bus shared by the player and the app. Every post comes from the main thread.
 */
public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
