/*
 * Inflates a form of five checkboxes and a note field into a vertical layout; getInfoMsg reads
 * their current state each time into one string.
 */
package com.belvilor.android.general.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvilor.android.general.R;

/**
 * 播放纠错表单
 */
public class CorrectionErrorView extends LinearLayout {

	/**
	 * This order fixes the order of labels in the message; each id must name a CheckBox in
	 * layer_correction or the cast in getInfoMsg fails.
	 */
	private static final int[] CHECK_IDS = {R.id.cb_play_error, R.id.cb_title_error, R.id.cb_video_error,
			R.id.cb_cur_key_error, R.id.cb_seekbar_error};

	private EditText mOtherEt;

	public CorrectionErrorView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layer_correction, this);
		mOtherEt = (EditText) findViewById(R.id.et_other);
	}

	/**
	 * 勾选的错误项和备注，未填写时为空串
	 */
	public String getInfoMsg() {
		StringBuilder sb = new StringBuilder();
		for (int id : CHECK_IDS) {
			CheckBox cb = (CheckBox) findViewById(id);
			if (cb.isChecked()) {
				// Each checked label ends with a semicolon and the trimmed note follows last, e.g.
				// two ticked boxes A and B plus note "x" give "A;B;x".
				sb.append(cb.getText()).append(";");
			}
		}
		sb.append(mOtherEt.getText().toString().trim());
		return sb.toString();
	}
}
