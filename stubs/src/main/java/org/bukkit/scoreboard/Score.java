// Stand-in for the Bukkit API (stubs/): one entry's score in an objective.
package org.bukkit.scoreboard;

public class Score {
    private final Objective objective;
    private final String entry;
    private Integer score;

    Score(Objective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    public int getScore() {
        return score == null ? 0 : score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
