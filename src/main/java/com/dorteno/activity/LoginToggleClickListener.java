/*
 * Toggles the login state from the standard first page. When the stored token is empty it opens
 * the login screen. Otherwise it logs the session out, sets the button text back to the login
 * label, removes the stored token and user id, and shows a short success toast.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.db.UserSession;
import com.dorteno.util.Prefs;

final class LoginToggleClickListener implements View.OnClickListener {
    
    final FirstPageActivityStandard activity;
    
    LoginToggleClickListener(FirstPageActivityStandard activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // The token is re-read on every click, so the choice follows the stored state rather than
        // an older value held by the activity.
        activity.loginToken = Prefs.getString("token", "");
        if (activity.loginToken.length() == 0) {
            Intent intent = new Intent(activity, LogInActivity.class);
            // FLAG_ACTIVITY_NEW_TASK makes the login screen start as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            activity.startActivity(intent);
        } else {
            activity.gohomeButton.setText(activity.getApplicationContext().getResources().getString(R.string.login_in));
            // The session is logged out before the stored credentials are removed; after this the
            // next click opens the login screen.
            UserSession.logout();
            Prefs.remove("token");
            Prefs.remove("userid");
            Toast.makeText(DHotelApplication.getInstance(), activity.getApplicationContext().getResources().getString(R.string.login_out_success), Toast.LENGTH_SHORT).show();
        }
    }
    
}
