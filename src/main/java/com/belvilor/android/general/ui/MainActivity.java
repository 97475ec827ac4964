/*
 * Hosts the main screen: a SlidingMenu holds LeftMenuFragment on its menu side. Its content side
 * holds a title bar, a tip bar, an optional inline player and a SlideFragmentStack of module
 * fragments. The title bar, click handling and back handling all look at the stack's top fragment
 * to decide what to show or do. The title comes from TITLES, indexed by the menu's current tab. On
 * creation it also fires an update check that may start downloading a new version.
 */
package com.belvilor.android.general.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.update.UpdateService;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.components.Titlebar;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.player.PlayController;
import com.belvilor.android.general.player.Player;
import com.belvilor.android.general.ui.fragments.BaseFragment;
import com.belvilor.android.general.ui.fragments.FeedbackFragment;
import com.belvilor.android.general.ui.fragments.HomeFragment;
import com.belvilor.android.general.ui.fragments.LeftMenuFragment;
import com.belvilor.android.general.ui.widget.slidingmenu.SlideFragmentStack;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * 主界面: 左侧菜单 + 各模块的fragment
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	// 各模块的标题, 下标同 LeftMenuFragment.mChooseTab
	private static final int[] TITLES = { R.string.app_home, R.string.app_0, R.string.app_downlaod, R.string.app_fav,
			R.string.app_history, R.string.app_transport, R.string.app_my_transport, R.string.app_settings,
			R.string.app_feedback, R.string.app_send_apk };

	private SlidingMenu mSlidingMenu;
	private Titlebar mTitleBar;
	private View mSpaceTipBar;
	private SlideFragmentStack mFragmentStack;
	private LeftMenuFragment mLeftMenuFragment;
	private Player mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SlidingMenu wraps both layouts and is itself the content view, so ids from
		// layer_main and menu_frame are found through findViewById only after setContentView.
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setContent(R.layout.layer_main);
		mSlidingMenu.setMenu(R.layout.menu_frame);
		setContentView(mSlidingMenu);

		mTitleBar = (Titlebar) findViewById(R.id.base_title_bar);
		mTitleBar.setNavigationIcon(R.drawable.ic_title_toggle);
		mTitleBar.getLeftRl().setOnClickListener(this);
		mTitleBar.getRightRl().setOnClickListener(this);
		mSpaceTipBar = findViewById(R.id.smn_bar);

		mFragmentStack = new SlideFragmentStack(this, getSupportFragmentManager());
		mLeftMenuFragment = new LeftMenuFragment();
		mLeftMenuFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mLeftMenuFragment).commit();

		checkUpdate();
	}

	/**
	 * 程序启动时检测是否要升级
	 */
	private void checkUpdate() {
		ServiceManager.getNetworkService().get(WaquAPI.getUpdateUrl(), new RequestListener() {
			@Override
			public void onComplete(int statusCode, String content) {
				// The update download starts only when the reply is 200, the activity is not
				// finishing and checkVersionSync returns non-null; any other outcome is ignored.
				if (statusCode == 200 && !isFinishing() && UpdateService.getInstance().checkVersionSync(content) != null) {
					UpdateService.getInstance().preDownload(MainActivity.this, R.layout.download_notification, R.id.down_pb,
							R.id.down_tv, R.id.down_img, R.drawable.app_icon, getString(R.string.update_failure),
							getString(R.string.update_success), getString(R.string.downloading), R.drawable.app_icon,
							MainActivity.class);
				}
			}
		});
	}

	/**
	 * When the requested class is already on top, that fragment gets onReTrigger and the title bar
	 * is refreshed before the push.
	 */
	public void addFragment(Class<? extends BaseFragment> cls, Bundle data) {
		BaseFragment top = mFragmentStack.top();
		if (top != null && top.getClass() == cls) {
			top.onReTrigger();
			invalidateView();
		}
		mFragmentStack.push(cls, data);
	}

	public FragmentManager getFragmentMgr() {
		return getSupportFragmentManager();
	}

	public SlidingMenu getSlidMenu() {
		return mSlidingMenu;
	}

	public Titlebar getTitleBar() {
		return mTitleBar;
	}

	public LeftMenuFragment getLeftMenuFragment() {
		return mLeftMenuFragment;
	}

	/**
	 * Reads the menu fragment's field directly; the value doubles as the index into TITLES.
	 */
	public int getCurrentTab() {
		return mLeftMenuFragment.mChooseTab;
	}

	/**
	 * 栈顶fragment变化后刷新标题栏, 并通知其恢复
	 */
	public void invalidateView() {
		BaseFragment top = mFragmentStack.top();
		// Throws ArrayIndexOutOfBoundsException unless the current tab is 0 to 9, the ten entries
		// of TITLES.
		mTitleBar.setTitle(TITLES[getCurrentTab()]);
		if (top instanceof HomeFragment) {
			mTitleBar.setRightIcon(R.drawable.ic_title_search);
		} else if (top instanceof FeedbackFragment) {
			mTitleBar.setRightInfo(R.string.app_send);
		} else {
			// Every other fragment gets no right-hand action: icon and text are hidden and the
			// area stops taking clicks, matching onClick, which handles only the two types above.
			mTitleBar.rightIv.setVisibility(View.GONE);
			mTitleBar.rightInfo.setVisibility(View.GONE);
			mTitleBar.getRightRl().setClickable(false);
		}
		// onFragmentResume runs last, after the bar reflects the new top.
		if (top != null) {
			top.onFragmentResume();
		}
	}

	public void fragmentPause() {
		BaseFragment top = mFragmentStack.top();
		// A FeedbackFragment on top first has hiddenIMM called, then any non-null top gets
		// onFragmentPause.
		if (top instanceof FeedbackFragment) {
			((FeedbackFragment) top).hiddenIMM();
		}
		if (top != null) {
			top.onFragmentPause();
		}
	}

	/**
	 * 底部提示条
	 */
	public void setSpaceMgrTip(String text) {
		((TextView) mSpaceTipBar.findViewById(R.id.tv_space_tip)).setText(text);
		mSpaceTipBar.setVisibility(View.VISIBLE);
		// 新提示重新计时
		mSpaceTipBar.removeCallbacks(mHideSpaceTip);
		mSpaceTipBar.postDelayed(mHideSpaceTip, 3000);
	}

	/**
	 * Kept in a field so removeCallbacks finds the same Runnable instance that a previous
	 * setSpaceMgrTip posted.
	 */
	private Runnable mHideSpaceTip = new Runnable() {
		@Override
		public void run() {
			mSpaceTipBar.setVisibility(View.GONE);
		}
	};

	/**
	 * 非WiFi下在本页播放本地视频
	 */
	@SuppressWarnings("unchecked")
	public void playVideos(List<? extends Video> videos, int position, String refer) {
		// The Player is built once, on the first call, and reused; later calls only set refer,
		// show it and play.
		if (mPlayer == null) {
			PlayController playController = (PlayController) findViewById(R.id.play_controller);
			// The play view gets a 16:9 height from the screen width with integer division, e.g.
			// width 1080 gives 1080 * 9 / 16 = 607.
			playController.getPlayView().getLayoutParams().height = ScreenUtil.WIDTH * 9 / 16;
			mPlayer = new Player(playController, this);
			getSupportFragmentManager().executePendingTransactions();
			mPlayer.setPlayListener(new Player.OnPlayListener() {
				@Override
				public void onStartPlay() {
				}

				@Override
				public void onPlayEnd() {
					// When playback ends the player hides itself; start and mode-change events are
					// ignored.
					mPlayer.hiddenPlayer();
				}

				@Override
				public void onChangePlayMode(int mode) {
				}
			});
		}
		mPlayer.setRefer(refer);
		mPlayer.showPlayer();
		// The unchecked cast lets a list of any Video subtype be handed to Player, which takes
		// List<Video>.
		mPlayer.playVideos((List<Video>) videos, position);
	}

	@Override
	public void onClick(View v) {
		// The left area toggles the menu; the right area acts only for the home and feedback
		// fragments, the same two that invalidateView gives a right-hand icon or text.
		if (v == mTitleBar.getLeftRl()) {
			mSlidingMenu.toggle();
		} else if (v == mTitleBar.getRightRl()) {
			BaseFragment top = mFragmentStack.top();
			if (top instanceof HomeFragment) {
				GlobalSearchActivity.invoke(this, "home");
			} else if (top instanceof FeedbackFragment) {
				((FeedbackFragment) top).performRightClick();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is consumed in order: an open menu closes first, then a player whose controller is
		// not GONE takes it. Only then does the top fragment get onBackPressed, followed by the
		// activity's default back handling.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return;
		}
		if (mPlayer != null && mPlayer.getPlayController().getVisibility() != View.GONE) {
			mPlayer.onBackPressed(true);
			return;
		}
		BaseFragment top = mFragmentStack.top();
		if (top != null) {
			top.onBackPressed();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The fragment stack is torn down before super.onDestroy.
		mFragmentStack.destroy();
		super.onDestroy();
	}
}
