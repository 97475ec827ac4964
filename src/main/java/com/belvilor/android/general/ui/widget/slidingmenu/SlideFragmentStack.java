/*
 * Keeps a bounded stack of BaseFragment instances shown one at a time in the main frame of a
 * MainActivity. push adds a fragment, or re-shows one found by its tag (the simple class name), in
 * a transaction that hides the current top. It then posts a delayed handler message that pushes
 * the fragment, trims the stack when full and records it as the top. pop removes the top, shows
 * the one below and passes it the activity result. clear removes every stacked fragment from an
 * AsyncTask, and destroy cancels running tasks.
 */
package com.belvilor.android.general.ui.widget.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.MainActivity;
import com.belvilor.android.general.ui.annotations.BackTop;
import com.belvilor.android.general.ui.fragments.BaseFragment;

import java.lang.reflect.Method;
import java.util.Stack;

/**
 * 侧滑菜单管理类
 */
public class SlideFragmentStack {

	/**
	 * When a push brings the size to exactly 10, the handler removes index 1 and keeps the bottom
	 * entry.
	 */
	public static final int STACK_SIZE = 10;
	private Stack<BaseFragment> mFragmentStack;

	/**
	 * Changed only through sync, so during a push it lags by the 50 ms handler delay.
	 */
	private BaseFragment mTopFragment;

	private MainActivity mActivity;
	private FragmentManager mManager;

	private PushAsyncTask mPushAsyncTask;
	private ClearAsyncTask mClearAsyncTask;

	public SlideFragmentStack(Activity activity, FragmentManager manager) {
		super();
		this.mManager = manager;
		this.mActivity = (MainActivity) activity;
		this.mFragmentStack = new Stack<BaseFragment>();
	}

	public BaseFragment top(){
		return mTopFragment;
	}

	public int size(){
		return mFragmentStack.size();
	}

	public boolean full(){
		return size() == STACK_SIZE;
	}

