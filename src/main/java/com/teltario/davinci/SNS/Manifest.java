/*
 * Names the app's single custom permission as a string constant.
 */
package com.teltario.davinci.SNS;

public final class Manifest {
    public static final class permission {
        public static final String ALL = "com.teltario.davinci.SNS.provider.PERMISSION.ALL";
    }
}
