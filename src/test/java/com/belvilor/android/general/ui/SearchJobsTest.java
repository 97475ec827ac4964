/*
 * Drives search and channel screens end to end against the stub server, which is reset before each
 * test so its log of received requests starts empty. Tests reach a screen either from MainActivity
 * through the helper next or by building an activity directly. They then read rows through
 * adapters and check both what is shown and the query parameters the server recorded. One test
 * holds AsyncTask work in a list so that two searches overlap before either finishes.
 */
package com.belvilor.android.general.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.SearchTitleView;
import com.belvilor.android.general.ui.fragments.HomeJobsTest;
import com.belvilor.android.stub.WaquServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SearchJobsTest extends DaoTestCase {

	@Before
	public void setUp() throws Exception {
		WaquServer.start();
		WaquServer.reset();
	}

	/** 打开刚启动的 cls 界面(跳过别的, 如升级安装) */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent;
		// Takes started intents in order, skipping those without a component or of another class;
		// once the queue is empty getNextStartedActivity returns null, so a screen that was never
		// started ends in a NullPointerException rather than a hang.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		AppRun.idle(500);
		return a;
	}

	/**
	 * Works only when id names a TextView inside row; a missing id makes findViewById return null
	 * and the call throw.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tagChipOpensChannelListUpToItsLastPage() throws Exception {
		MainActivity main = AppRun.start(0);
		ListView home = HomeJobsTest.list(main, 0);
		// A ListView with headers wraps its adapter, so position getHeaderViewsCount() is the
		// first data row rather than the header.
		View row = home.getAdapter().getView(home.getHeaderViewsCount(), null, home);
		ViewGroup tags = (ViewGroup) row.findViewById(R.id.ll_tags);
		assertEquals("雷人搞笑", text(tags.getChildAt(0), R.id.tv_tag));
		tags.getChildAt(0).performClick();

		ChannelResultActivity channel = next(main, ChannelResultActivity.class);
		assertEquals("雷人搞笑", text(channel.findViewById(R.id.title_bar), R.id.titleText));
		ListView lv = (ListView) channel.findViewById(R.id.sov_list);
		// getCount on a ListView includes header and footer views, so 8 is the six videos plus two
		// extra views.
		assertEquals(8, lv.getCount()); // 该频道 6 个视频
		assertEquals("搞笑猫咪合集第一弹", HomeJobsTest.title(lv, 0));
		// The view at count - 1 comes after the data rows and would load another page; because the
		// channel is already on its last page, the server log must still hold only the single page
		// 1 request.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick(); // 已是最后一页(totalPage)
		AppRun.idle(300);
		List<Map<String, String>> pages = WaquServer.received("/m/and/c/ucdmvvv9s3xwsrjn.json");
		assertEquals(1, pages.size());
		assertEquals("1", pages.get(0).get("page"));
	}

	@Test
	public void searchFromHomeShowsHotsSuggestsAndListsResults() throws Exception {
		MainActivity main = AppRun.start(0);
		main.getTitleBar().getRightRl().performClick();
		GlobalSearchActivity search = next(main, GlobalSearchActivity.class);
		ViewGroup hots = (ViewGroup) search.findViewById(R.id.v_search_hot);
		assertEquals(6, hots.getChildCount());
		assertEquals("搞笑", text(hots.getChildAt(0), R.id.tv_history_keyword));

		SearchTitleView title = (SearchTitleView) search.findViewById(R.id.v_search_title);
		// With an empty keyword the button only shows the tip toast, and the next assertion proves
		// no history row was written.
		title.mSearchBtn.performClick(); // 空关键字: 只提示
		assertEquals(search.getString(R.string.search_search_tips), ShadowToast.getTextOfLatestToast());
		assertTrue(SearchHistoryDao.getInstance().getAll(SearchHistory.class).isEmpty());

		title.mKeywordEdit.setText("猫咪");
		// Typing alone sends the suggestion request, so the server log for ss.json carries q
		// before any search button is pressed.
		AppRun.idle(500);
		assertEquals("猫咪", WaquServer.received("/m/and/ss.json").get(0).get("q"));
		assertEquals(View.VISIBLE, title.mListArea.getVisibility());
		assertEquals("搞笑猫咪合集第一弹", text(title.mSearchTipListView.getAdapter().getView(1, null, title.mSearchTipListView), R.id.tv_history_keyword));

		title.mSearchBtn.performClick();
		// History is written when the search button is pressed, before the result activity is even
		// built.
		assertEquals("猫咪", SearchHistoryDao.getInstance().getAll(SearchHistory.class).get(0).keyword);
		SearchResultActivity result = next(search, SearchResultActivity.class);
		ListView lv = (ListView) result.findViewById(R.id.sov_list);
		// As in the channel test, the count includes the extra list views around the result rows.
		assertEquals(5, lv.getCount());
		assertEquals("狗狗和猫咪抢床 搞笑", HomeJobsTest.title(lv, 2));
		Map<String, String> q = WaquServer.received("/m/and/s.json").get(0);
		assertEquals("猫咪", q.get("q"));
		assertEquals("1", q.get("page"));
	}

	@Test
	public void newSearchWhileTheLastIsLoadingListsOnlyTheNewKeyword() throws Exception {
		final List<Runnable> tasks = new ArrayList<Runnable>(); // 后台任务先按住
		// Every AsyncTask runnable is parked in tasks instead of running, so the first keyword's
		// load cannot finish before the second search is submitted.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				tasks.add(r);
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", "猫咪");
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		SearchTitleView title = (SearchTitleView) result.findViewById(R.id.v_search_title);
		title.mKeywordEdit.setText("足球");
		title.mSearchBtn.performClick();
		// Uses an index loop that re-reads size, so tasks queued while earlier ones run are also
		// run; a for-each would throw ConcurrentModificationException.
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).run();
		}
		AppRun.idle(300);
		ListView lv = (ListView) result.findViewById(R.id.sov_list);
		// Five views for three results, and checking that the first three all contain the new
		// keyword shows that results for the earlier keyword were dropped.
		assertEquals(5, lv.getCount()); // 3 个足球视频
		for (int i = 0; i < 3; i++) {
			assertTrue(HomeJobsTest.title(lv, i).contains("足球"));
		}
	}

	@Test
	public void historySuggestsKeywordAndCanBeDeleted() throws Exception {
		// History is saved before the activity is created so the screen reads it while setting up.
		SearchHistoryDao.getInstance().save("足球");
		GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
		AppRun.idle(300);
		SearchTitleView title = (SearchTitleView) search.findViewById(R.id.v_search_title);
		title.mKeywordEdit.setText("足");
		AppRun.idle(500);
		// The one-character prefix matches the saved keyword, which fills position 0 of the
		// suggestion list.
		assertEquals("足球", text(title.mSearchTipListView.getAdapter().getView(0, null, title.mSearchTipListView), R.id.tv_history_keyword));

		ViewGroup history = (ViewGroup) search.findViewById(R.id.v_search_history);
		assertEquals("足球", text(history.getChildAt(0), R.id.tv_history_keyword));
		history.getChildAt(0).findViewById(R.id.img_delete).performClick();
		// Deleting the only entry hides the whole history area, not just that row, and removes it
		// from the DAO.
		assertEquals(View.GONE, search.findViewById(R.id.v_history_area).getVisibility());
		assertTrue(SearchHistoryDao.getInstance().getAll(SearchHistory.class).isEmpty());
	}
}
