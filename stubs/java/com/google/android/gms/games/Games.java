/*
 * Stand-in for the Play Games API (not served). No Play Games service is on this device: there is
 * no signed-in player, unlocks and scores have nothing to send to, and the achievements and
 * leaderboard calls return the intents that would open those screens.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    public static final class Players {
        public Player getCurrentPlayer(GoogleApiClient apiClient) {
            return null;
        }
    }

    public static final class Achievements {
        public Intent getAchievementsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public void unlock(GoogleApiClient apiClient, String id) {
        }
    }

    public static final class Leaderboards {
        public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("leaderboard_id", leaderboardId);
        }

        public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        }
    }
}
