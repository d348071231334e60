package com.fenravo.ch4.srt;

/**
 * One subtitle entry: shown from beginTime to endTime (ms), first line srt1, second line srt2.
 */
public class SRT {

    /**
     * Milliseconds in an int, so the latest time is 2147483647 ms, about 24.8 days.
     */
    private int beginTime;
    private int endTime;
    /**
     * Both lines start as "", so an entry with one line has an empty second line.
     */
    private String srt1 = "";
    private String srt2 = "";

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getSrt1() {
        return srt1;
    }

    public void setSrt1(String srt1) {
        this.srt1 = srt1;
    }

    public String getSrt2() {
        return srt2;
    }

    public void setSrt2(String srt2) {
        this.srt2 = srt2;
    }
}
