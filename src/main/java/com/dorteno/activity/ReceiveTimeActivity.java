package com.dorteno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteno.hbms59.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Offers the delivery days between the handed bounds, or with type "2" the delivery times between
 * the shop's begin and end times, and hands the chosen one to the order form.
 */
public class ReceiveTimeActivity extends Activity implements AdapterView.OnItemClickListener {
	private final List<String> choices = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_time);
		Intent intent = getIntent();
		TextView titleText = (TextView) findViewById(R.id.pickerTitle);
		if ("2".equals(intent.getStringExtra("type"))) {
			// The title is the label with its colons removed.
			titleText.setText(getString(R.string.receive_time).replace(":", ""));
			// Whole hours from the begin time to the end time, both "HH:mm".
			int end = minutes(intent.getStringExtra("receiveendtime"));
			// Steps of 60 keep the begin time's minutes: "08:30" to "11:00" gives 08:30, 09:30 and
			// 10:30. An end before the begin gives no choices.
			for (int minute = minutes(intent.getStringExtra("receivebegintime")); minute <= end; minute += 60) {
				choices.add(String.format("%02d:%02d", minute / 60, minute % 60));
			}
		} else {
			titleText.setText(getString(R.string.receive_date).replace(":", ""));
			// Each day from the earliest to the latest delivery time, both in epoch seconds.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// One day is 86400 seconds. If both extras are missing, both default to 0, which gives
			// a single entry for epoch second 0.
			for (long day = intent.getLongExtra("minidays", 0); day <= intent.getLongExtra("maxdays", 0); day += 24 * 60 * 60) {
				// Date takes milliseconds. The day is formatted in the device's time zone.
				choices.add(format.format(new Date(1000L * day)));
			}
		}
		ListView timeList = (ListView) findViewById(R.id.timeList);
		timeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, choices));
		timeList.setOnItemClickListener(this);
	}

	/**
	 * Turns "HH:mm" into minutes since midnight, so "09:30" gives 570. Text without ':' throws.
	 */
	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	// Hands back the choice as "text", with the extras handed in (viewId).
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes choices directly because the adapter shows that list in order.
		setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("text", choices.get(position)));
		finish();
	}
}
