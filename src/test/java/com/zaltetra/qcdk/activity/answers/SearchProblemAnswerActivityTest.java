/*
 * Types into the search screen opened from the square's search icon. It reads results from the
 * screen's two fragments: SearchAllFragment for question rows and an answerer card,
 * SearchAnswerFragment for expert rows. Changing the text alone runs a new search, and settle lets
 * its requests finish. The first term yields questions, a visible card and two experts. The second
 * yields other questions, hides the card and empties the expert list. A word with no match shows
 * the no-data view.
 */
package com.zaltetra.qcdk.activity.answers;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.fragment.answers.SearchAllFragment;
import com.zaltetra.qcdk.fragment.answers.SearchAnswerFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search questions, answers and experts; the results match the words typed. */
public class SearchProblemAnswerActivityTest extends QaTestBase {

    @Test
    public void resultsMatchTheWordsTyped() {
        ProblemAnswerActivity square = start(ProblemAnswerActivity.class);
        click(square.findViewById(R.id.iv_search));
        SearchProblemAnswerActivity search = follow(square, SearchProblemAnswerActivity.class);
        // The same field is reused for both terms; nothing presses a search button, so the screen
        // must react to the text change.
        EditText input = (EditText) search.findViewById(R.id.et_input_name);

        input.setText("销售");
        settle();
        // This view is read again after the second search, so the fragment is expected to update
        // these views in place rather than be replaced.
        View all = fragment(search, SearchAllFragment.class).getView();
        List<String> problems = rows((ListView) all.findViewById(R.id.listview_problem));
        assertEquals(2, problems.size());
        assertTrue(problems.get(0).contains("车展现场如何高效收集销售线索？"));
        assertTrue(problems.get(1).contains("新人销售顾问多久能独立接待？"));
        assertEquals(View.VISIBLE, all.findViewById(R.id.ll_answer_info).getVisibility());
        assertEquals("李明", ((TextView) all.findViewById(R.id.tv_name_answer)).getText().toString());
        List<String> experts = rows((ListView) fragment(search, SearchAnswerFragment.class).getView().findViewById(R.id.listview_problem));
        assertEquals(2, experts.size());
        assertTrue(experts.get(0), experts.get(0).contains("李明") && experts.get(0).contains("销售总监"));
        assertTrue(experts.get(1), experts.get(1).contains("周海") && experts.get(1).contains("资深销售培训师"));

        input.setText("价格");
        settle();
        problems = rows((ListView) all.findViewById(R.id.listview_problem));
        assertEquals(2, problems.size());
        // The row must hold both the question and "说明价格", so text beyond the question title
        // appears in the row.
        assertTrue(problems.get(0), problems.get(0).contains("客户嫌价格高，怎样报价更容易成交？") && problems.get(0).contains("说明价格"));
        assertTrue(problems.get(1), problems.get(1).contains("月底冲量时怎样避免价格战？"));
        assertEquals(View.GONE, all.findViewById(R.id.ll_answer_info).getVisibility());
        assertEquals(0, rows((ListView) fragment(search, SearchAnswerFragment.class).getView().findViewById(R.id.listview_problem)).size());
    }

    @Test
    public void aSearchWithNoQuestionsShowsTheNoDataView() {
        ProblemAnswerActivity square = start(ProblemAnswerActivity.class);
        click(square.findViewById(R.id.iv_search));
        SearchProblemAnswerActivity search = follow(square, SearchProblemAnswerActivity.class);
        ((EditText) search.findViewById(R.id.et_input_name)).setText("zzzz");
        settle();
        View all = fragment(search, SearchAllFragment.class).getView();
        assertEquals(View.VISIBLE, all.findViewById(R.id.view_no_data).getVisibility());
    }

    /**
     * Returns the first fragment of the given class; failing with an AssertionError that names the
     * class makes a missing fragment read as a test failure rather than a NullPointerException.
     */
    private static Fragment fragment(SearchProblemAnswerActivity search, Class<? extends Fragment> clazz) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (clazz.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + clazz.getSimpleName());
    }
}
