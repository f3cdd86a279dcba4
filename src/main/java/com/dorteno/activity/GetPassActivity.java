/*
 * Asks the security question for an account and sends the typed answer to the "ANSWERISRIGHI"
 * request, leaving the response to GetPassCallback. The question, user name and user id all come
 * from the starting intent's extras. The answer and user name are sent URL-encoded as UTF-8, and
 * the user id is sent as given. The button and progress-dialog handling matches the other password
 * screens: disabled while sending, restored when offline and on resume.
 */
package com.dorteno.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.ApiClient;
import com.dorteno.net.DHotelRequestParams;
import com.dorteno.util.Utils;

import java.net.URLEncoder;

public class GetPassActivity extends Activity {
	private TextView questionText;
	private EditText answerEdit;
	Button submitButton;
	/**
	 * Kept in plain form and encoded again on every submit.
	 */
	String username;
	private String userId;
	private Button rightButton;
	private Button gohomeButton;
	private TextView titleText;
	ProgressDialog progressDialog;
	private String encodedAnswer;
	private String encodedUsername;
	
	public void goHome(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpass);
		questionText=(TextView)findViewById(R.id.question);
		answerEdit=(EditText)findViewById(R.id.answer);
		
		Intent intent = this.getIntent();
		// The intent must carry "question", "username" and "userid" extras; if any is missing,
		// toString throws NullPointerException and the screen fails to open.
		questionText.setText(intent.getExtras().get("question").toString());
		username=intent.getExtras().get("username").toString();
		userId=intent.getExtras().get("userid").toString();
		
		submitButton=(Button)findViewById(R.id.submitButton);
		rightButton=(Button)findViewById(R.id.right_btn);
		gohomeButton=(Button)findViewById(R.id.gohome_btn);
		titleText=(TextView)findViewById(R.id.title_name);
		rightButton.setVisibility(View.GONE);
		titleText.setText(getResources().getString(R.string.find_psd));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the button on return, since a submit leaves it disabled.
		submitButton.setEnabled(true);
	}
	public void submit(View v) {
		String answer = answerEdit.getText().toString();
		// An empty answer sends nothing and only shows the answer_right toast.
		if (answer.length() != 0) {
			submitButton.setEnabled(false);
			progressDialog = ProgressDialog.show(this, null, 
					getResources().getString(R.string.is_submiting), true);
			try {
				// Both values are sent URL-encoded as UTF-8. If encoding fails, encodedAnswer
				// and encodedUsername keep their last values.
				encodedAnswer = URLEncoder.encode(answerEdit.getText().toString(), 
						"UTF-8");
				encodedUsername=URLEncoder.encode(username, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			DHotelRequestParams params = new DHotelRequestParams();
			params.put("answer", encodedAnswer);
			params.put("username", encodedUsername);
			// The user id is passed through as the raw extra string, without URL encoding.
			params.put("userid", userId);
			GetPassCallback callback = new GetPassCallback(this);
			if(Utils.isNetworkAvailable(GetPassActivity.this)){
				ApiClient.request(DHotelApplication.getInstance(), "ANSWERISRIGHI",
						params, callback);
			}else{
				// Offline, the dialog is closed and the button re-enabled at once, because no
				// callback will fire.
				progressDialog.dismiss();
				submitButton.setEnabled(true);
				Toast.makeText(
						DHotelApplication.getInstance(),
						getResources().getString(R.string.no_network),
						1000).show();
			}
		} else {
			Toast.makeText(
					DHotelApplication.getInstance(),
					getResources().getString(R.string.answer_right),
					Toast.LENGTH_SHORT).show();
		}
	}
}
