/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.app.edercmf.eafit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.app.edercmf.eafit.permission.C2D_MESSAGE";
    }
}
