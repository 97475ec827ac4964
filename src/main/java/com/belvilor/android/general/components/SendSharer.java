package com.belvilor.android.general.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.image.ImageCache;
import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.general.R;
import com.belvilor.android.general.WaquApplication;
import com.belvilor.android.general.config.WaquAPI;
import com.belvilor.android.general.ui.adapters.AppsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SendSharer {
	/**
	 * Accepted packages in display order. Each key's value is reported as the analytics target
	 * when that app is picked.
	 */
	private static LinkedHashMap<String, Integer> shareAppNames = new LinkedHashMap<String, Integer>(6);

	static {
		shareAppNames.put("com.tencent.mm", 0);
		shareAppNames.put("com.tencent.mobileqq", 2);
		shareAppNames.put("com.sina.weibo", 3);
		shareAppNames.put("com.qzone", 4);
		shareAppNames.put("com.renren.mobile.android", 5);
		shareAppNames.put("com.tencent.WBlog", 6);
	}

	private static String SHARE_URL = "http://video.example/m/and/v/" + Config.CLIENT_TAG + "/vshare?vid=";

	public static void share(final Context activity, final Video video, final String refer, final String channelWid) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		String shareText = video.title + " " + SHARE_URL + video.wid;
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		final List<AppInfo> list = getApps(activity, intent);
		AppsAdapter adapter = new AppsAdapter(activity);
		adapter.setList(list);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int position) {
				// Positions index into the same list that was given to the adapter, so the dialog
				// rows and list must stay in the same order.
				AppInfo app = list.get(position);
				if (!NetworkUtil.isConnected(WaquApplication.getInstance())) {
					CommonUtil.showToast(WaquApplication.getInstance(), R.string.net_error, Toast.LENGTH_SHORT);
				} else {
					// Uses bigImgUrl when set, else imgUrl, and falls back to a thumbnail URL
					// built from the video wid.
					String picUrl = StringUtil.isNull(video.bigImgUrl) ? video.imgUrl : video.bigImgUrl;
					if (StringUtil.isNull(picUrl)) {
						picUrl = WaquAPI.getThumbnailUrl(video.wid);
					}
					// Expects the image already in the disk cache, named by the cache hash of its
					// URL plus ".0".
					File file = new File(FileHelper.getImagesDir(), ImageCache.hashKeyForDisk(picUrl) + ".0");

					int target = position;
					// For the package listed first, target stays the dialog position and no image
					// stream is attached. Every other package reports its map value and gets the
					// image file.
					if (!app.packageName.equals("com.tencent.mm")) {
						target = shareAppNames.get(app.packageName);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));// 分享的内容
					}
					intent.addFlags(0);
					intent.setClassName(app.packageName, app.activityName);
					activity.startActivity(intent);
					Analytics.getInstance().event("sv", "wid:" + video.wid,
							"cid:" + channelWid, "refer:" + refer, "target:" + target);
				}
			}
		});
		builder.show();
	}

	public static List<AppInfo> getApps(Context context, Intent intent) {
		PackageManager mPackageManager = context.getPackageManager();
		// Returns null when there is no PackageManager; sort also returns null for an empty match
		// list, so the adapter may get a null list.
		if (mPackageManager == null)
			return null;
		List<ResolveInfo> resolves = mPackageManager.queryIntentActivities(intent, 0);
		List<AppInfo> mApplications = new ArrayList<AppInfo>(shareAppNames.size());
		for (ResolveInfo resolve : resolves) {
			ActivityInfo activity = resolve.activityInfo;
			if (activity != null) {
				// Only packages listed in shareAppNames are kept; every other app that handles the
				// intent is skipped.
				if (!shareAppNames.keySet().contains(activity.packageName)) {
					continue;
				}
				AppInfo appInfo = new AppInfo();
				appInfo.icon = resolve.loadIcon(mPackageManager);
				appInfo.label = resolve.loadLabel(mPackageManager);
				appInfo.packageName = activity.packageName;
				appInfo.activityName = activity.name;
				mApplications.add(appInfo);
			}
		}
		return sort(mApplications);
	}

	/**
	 * 按照shareAppNames内部排序
	 */
	private static List<AppInfo> sort(List<AppInfo> list) {
		if (CommonUtil.isEmpty(list))
			return null;
		// Two extra slots hold the fixed entries added below.
		List<AppInfo> result = new ArrayList<AppInfo>(list.size() + 2);
		if (!StringUtil.isNull(Config.WEIXIN_ID)) {
			// 添加微信选项
			shareAppNames.remove("com.tencent.mm"); // 除去微信分享
			AppInfo weixin = new AppInfo(
					WaquApplication.getInstance().getResources().getDrawable(R.drawable.app_share_weixin), "分享给微信好友");
			AppInfo weixinFriend = new AppInfo(WaquApplication.getInstance().getResources()
					.getDrawable(R.drawable.app_share_weixin_friend), "分享到微信朋友圈");
			result.add(0, weixin);
			result.add(1, weixinFriend);
		}
		// 添加其它应用选项
		for (String packageName : shareAppNames.keySet()) {
			for (AppInfo appInfo : list) {
				if (appInfo.packageName.equals(packageName)) {
					result.add(appInfo);
				}
			}
		}
		return result;
	}
}
