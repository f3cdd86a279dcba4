/*
 * Takes a user name and sends it URL-encoded to the "getPass" request, leaving the response to
 * ForgotPassCallback. While a request is in flight, the submit button is disabled and a progress
 * dialog is shown. When offline, the dialog is dismissed and the button re-enabled at once, and
 * onResume re-enables the button on each return to the screen.
 */
package com.dorteno.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForgotPassActivity extends Activity {
	private EditText userNameEdit;
	Button submitButton;
	private Button rightButton;
	private Button gohomeButton;
	private TextView titleText;
	ProgressDialog progressDialog;
	
	public void goHome(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgotpass);
		userNameEdit=(EditText)findViewById(R.id.userName);
		submitButton=(Button)findViewById(R.id.submitButton);
		rightButton=(Button)findViewById(R.id.right_btn);
		gohomeButton=(Button)findViewById(R.id.gohome_btn);
		titleText=(TextView)findViewById(R.id.title_name);
		// The screen has no use for the right title-bar button, so it is hidden.
		rightButton.setVisibility(View.GONE);
		titleText.setText(getResources().getString(R.string.forgot_psd));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		submitButton.setEnabled(true);
	}
	public void submit(View v) {
		String username = userNameEdit.getText().toString();
		// An empty name sends nothing and only shows the valid_username toast.
		if (username.length() != 0) {
			submitButton.setEnabled(false);
			progressDialog = ProgressDialog.show(this, null, 
					getResources().getString(R.string.is_submiting), true);
			try {
				// If encoding throws, the name is sent unencoded because username keeps its raw
				// value.
				username = URLEncoder.encode(username, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			DHotelRequestParams params = new DHotelRequestParams();
			params.put("username", username);
			ForgotPassCallback asyncCallback = new ForgotPassCallback(ForgotPassActivity.this);	
			if(Utils.isNetworkAvailable(ForgotPassActivity.this)){
				ApiClient.request(ForgotPassActivity.this, "getPass",
						params, asyncCallback);
			}else{
				// Undoes the disabled button and dialog right away, since no callback will run.
				progressDialog.dismiss();
				submitButton.setEnabled(true);
				Toast.makeText(ForgotPassActivity.this,
						getResources().getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					DHotelApplication.getInstance(),
					getResources().getString(R.string.valid_username),
					Toast.LENGTH_SHORT).show();
		}
	}
}
