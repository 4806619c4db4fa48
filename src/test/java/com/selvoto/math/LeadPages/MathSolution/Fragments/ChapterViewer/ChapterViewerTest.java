/*
 * Drives the home page under Robolectric: it opens a book tile on a chosen tab, checks the chapter
 * list, unit list or paper list the tile shows, and checks the viewer that a tapped row starts.
 * openBook stores the student's classes, builds BooksHolderPage and hands off to tapTile, which
 * selects the tab and clicks a tile in that tab's fragment grid. row and tapChapter turn packed
 * ExpandableListView positions into on-screen children and clicks. follow checks the started
 * intent and the shared CommonVariables.MATH_ID, then waits until the viewer's WebView has page
 * data.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvoto.math.Adapter.MathAdapters.AnimatedExpandableListView;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.LeadPages.MathSolution.MathViewers.ChapterWiseViewer;
import com.selvoto.math.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** A book tile of the home page: its chapters, question-bank units or test papers, and the viewer they open. */
@RunWith(RobolectricTestRunner.class)
public class ChapterViewerTest {
    /**
     * Colon-separated class labels, passed both as the SPUserCLass preference and as the
     * WhichClass extra; with these five classes, the tests treat tab index 4 as Class X.
     */
    private static final String STUDENT = "Class - VI:Class - VII:Class - VIII:Class - IX:Class - X";

    @Before
    public void setUp() {
        // Runs before every test, so each test begins with Host.start followed by
        // Host.registeredStudent, in that order.
        Host.start();
        Host.registeredStudent();
    }

    /** The home page of a student of these classes, as the splash opens it, with one tile tapped. */
    private BooksHolderPage openBook(String classes, int tab, int tile) {
        // commit writes synchronously, so the class list is stored before BooksHolderPage is
        // created on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit().putString("SPUserCLass", classes).commit();
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        BooksHolderPage home = Robolectric.buildActivity(BooksHolderPage.class, new Intent().putExtra("WhichClass", classes)).setup().get();
        Host.run(1000);
        tapTile(home, tab, tile);
        return home;
    }

    private void tapTile(BooksHolderPage home, int tab, int tile) {
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(tab).select();
        Host.run(500);
        // The grid is found in the fragment at the same index as the tab, so tab order and the
        // order of CommonVariables.mathItemsList must match.
        RecyclerView grid = CommonVariables.mathItemsList.get(tab).getView().findViewById(R.id.booksHolder);
        // Polls at most 40 times, calling Host.run(300) after each check; if the grid never gets
        // an adapter, the click below fails on a null view holder.
        for (int i = 0; i < 40 && grid.getAdapter() == null; i++) {
            Host.run(300);
        }
        // findViewHolderForAdapterPosition returns null for an item with no bound holder, so the
        // tile is scrolled into place first.
        grid.scrollToPosition(tile);
        Host.run(100);
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Host.run(1000);
    }

