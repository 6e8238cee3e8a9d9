/*
 * Calls the app's site client straight against the stub site and checks the books and chapters it
 * parses. It also checks that the client returns empty lists and a null text once the site is
 * stopped. names is shared with BrowseTest.
 */
package com.solbeno.lovebook;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.interfaces.GetBooksList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class GetBooksListTest extends AppTestBase {
    private final GetBooksList books = new GetBooksList();

    /**
     * Keeps book order, so comparing with a list also checks the order.
     */
    static List<String> names(List<Book> books) {
        List<String> names = new ArrayList<>();
        for (Book book : books) {
            names.add(book.getBook_name());
        }
        return names;
    }

    @Test
    public void booksByCategoryAndPage() {
        // The first three books of category 2; the same call with 1 instead of 0 gets the next
        // three.
        List<Book> first = books.getJsonDataById(0, 3, 2);
        assertEquals(asList("写字楼的灯", "城南旧事录", "外卖骑手日记"), names(first));
        assertEquals("都市", first.get(0).getBook_classify());
        assertEquals("林远山", books.getJsonDataById(1, 3, 2).get(0).getBook_author());
    }

    @Test
    public void searchMatchesPartOfAName() {
        assertEquals(asList("海边的咖啡馆"), names(books.getJsonDataByContent(0, 15, "海边")));
    }

    @Test
    public void randomPicksCarryTheirProperty() {
        List<Book> today = books.getTodayRandomJsonData(0, 9);
        List<Book> like = books.getLikeRandomJsonData(0, 9);
        // Nine names make a set of nine, so the picks hold no duplicate.
        assertEquals(9, new HashSet<>(names(today)).size());
        assertEquals("today", today.get(0).getBook_property());
        assertEquals("like", like.get(8).getBook_property());
    }

    @Test
    public void rankingGivesEachCategoryItsTopThreeInIdOrder() {
        List<Book> ranking = books.getClassificationlingRankingNovel();
        assertEquals(4, ranking.size());
        assertEquals("玄幻", ranking.get(0).getBook_classify());
        assertEquals("历史", ranking.get(3).getBook_classify());
    }

    @Test
    public void allChaptersAndTheirText() {
        // With -1 as the middle argument, the call returns all twelve chapters of book 1, not a
        // page of them.
        List<Chapter> all = books.getJsonDataByBookId(0, -1, 1);
        assertEquals(12, all.size());
        assertEquals("第一章 山村少年", all.get(0).getTitle());
        assertTrue(books.getChapterContent(all.get(0)).startsWith("青石村在群山之间"));
    }

    @Test
    public void unreachableSiteGivesEmptyLists() {
        // After the stop, every list call returns empty and the text call returns null rather than
        // throwing.
        site.stop(0);
        assertTrue(books.getJsonDataById(0, 15, 1).isEmpty());
        assertTrue(books.getClassificationlingRankingNovel().isEmpty());
        assertTrue(books.getJsonDataByBookId(0, -1, 1).isEmpty());
        // The chapter is built by hand, since fetching one would fail with the site down.
        Chapter chapter = new Chapter();
        chapter.book_id = 1;
        chapter.chapter_id = 1;
        assertNull(books.getChapterContent(chapter));
    }
}
