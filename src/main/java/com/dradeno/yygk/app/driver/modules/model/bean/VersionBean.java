/*
 * Holds version check data as four Strings: isNew, path, time and content.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class VersionBean {
    /**
     * isNew is text, not a boolean, so callers compare its string value rather than testing it
     * directly.
     */
    private String isNew;
    private String path;
    private String time;
    private String content;

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
