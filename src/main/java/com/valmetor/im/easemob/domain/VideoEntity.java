package com.valmetor.im.easemob.domain;

/**
 * Plain holder with public fields and no checks on any value.
 */
public class VideoEntity {
    //video id
    public int ID;
    //video title
    public String title;
    //video duration
    public int duration;
    //video size
    public int size;
    //video file path
    public String filePath;
}
