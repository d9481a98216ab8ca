/*
 * Small working replacement for the PugNotification library: the simple (text) notification that
 * Load.simple() gives, posted by build().
 */
package br.com.goncalves.pugnotification.notification;

public class Simple {

    private final Load load;

    Simple(Load load) {
        this.load = load;
    }

    public void build() {
        load.post();
    }
}
