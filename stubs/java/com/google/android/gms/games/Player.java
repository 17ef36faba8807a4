/* Stand-in for the Play Games player (not served): the two members the app reads. */
package com.google.android.gms.games;

public interface Player {
    String getDisplayName();

    String getPlayerId();
}
