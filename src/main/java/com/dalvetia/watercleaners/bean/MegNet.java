package com.dalvetia.watercleaners.bean;

/**
 * EventBus event that BaseActivity posts when the network state changes, and that every
 * registered BaseActivity receives to show or hide its "no network" bar.
 */
public class MegNet {
    private boolean connected;

    public MegNet(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
