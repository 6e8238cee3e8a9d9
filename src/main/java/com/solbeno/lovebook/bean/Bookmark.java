/*
 * Bookmark record saved by BookPage.setBookmark, where position is a character offset into the
 * chapter content.
 */
package com.solbeno.lovebook.bean;

/**
 * 书签
 */
public class Bookmark {
    /**
     * 自增长ID
     */
    public int _id;
    public int book_id;
    public int chapter_id;
    /**
     * 章节名
     */
    public String title;
    /**
     * 书签处的文字
     */
    public String text;
    /**
     * 书签在章节内容中的位置
     */
    public int position;
}
