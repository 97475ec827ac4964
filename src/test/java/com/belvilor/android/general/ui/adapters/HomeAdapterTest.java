/*
 * Builds one HomeAdapter row for a video that carries two channels and checks the title, the
 * duration text and one tag per channel. It then taps the second tag and reads the started intent
 * from the plain Activity's shadow to check which screen opens and with which extras.
 */
package com.belvilor.android.general.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.DaoTestCase;
import com.belvilor.android.framework.store.model.Channel;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.general.R;
import com.belvilor.android.general.ui.ChannelResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class HomeAdapterTest extends DaoTestCase {

	@Test
	public void rowShowsTitleDurationAndOneTagPerChannel() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		ScanVideo video = new ScanVideo();
		video.wid = "9f3a2b1c7d0e";
		video.title = "猫咪合集";
		// 125 is shown as "02:05": 125 = 2 × 60 + 5, written as zero-padded minutes and seconds.
		video.duration = 125;
		video.channels = new ArrayList<Channel>(Arrays.asList(new Channel("搞笑", "c1", ""), new Channel("萌宠", "c2", "")));
		HomeAdapter adapter = new HomeAdapter(activity);
		adapter.setList(Arrays.asList(video));

		// With no convert view and a null parent the adapter inflates a fresh row.
		View row = adapter.getView(0, null, null);
		assertEquals("猫咪合集", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
		assertEquals("02:05", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
		ViewGroup tags = (ViewGroup) row.findViewById(R.id.ll_tags);
		assertEquals(2, tags.getChildCount());
		assertEquals("萌宠", ((TextView) tags.getChildAt(1).findViewById(R.id.tv_tag)).getText().toString());

		// a tap on a tag opens that channel
		tags.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChannelResultActivity.class.getName(), intent.getComponent().getClassName());
		// The channel's second constructor argument arrives as the wid extra and its first as the
		// name extra.
		assertEquals("c2", intent.getStringExtra("wid"));
		assertEquals("萌宠", intent.getStringExtra("name"));
	}
}
