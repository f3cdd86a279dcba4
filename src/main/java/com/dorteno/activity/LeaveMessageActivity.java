package com.dorteno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteno.hbms59.R;

/**
 * Edits a text of the order form: the invoice title (type "2") or a custom field (type "1").
 */
public class LeaveMessageActivity extends Activity {
	private EditText messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any type other than "2", including none, gets the custom-field title.
		setContentView(R.layout.leave_message);
		((TextView) findViewById(R.id.pickerTitle)).setText("2".equals(getIntent().getStringExtra("type"))
				? R.string.order_invoice_title : R.string.order_leave_message_title);
		messageText = (EditText) findViewById(R.id.messageText);
		// A null text or hint leaves the field empty.
		messageText.setText(getIntent().getStringExtra("text"));
		messageText.setHint(getIntent().getStringExtra("hintText"));
	}

	// Hands back the text, with the extras handed in (viewId).
	public void save(View v) {
		// putExtras copies back every extra handed in, so the caller can tell which field the text
		// is for.
		setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("text", messageText.getText().toString()));
		finish();
	}
}
