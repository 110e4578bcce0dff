/*
 * Holds the text of one row of the recordings list and the path of its file. There is no
 * constructor, so each field is filled through its setter; until then every string is null and
 * play is false.
 */
package com.alnezo.pianoclassic;

/**
 * One saved recording as listed on the records screen.
 */
public class Records_ListView_Item {

    private String name;
    private String date;
    private String duration;
    private String filePath;
    private boolean play;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
