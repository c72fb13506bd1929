/*
 * Bridge from shared game code to platform services: sign-in, scores, achievements, leaderboards,
 * level tracking, event logging, sharing, ads and donations. Implementations supply all behaviour.
 */
package actionResolver;

public interface ActionResolver {

    void loginGPGS();

    void submitScoreGPGS(int score);

    void unlockAchievementGPGS(String achievementId);

    void getLeaderboardGPGS();

    void getAchievementsGPGS();

    boolean getSignedInGPGS();


    void setCurrentLevel(int levelNumber);

    void logEvent(String link);

    void showMassegeWhenRemoveAd();

    void share(boolean friends, float levelNumber);

    void showAd();

    void donate();
}
