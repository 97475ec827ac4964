/*
 * Lets the user send this app's own installed package file over Bluetooth. On creation it checks
 * for a Bluetooth adapter, toasting when there is none and asking the system to turn it on when it
 * is off. The button in the inflated layout then runs bluetoothInvite. That method finds the
 * package's source path and looks for a handler of a generic send intent whose package name
 * contains "bluetooth". It then starts that activity with the file attached as a stream. Both
 * invoke and onAttach cast the activity to MainActivity, so this fragment must be hosted there.
 */
package com.belvilor.android.general.ui.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.MainActivity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class BlutoothShareAppFragment extends BaseFragment implements View.OnClickListener {

	private Button mBluetoothBtn;
	
	private MainActivity mContext;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		mContext = (MainActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after onAttach has set mContext, which the toast needs; when Bluetooth is off it
		// only asks the user to enable it, with request code 0.
		checkBlutoothStatus();
	}
	
	public static void invoke(Activity activity) {
		((MainActivity)activity).addFragment(BlutoothShareAppFragment.class, null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layer_blutooth_share, null);
		mBluetoothBtn = (Button) view.findViewById(R.id.btn_bluetooth_share);
		mBluetoothBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		bluetoothInvite();
	}
	
	public void checkBlutoothStatus() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(mContext, R.string.blutooth_not_support, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 0);
        }
    }
	
	private void bluetoothInvite() {
		 try {
			PackageManager mPackageManager = mContext.getPackageManager();
			// sourceDir is the path of the installed package file, which is the file attached to
			// the send intent below.
			String appDir = mPackageManager.getPackageInfo(mContext.getPackageName(), 0).applicationInfo.sourceDir;
			System.out.println("appDir = " + appDir);

			Intent localIntent = new Intent();
			localIntent.setAction(Intent.ACTION_SEND);

			// The wildcard MIME type makes the query match any activity that accepts ACTION_SEND,
			// whatever the content type.
			localIntent.setType("*/*");

			List<ResolveInfo> mList = mPackageManager.queryIntentActivities(localIntent,
					PackageManager.MATCH_DEFAULT_ONLY);

			ApplicationInfo mApplicationInfo = null;

			ResolveInfo info = null;

			Iterator<ResolveInfo> iterator = mList.iterator();
			while (iterator.hasNext()) {
				info = iterator.next();
				// The first handler whose package name contains the substring wins, so the choice
				// follows the order of the list the package manager returned.
				if (info.activityInfo.packageName.contains("bluetooth")) {
					mApplicationInfo = mContext.getPackageManager().getApplicationInfo(info.activityInfo.packageName,
							PackageManager.GET_META_DATA);
					break;
				}
			}

			localIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(appDir)));

			// info is non-null whenever the list had any entry, even if none matched, so
			// mApplicationInfo is what shows a match was found; without one nothing is started and
			// the user gets no feedback.
			if ((mApplicationInfo != null) && (info != null)) {
				localIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				startActivityForResult(localIntent, 10002);
			}
		} catch (Exception e) {
			// Any failure, such as the package lookup throwing NameNotFoundException, is only
			// printed.
			e.printStackTrace();
		}
	}
	
}
