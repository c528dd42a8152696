/*
 * Exposes one permission name string as a constant in a nested class.
 */
package com.torvotor.basestation;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.torvotor.basestation.permission.C2D_MESSAGE";
    }
}
