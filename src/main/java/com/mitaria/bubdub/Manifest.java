/*
 * Holds the name of the app's own C2D_MESSAGE permission as a constant.
 */
package com.mitaria.bubdub;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mitaria.bubdub.permission.C2D_MESSAGE";
    }
}
