/*
 * Exercises the screens for finding books, in the tests' order: the home picks, the category
 * ranking, the boutique tab, search, and one category's books in its three orders. Every check
 * reads book names back out of adapters and compares them with the stub site's fixed data. Clicks
 * that open a book are checked through the intent the app queues.
 */
package com.solbeno.lovebook;

import static com.solbeno.lovebook.GetBooksListTest.names;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.BooksListActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.view.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTestBase {

    /**
     * Adapter items must all be Book objects; they are collected in adapter order.
     */
    private static List<Book> books(android.widget.Adapter adapter) {
        List<Book> books = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            books.add((Book) adapter.getItem(i));
        }
        return books;
    }

    private static String openedBook() {
        // Pops the next started intent, so each call consumes one, and it throws if nothing was
        // started.
        return ((Book) started().getSerializableExtra("book")).getBook_name();
    }

    @Test
    public void homeShowsPicksAndLikesEachButtonRenewsItsOwnListAndRowsOpenBooks() throws Exception {
        BaseActivity main = MainScreenTest.launchMain();
        AdapterView<?> today = main.findViewById(R.id.gridview_search_tuijian_booklist);
        AdapterView<?> like = main.findViewById(R.id.listview_classify_tuijian);
        List<String> todayNames = names(books(today.getAdapter()));
        List<String> likeNames = names(books(like.getAdapter()));
        assertEquals(9, todayNames.size());
        assertEquals(9, likeNames.size());
        // Renewing the today picks must change only that grid and leave the like list as it was.
        main.findViewById(R.id.btn_afrag_tuijian).performClick();
        finishTasks();
        assertNotEquals(todayNames, names(books(today.getAdapter())));
        assertEquals(likeNames, names(books(like.getAdapter())));
        todayNames = names(books(today.getAdapter()));
        main.findViewById(R.id.btn_afrag_like).performClick();
        // The background task leaves the shown rows alone; only the main thread changes them.
        for (int i = 0; i < 50 && like.getAdapter().getCount() == 9; i++) {
            Thread.sleep(20);
        }
        assertEquals(9, like.getAdapter().getCount());
        // Only now does the main looper run, letting the finished task replace the like rows.
        finishTasks();
        assertEquals(todayNames, names(books(today.getAdapter())));
        assertNotEquals(likeNames, names(books(like.getAdapter())));
        // Grid position 0 is the first pick; in the like list, position 8 is the ninth and last
        // row.
        today.performItemClick(null, 0, 0);
        assertEquals(todayNames.get(0), openedBook());
        like.performItemClick(null, 8, 0);
        assertEquals(names(books(like.getAdapter())).get(8), openedBook());
    }

    @Test
    public void categoriesShowTheirTopThreeAndOpenTheirBooks() throws Exception {
        BaseActivity main = MainScreenTest.launchMain();
        AdapterView<?> categories = main.findViewById(R.id.listview_classify_list);
        List<String> texts = texts(categories);
        // The first row shows its category name, then its three top books joined by two spaces.
        assertEquals(asList("玄幻", "青云剑歌  星河守夜人  灵泉记"), texts.subList(0, 2));
        // Row position 1 is the second category, and its intent carries index 2.
        categories.performItemClick(null, 1, 0);
        Intent intent = started();
        assertEquals(2, intent.getIntExtra("index", 0));
        assertEquals("都市", intent.getStringExtra("name"));
    }

    @Test
    public void boutiqueTabRefreshesAndLoadsMore() throws Exception {
        BaseActivity main = MainScreenTest.launchMain();
        // The tab strip's first child holds the tab views; child 2 is the third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("精选", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        finishTasks();
        XListView boutique = main.findViewById(R.id.listview_fragment_songslist);
        assertEquals("青云剑歌", books(rows(boutique)).get(0).getBook_name());
        // A page holds fifteen books and the list has sixteen, so one more load adds one and a
        // pull-down returns to fifteen.
        assertEquals(15, rows(boutique).getCount());
        loadMore(boutique);
        assertEquals(16, rows(boutique).getCount());
        pullDown(boutique);
        assertEquals(15, rows(boutique).getCount());
    }

    @Test
    public void searchListsMatchesAndRefusesAnEmptyField() throws Exception {
        BaseActivity main = MainScreenTest.launchMain();
        View page = shown(main).getView();
        EditText field = page.findViewById(R.id.edit_title_fragmenttitle);
        // Spaces alone count as empty: the button shows a toast and starts nothing.
        field.setText("  ");
        page.findViewById(R.id.btn_fragment_sousuo).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        field.setText("林远山");
        page.findViewById(R.id.btn_fragment_sousuo).performClick();
        BooksListActivity found = launch(BooksListActivity.class, started());
        XListView list = found.findViewById(R.id.listview_activity_bookslist);
        // Compared as sets, so the order of the search results is not checked.
        assertEquals(new HashSet<>(asList("青云剑歌", "海边的咖啡馆", "运河船家")),
                new HashSet<>(names(books(rows(list)))));
    }

    @Test
    public void categoryBooksInTheThreeOrdersOfTheMenu() throws Exception {
        // Shelves two books before the category opens; only the second belongs to this category.
        openBook("灵泉记").findViewById(R.id.btn_chapterlist_addshelf).performClick();
        openBook("写字楼的灯").findViewById(R.id.btn_chapterlist_addshelf).performClick();
        Intent intent = new Intent().putExtra("index", 2).putExtra("name", "都市");
        BooksListActivity category = launch(BooksListActivity.class, intent);
        assertEquals("都市", texts(category.findViewById(R.id.btn_activity_classifyname)).get(0));
        XListView list = category.findViewById(R.id.listview_activity_bookslist);
        List<String> latest = asList("写字楼的灯", "城南旧事录", "外卖骑手日记", "海边的咖啡馆");
        assertEquals(latest, names(books(rows(list))));
        String[] orders = {"书架", "人气", "最新"};
        List<?>[] expected = {asList("写字楼的灯"),
                asList("城南旧事录", "写字楼的灯", "外卖骑手日记", "海边的咖啡馆"), latest};
        for (int i = 0; i < 3; i++) {
            // The menu is a popup whose children are the three order buttons, in menu order.
            category.findViewById(R.id.btn_activity_menu).performClick();
            ViewGroup menu = (ViewGroup) latestPopup().getContentView();
            assertEquals(orders[i], ((TextView) menu.getChildAt(i)).getText().toString());
            menu.getChildAt(i).performClick();
            finishTasks();
            assertEquals(expected[i], names(books(rows(list))));
            // All books of each order fit on the first page, so loading more changes nothing.
            loadMore(list);
            assertEquals(expected[i], names(books(rows(list))));
        }
        // Discards a queued intent, so openedBook reads the one the row click starts.
        started();
        // Position 1 is the first book, since one leading row comes before the books.
        list.performItemClick(null, 1, 0);
        assertEquals("写字楼的灯", openedBook());
        category.findViewById(R.id.btn_activity_back).performClick();
        assertEquals(true, category.isFinishing());
    }
}