    private View row(AnimatedExpandableListView list, long packed) {
        // The flat position minus the first visible position gives the index among the list's
        // children; for example, flat 4 with first visible 0 gives child 4, and getChildAt returns
        // null for a row out of view.
        int flat = list.getFlatListPosition(packed);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private void tapChapter(AnimatedExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The row view, its flat position and its id are passed as a real tap would pass them, so
        // the list's own group-click handling decides whether to expand the group or open the
        // viewer.
        list.performItemClick(row(list, ExpandableListView.getPackedPositionForGroup(group)), flat, list.getItemIdAtPosition(flat));
        Host.run(1000);
    }

    /** The viewer the page started last, started as the system would, once its answer is in. */
    private ChapterWiseViewer follow(BooksHolderPage home, String recClass, String file) {
        // peekNextStartedActivity leaves the intent in the shadow's queue, unlike
        // getNextStartedActivity, which removes it.
        Intent started = shadowOf(home).peekNextStartedActivity();
        assertEquals(ChapterWiseViewer.class.getName(), started.getComponent().getClassName());
        assertEquals(recClass, started.getStringExtra("RecClass"));
        // The file id is read from the shared static MATH_ID, not from the intent, so it must
        // match the row tapped last.
        assertEquals(file, CommonVariables.MATH_ID);
        ChapterWiseViewer viewer = Host.follow(home);
        // Waits up to 40 rounds of Host.run(300) for web1 to receive data; page gives an empty
        // string until then.
        for (int i = 0; i < 40 && page(viewer).isEmpty(); i++) {
            Host.run(300);
        }
        return viewer;
    }

    private static String page(ChapterWiseViewer viewer) {
        ShadowWebView web = shadowOf((android.webkit.WebView) viewer.findViewById(R.id.web1));
        // Only content loaded with loadDataWithBaseURL counts here; a page loaded by loadUrl
        // leaves this empty.
        return web.getLastLoadDataWithBaseURL() == null ? "" : web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void chaptersExpandOneAtATimeAndOpenTheViewer() {
        BooksHolderPage home = openBook(STUDENT, 4, 1); // Class X, Ganit Prakash X (free)
        AnimatedExpandableListView list = home.findViewById(R.id.listView);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));

        // Tapping group 1 expands it and collapses group 0, so no more than one chapter is open at
        // a time.
        tapChapter(list, 1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        // Child 0 of group 1 opens file KD2.1 under class code C10, and its page must carry the
        // card KD2.1.1.
        row(list, ExpandableListView.getPackedPositionForChild(1, 0)).performClick();
        ChapterWiseViewer viewer = follow(home, "C10", "KD2.1");
        assertTrue(page(viewer).contains("id=\"KD2.1.1\""));

        tapChapter(list, 2); // a whole chapter: straight to the viewer, never expanded
        assertFalse(list.isGroupExpanded(2));
        follow(home, "C10", "KD3");

        // Back returns from the book's list to the tiles on the same home page; the list view is
        // looked up again below instead of being reused.
        home.onBackPressed();
        Host.run(500);
        tapTile(home, 4, 2); // Ray & Martin X: only its own two chapters
        list = home.findViewById(R.id.listView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Group row 0 shows the chapter number and name in its textTitle view.
        assertEquals("1. Quadratic equations", ((TextView) row(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.textTitle)).getText().toString());
    }

    @Test
    public void questionBankUnitsOpenTheirFiles() {
        BooksHolderPage home = openBook("Class - XI:Class - XII", 0, 4); // Previous years XI
        RecyclerView units = home.findViewById(R.id.higherClassPageRecyclerView);
        // On this two-class student, tab 0 is read as Class XI, and this tile shows units in
        // higherClassPageRecyclerView instead of an expandable list.
        assertEquals(3, units.getAdapter().getItemCount());
        View first = units.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sets", ((TextView) first.findViewById(R.id.chapterName)).getText().toString());
        first.performClick();
        // The unit Sets opens file QB11_1 under class code C11, and the page holds its card
        // QB11_1.2.
        assertTrue(page(follow(home, "C11", "QB11_1")).contains("id=\"QB11_1.2\""));
    }

    @Test
    public void testPapersComeFromTheDatabaseAndOpenTheViewer() {
        BooksHolderPage home = openBook(STUDENT, 4, 4); // Test Papers X
        RecyclerView papers = home.findViewById(R.id.recylerViewTestPaper);
        // The paper's displayed name is also its file id: tapping Test Paper 1 sets MATH_ID to
        // that name, and the page holds card TP1.1.
        assertEquals(3, papers.getAdapter().getItemCount());
        View first = papers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Test Paper 1", ((TextView) first.findViewById(R.id.testPaperDataHolderTV)).getText().toString());
        first.performClick();
        assertTrue(page(follow(home, "C10", "Test Paper 1")).contains("id=\"TP1.1\""));
    }
}
