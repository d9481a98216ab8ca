/*
 * Holds the permission string the splash screen requires of senders of its download broadcasts.
 */
package fr.talviren.rfpodcasts;

/**
 * Constant class declaring rights
 */

public final class Manifest {

    public static final class permission {

        public static final String INTERNAL_BROADCAST = "fr.talviren.rfpodcasts.batch.permission.INTERNAL_BROADCAST";
    }
}
