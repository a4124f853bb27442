/*
 * Describes one rating entry as strings: id, name, time, title and star value. toString prints
 * them for logging.
 */
package com.dratezo.bean;

public class Score {
    public String score_id;
    public String score_name;
    public String score_time;
    public String score_title;
    public String score_star;

    /**
     * score_star is a String, so any numeric use of the rating must parse it first.
     */
    @Override
    public String toString() {
        return "Score{" +
                "score_id='" + score_id + '\'' +
                ", score_name='" + score_name + '\'' +
                ", score_time='" + score_time + '\'' +
                ", score_title='" + score_title + '\'' +
                ", score_star='" + score_star + '\'' +
                '}';
    }
}
