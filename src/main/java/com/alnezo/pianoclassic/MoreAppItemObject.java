package com.alnezo.pianoclassic;

/**
 * One more-apps grid item: the icon resource, the title shown under it and the link opened on tap.
 */
public class MoreAppItemObject {

    private int photo;
    private String name;
    private String link;

    public MoreAppItemObject(int photo, String name, String link) {
        this.photo = photo;
        this.name = name;
        this.link = link;
    }

    public int getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
