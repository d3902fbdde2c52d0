// Stand-in for Play services' ConnectionResult: no Play services here; only the success code that the check compares with.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
