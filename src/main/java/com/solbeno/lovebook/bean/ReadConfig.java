/*
 * Per-book reading settings. font_size drives BookPage's line width and lines per page, light_size
 * and mode hold brightness and night mode, and begin_position is a start offset set through its
 * setter.
 */
package com.solbeno.lovebook.bean;

/**
 * 阅读设置
 */
public class ReadConfig {
    /**
     * 自增长ID
     */
    public int _id;
    public int book_id;
    public int begin_position;
    /**
     * 字体大小
     */
    public int font_size;
    /**
     * 亮度 0-10
     */
    public int light_size;
    /**
     * 夜间模式
     */
    public boolean mode;

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public void setBegin_position(int begin_position) {
        this.begin_position = begin_position;
    }

    public int getFont_size() {
        return font_size;
    }

    /**
     * font_size must be positive, because BookPage divides the page width and height by it.
     */
    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public int getLight_size() {
        return light_size;
    }

    public void setLight_size(int light_size) {
        this.light_size = light_size;
    }

    public boolean isMode() {
        return mode;
    }

    public void setMode(boolean mode) {
        this.mode = mode;
    }
}