	/**
	 * 返回指定类的fragment在stack中的位置，不存在时返回-1
	 * @param cls
	 */
	public int indexOf(Class cls){
		int index = -1;
		if(!mFragmentStack.empty()){
			int size = size();
			for (int i = 0; i < size; i++) {
				// Exact class match, searched from the bottom; subclasses do not match.
				if(mFragmentStack.get(i).getClass() == cls){
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * 获取指定类的fragment
	 */
	public BaseFragment getFragmentFromStack(Class cls){
		BaseFragment fragment = null;
		int index = indexOf(cls);
		if(index != -1){
			fragment = mFragmentStack.get(index);
		}
		return fragment;
	}

	public void destroy(){
		if(mPushAsyncTask  != null && !mPushAsyncTask.isCancelled()){
			mPushAsyncTask.cancel(true);
		}
		if(mClearAsyncTask  != null && !mClearAsyncTask.isCancelled()){
			mClearAsyncTask.cancel(true);
		}
	}

	private synchronized void sync(BaseFragment topFrag){
		mTopFragment = topFrag;
	}

	public void clear() {
		if (!mFragmentStack.empty()) {
			mClearAsyncTask = new ClearAsyncTask();
			mClearAsyncTask.execute();
		}
	}

	public boolean pop(int requestCode, int resultCode, Intent data) {
		boolean popOk;
		if (mFragmentStack.empty()) {
			popOk = false;
		} else {
			BaseFragment bf = mFragmentStack.pop();
			sync(mFragmentStack.empty() ? null : mFragmentStack.peek());
			FragmentTransaction ft = mManager.beginTransaction();
			ft.remove(bf);
			if(mTopFragment != null){
				ft.show(mTopFragment);
			}
			ft.commit();
			if(mTopFragment != null){
				// The newly exposed fragment receives the result of the popped one.
				mTopFragment.onActivityResult(requestCode, resultCode, data);
			}
			popOk = true;
		}
		return popOk;
	}

	public void push(Class<? extends BaseFragment> cls, Bundle data) {
		if (!mActivity.isFinishing()) {
			try {
				// Pushing the class already on top adds nothing; it toggles the sliding menu
				// instead.
				if (mTopFragment == null || mTopFragment.getClass() != cls) {
					pushStack(cls, data);
				} else {
					mActivity.getSlidMenu().toggle();
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
	}

	// 回到顶部
	private void registBackTop(final Class<? extends BaseFragment> cls, final BaseFragment fragment){
		// With @BackTop, tapping the title's middle text calls the named public no-arg method on
		// the fragment. Without it, the listener is cleared so an earlier fragment's handler does
		// not stay.
		final BackTop backTopAnnotation = cls.getAnnotation(BackTop.class);
		if (backTopAnnotation != null) {
			mActivity.getTitleBar().getMidInfoTv().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Method m;
					try {
						m = cls.getMethod(backTopAnnotation.method());
						m.invoke(fragment);
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
			});
		}else{
			mActivity.getTitleBar().getMidInfoTv().setOnClickListener(null);
		}
	}


	private void hideTopFragment(FragmentTransaction ft) {
		if(mManager.findFragmentByTag("IntegrationFragment") != null) {
			ft.hide(mManager.findFragmentByTag("IntegrationFragment"));
		}
		if(mManager.findFragmentByTag("ZhiDealsFragment") != null) {
			ft.hide(mManager.findFragmentByTag("ZhiDealsFragment"));
		}
	}

	private void pushStack(Object... params) {
		BaseFragment bf = null;
		try {
			Class cls = (Class) params[0];
			Bundle data = (Bundle) params[1];
			FragmentTransaction ft = mManager.beginTransaction();
			// The tag matches the one given at add time below, so a fragment already in the
			// manager is reused.
			bf = (BaseFragment) mManager.findFragmentByTag(cls.getSimpleName());
			if(bf == null) {
				bf = ((BaseFragment) cls.newInstance());
			} else if (indexOf(cls) == -1) {
				mFragmentStack.push(bf);
				hideTopFragment(ft);
			}
			int index = indexOf(cls);
			if (index != -1) {
				ft.show(bf);
				// Removing it here and letting the handler push it again moves a revisited
				// fragment to the top without a duplicate.
				mFragmentStack.remove(index);
			} else {
				ft.add(R.id.main_frame, bf, cls.getSimpleName());
				bf.setArguments(data);
			}
			if (!mActivity.isFinishing()) {
				if (mTopFragment != null) {
					ft.hide(mTopFragment);
				}
				ft.commit();
			}
			registBackTop(cls, bf);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		// 延迟更新栈顶fragment
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putSerializable("fragment", bf);
		msg.setData(b);
		animaHandler.sendMessageDelayed(msg, 50);
	}

	/**
	 * Commits the removals off the main thread, then empties the stack and top in onPostExecute on
	 * the main thread.
	 */
	private class ClearAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			FragmentTransaction ft = mManager.beginTransaction();
			// toArray与主线程的压栈出栈同步(Stack即Vector), 遍历快照
			for (BaseFragment item : mFragmentStack.toArray(new BaseFragment[0]))
				ft.remove(item);
			ft.commit();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mFragmentStack.clear();
			sync(null);
			System.gc();
		}
	}

	/**
	 * Runs the same transaction as pushStack, without hideTopFragment or registBackTop, and then
	 * posts the same delayed message.
	 */
	private class PushAsyncTask extends AsyncTask<Object, Void, Void> {

		BaseFragment bf;

		@Override
		protected Void doInBackground(Object... params) {
			try {
				Class cls = (Class) params[0];
				Bundle data = (Bundle) params[1];
				FragmentTransaction ft = mManager.beginTransaction();
				bf = (BaseFragment) mManager.findFragmentByTag(cls.getSimpleName());
				if(bf == null) {
					bf = ((BaseFragment) cls.newInstance());
				} else if (indexOf(cls) == -1) {
					mFragmentStack.push(bf);
				}
				int index = indexOf(cls);
				if (index != -1) {
					ft.show(bf);
					mFragmentStack.remove(index);
				} else {
					ft.add(R.id.main_frame, bf, cls.getSimpleName());
					bf.setArguments(data);
				}
				if (!mActivity.isFinishing()) {
					if (mTopFragment != null) {
						ft.hide(mTopFragment);
					}
					ft.commit();
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// 延迟更新栈顶fragment
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			b.putSerializable("fragment", bf);
			msg.setData(b);
			animaHandler.sendMessageDelayed(msg, 50);
		};
	}

	/**
	 * Bound to the looper of the thread that built this object. Shows the content pane, pushes the
	 * fragment, trims the stack and updates the top.
	 */
	private Handler animaHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BaseFragment baseFragment = (BaseFragment) msg.getData().getSerializable("fragment");
			mActivity.getSlidMenu().showContent();

			mFragmentStack.push(baseFragment);
			if(full()){
				FragmentTransaction ft = mManager.beginTransaction();
				// Index 1 leaves the bottom fragment in place; ten entries become nine.
				BaseFragment bf = mFragmentStack.remove(1);
				ft.remove(bf);
				ft.commit();
			}
			sync(baseFragment);
			mActivity.invalidateView();
		}

	};
}
