/*
 * Declares hooks for leaderboards, achievements, sign-in, score submission, donating and sharing,
 * each left to an implementing class.
 */
package utils;

public interface ActionResolver {
    void getLeaderboardGPGS();
    void getAchievementsGPGS();
    boolean getSignedInGPGS();
    void unlockAchievementGPGS(String achievementId);
    void submitScoreGPGS(int score);
    void loginGPGS();
    void donate();
    void share();
}
