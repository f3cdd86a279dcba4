/*
 * Sets the account's security question and answer, and requires the current password, question and
 * answer all to be non-empty. The password is encrypted with a key from Encryptor and sent as
 * "aesstr" to the "GetPassSet" request, together with the URL-encoded question and answer and the
 * stored user id and token. GetPassSetCallback receives the response. The button is disabled and a
 * progress dialog shown while sending, and both are restored when offline or when the screen
 * resumes.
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
import com.dorteno.util.Encryptor;
import com.dorteno.util.Prefs;
import com.dorteno.util.Utils;

import java.net.URLEncoder;

public class GetPassSetActivity extends Activity {
	private EditText currentPassEdit;
	private EditText questionEdit;
	private EditText answerEdit;
	Button submitButton;
	private String userId;
	private String token;
	private Button rightButton;
	private Button gohomeButton;
	private TextView titleText;
	ProgressDialog progressDialog;
	private Encryptor encryptor = new Encryptor();
	/**
	 * Set on each submit. If encryption throws, it keeps the value from the previous submit, which
	 * is null on the first.
	 */
	private String encryptedPass;
	
	public void goHome(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_pass_set);
		currentPassEdit=(EditText)findViewById(R.id.currentPass);
		questionEdit=(EditText)findViewById(R.id.question);
		answerEdit=(EditText)findViewById(R.id.answer);
		
		submitButton=(Button)findViewById(R.id.submitButton);
		rightButton=(Button)findViewById(R.id.right_btn);
		gohomeButton=(Button)findViewById(R.id.gohome_btn);
		titleText=(TextView)findViewById(R.id.title_name);
		rightButton.setVisibility(View.GONE);
		titleText.setText(getResources().getString(R.string.password_setting));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		submitButton.setEnabled(true);
	}
	
	public void submit(View v) {
		String current = currentPassEdit.getText().toString();
		String question = questionEdit.getText().toString();
		String answer = answerEdit.getText().toString();
		// If any of the three fields is empty, nothing is sent and only the psd_qus_ans_not_null
		// toast appears.
		if (current.length() != 0 && question.length() !=0 &&  answer.length()!=0) {
			submitButton.setEnabled(false);
			progressDialog = ProgressDialog.show(this, null, 
					getResources().getString(R.string.is_submiting), true);
	
			try {
				// The key string is split on "|". The first part is the encryption key, and the
				// second is appended to the ciphertext, so at least two parts are needed or
				// indexing throws.
				String keyPublic[] = encryptor.getKey().split("\\|");
				encryptedPass = encryptor.encrypt(current,keyPublic[0]) + keyPublic[1];
				// Encoding comes after encryption in the same try block, so if encryption throws,
				// the question and answer are sent unencoded.
				question = URLEncoder.encode(question, "UTF-8");
				answer = URLEncoder.encode(answer, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			DHotelRequestParams params = new DHotelRequestParams();
			// With no stored values, userid falls back to "0" and token to an empty string.
			userId = String.valueOf(Prefs.getInt("userid", 0));
			token = Prefs.getString("token", "");
			params.put("aesstr", encryptedPass);
			params.put("question", question);
			params.put("answer", answer);
			params.put("userid", userId);
			params.put("token", token);
			GetPassSetCallback callback = new GetPassSetCallback(this);
			if(Utils.isNetworkAvailable(this)){
				ApiClient.request(DHotelApplication.getInstance(), "GetPassSet",
						params, callback);
			}else{
				// Offline, the dialog is closed and the button re-enabled at once, because no
				// callback will fire.
				progressDialog.dismiss();
				submitButton.setEnabled(true);
				Toast.makeText(DHotelApplication.getInstance(),
						getResources().getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					DHotelApplication.getInstance(),
					getResources().getString(R.string.psd_qus_ans_not_null),
					Toast.LENGTH_SHORT).show();
		}
	}
}
