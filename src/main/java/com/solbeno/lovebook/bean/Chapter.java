/*
 * Serializable chapter record passed between screens as an Intent extra. book_id and chapter_id
 * identify it both on the site and in offline files, and content is filled only when the chapter
 * is read or downloaded.
 */
package com.solbeno.lovebook.bean;

import java.io.Serializable;

/**
 * 章节的数据实体类
 */
public class Chapter implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 所属书籍ID
     */
    public int book_id;
    /**
     * 章节序号，从1开始
     */
    public int chapter_id;
    /**
     * 章节名
     */
    public String title;
    /**
     * 章节内容，列表中为空，阅读时载入
     */
    public String content;

    public int getBook_id() {
        return book_id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
