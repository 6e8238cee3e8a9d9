/*
 * Plain data holder for one book that can be serialized, so it can be passed whole as an Intent
 * extra. The home fragment stores it as a database row and reads it back by its book_property
 * value. Each field is public and is also reachable through a getter and setter pair, so callers
 * may use either form. Reading progress starts with chapter id -1, and the top array starts as
 * three empty strings.
 */
package com.solbeno.lovebook.bean;

import java.io.Serializable;

/**
 * 书籍的数据实体类
 */
public class Book implements Serializable {

    /**
     * The serialization version is fixed at 1. Changing it makes previously serialized Book data
     * fail to deserialize against this class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 自增长ID
     */
    public int _id;
    /**
     * 书籍ID
     */
    public int book_id;
    /**
     * 书籍名
     */
    public String book_name;
    /**
     * 书籍图片
     */
    public String book_imgsrc;
    /**
     * 书籍大小
     */
    public String book_size;
    /**
     * 更新日期
     */
    public String book_date;
    /**
     * 源址
     */
    public String book_address;
    /**
     * 书籍流行度
     */
    public String book_popularity;
    /**
     * 书籍所属分类
     */
    public String book_classify;
    /**
     * 书籍状态-是否完结
     */
    public String book_status;
    /**
     * 书籍作者
     */
    public String book_author;
    /**
     * 书籍简介
     */
    public String book_introduction;
    /**
     * 书籍属性
     */
    public String book_property;
    /**
     * 书籍类型
     */
    public String book_type;
    /**
     * 书籍阅读进度：章节ID
     */
    public int book_reading_chapter_id = -1;
    /**
     * 书籍阅读进度：章节名称
     */
    public String book_reading_chapter_name;
    /**
     * 排行榜展示
     */
    public String top[] = new String[]{"", "", ""};

    /**
     * The getters and setters from here down read and write the public field of the same name
     * directly, with no checks or conversion.
     */
    public String getBook_type() {
        return book_type;
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public String getBook_property() {
        return book_property;
    }

    /**
     * AFrag selects stored rows with book_property equal to 'today' or 'like', so this value
     * decides which home list a saved row is loaded into.
     */
    public void setBook_property(String book_property) {
        this.book_property = book_property;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getBook_size() {
        return book_size;
    }

    public void setBook_size(String book_size) {
        this.book_size = book_size;
    }

    public String getBook_date() {
        return book_date;
    }

    public void setBook_date(String book_date) {
        this.book_date = book_date;
    }

    public String getBook_address() {
        return book_address;
    }

    public void setBook_address(String book_address) {
        this.book_address = book_address;
    }

    public String getBook_popularity() {
        return book_popularity;
    }

    public void setBook_popularity(String book_popularity) {
        this.book_popularity = book_popularity;
    }

    public String getBook_classify() {
        return book_classify;
    }

    public void setBook_classify(String book_classify) {
        this.book_classify = book_classify;
    }

    public String getBook_status() {
        return book_status;
    }

    public void setBook_status(String book_status) {
        this.book_status = book_status;
    }

    public String getBook_author() {
        return book_author;
    }

    public void setBook_author(String book_author) {
        this.book_author = book_author;
    }

    public String getBook_introduction() {
        return book_introduction;
    }

    public void setBook_introduction(String book_introduction) {
        this.book_introduction = book_introduction;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_imgsrc() {
        return book_imgsrc;
    }

    public void setBook_imgsrc(String book_imgsrc) {
        this.book_imgsrc = book_imgsrc;
    }

    /**
     * Static accessor for the serialization constant. It returns 1 and does not depend on any
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns -1 on a new Book until setBook_reading_chapter_id stores another value.
     */
    public int getBook_reading_chapter_id() {
        return book_reading_chapter_id;
    }

    public void setBook_reading_chapter_id(int book_reading_chapter_id) {
        this.book_reading_chapter_id = book_reading_chapter_id;
    }

    public String getBook_reading_chapter_name() {
        return book_reading_chapter_name;
    }

    public void setBook_reading_chapter_name(String book_reading_chapter_name) {
        this.book_reading_chapter_name = book_reading_chapter_name;
    }

    /**
     * Returns the array itself, not a copy, so writing an element through it changes this book's
     * top entries.
     */
    public String[] getTop() {
        return top;
    }

    /**
     * Stores the given array reference as-is. Passing null replaces the default three empty
     * strings with null.
     */
    public void setTop(String[] top) {
        this.top = top;
    }

}
