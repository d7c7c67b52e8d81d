/*
 * Game statistics for one user, kept in that user's preference store under the key constants
 * below. Construction sets HAS_PLAYED to false, then calls each counter getter. Apart from
 * logging, each getter copies the stored value, 0 when absent, into the matching public field.
 * Play time accumulates in TIME_PLAYED: startSession stamps a start time, and each stopSession
 * adds the elapsed ms and stamps again.
 */
package dorrovio.android.libgdx.core.user;

import android.content.Context;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;

public class UserGamer extends User {

    public long wins = 0;
    public long defeats = 0;
    public long rowWins = 0;
    public long gamesPlayed = 0;
    public long successPoints = 0;
    public long coins = 0;
    public long totalPoints = 0;

    /**
     * MyTime ms from the last startSession or stopSession; stopSession measures elapsed time from
     * it.
     */
    private long startSessionTime = 0; //Mesure de temps passé

    //OTHER DATAS
    public static String	HAS_PLAYED = "HAS_PLAYED";
    /**
     * These keys are static but not final, so reassigning one changes the key every instance reads
     * and writes.
     */
    public static String	TIME_PLAYED = "TIME_PLAYED";
    public static String	TOTAL_POINTS = "TOTAL_POINTS";
    public static String	SUCCESS = "SUCCESS";
    public static String	COINS = "COINS";
    public static String	ROW_WINS = "ROW_WINS";
    public static String	WINS = "WINS";
    public static String	DEFEATS = "DEFEATS";
    public static String	GAMES_PLAYED = "GAMES_PLAYED";

    public UserGamer(Context context, int id) {
        super(context, id);
        init();
    }

    private void init() {
        MyLog.debug("init usergamer");
        setHasPlayedDuringThisSession(false);
        // Called only to refresh the fields from storage; the returned values are ignored.
        getWins();
        getDefeats();
        getSuccessPoints();
        getTotalPoints();
        getRowWins();
        getGamesPlayed();
        getCoins();
    }

    //Mesurer le temps de jeu
    public synchronized long getTimePlayed() {
        long totalSessionsTime = getUserPrefs().getLong(TIME_PLAYED, 0);
        MyLog.debug(" getTimePlayed - totalSessionsTime=" + totalSessionsTime);
        return totalSessionsTime;
    }

    public synchronized void startSession() {
        startSessionTime = MyTime.getCurrentMs();
        MyLog.debug(" startSession() startSessionTime=" + startSessionTime);
    }

    public synchronized void stopSession() {
        // Example: a session started at 10000 ms and stopped at 70000 adds 60000; a second stop at
        // 100000 adds only 30000.
        long sessionTime = MyTime.getCurrentMs() - startSessionTime;
        MyLog.debug(" stopSession() - sessionTime=" + sessionTime);
        incrementTimePlayed(sessionTime);
        // The activity and each of its MFragments stop the session on pause; later stops add only the
        // time since this one, so a session is counted once.
        startSessionTime = MyTime.getCurrentMs();
    }

    public synchronized void incrementTimePlayed(long sessionTime) {
        // Read, add and write run under this object's lock; two UserGamer objects for the same id
        // do not share that lock.
        long totalSessionsTime = getTimePlayed() + sessionTime;
        MyLog.debug(" incrementTimePlayed - sessionTime=" + sessionTime + " - totalSessionsTime=" + totalSessionsTime);
        getUserPrefs().putLong(TIME_PLAYED, totalSessionsTime);
    }

    public long getSuccessPoints() {
        // getValue returns Object. The 0L default keeps the Long cast valid when nothing is
        // stored, but a value saved under this key as another type makes the cast throw.
        successPoints = (Long) getValue(SUCCESS, 0L);
        MyLog.debug(" successPoints=" + successPoints);
        return successPoints;
    }

    public long getTotalPoints() {
        totalPoints = (Long) getValue(TOTAL_POINTS, 0L);
        MyLog.debug(" totalPoints=" + totalPoints);
        return totalPoints;
    }

    public long getCoins() {
        coins = (Long) getValue(COINS, 0L);
        MyLog.debug(" coins=" + coins);
        return coins;
    }

    public long getRowWins() {
        rowWins = (Long) getValue(ROW_WINS, 0L);
        MyLog.debug(" rowWins=" + rowWins);
        return rowWins;
    }

    public long getWins() {
        wins = (Long) getValue(WINS, 0L);
        MyLog.debug(" wins=" + wins);
        return wins;
    }

    public long getDefeats() {
        defeats = (Long) getValue(DEFEATS, 0L);
        MyLog.debug(" defeats=" + defeats);
        return defeats;
    }

    public long getGamesPlayed() {
        gamesPlayed = (Long) getValue(GAMES_PLAYED, 0L);
        MyLog.debug(" gamesPlayed=" + gamesPlayed);
        return gamesPlayed;
    }

    private void setHasPlayedDuringThisSession(boolean hasPlayed) {
        setValue(HAS_PLAYED, hasPlayed);
    }
}
