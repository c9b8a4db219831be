/*
 * Signs the user in once both fields pass a non-blank check. The login call answers asynchronously
 * through a Retrofit callback. On success, the access token and email go into the UserInfo
 * preferences and SplashActivity is started again; on failure a long toast shows the reason.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.veltaren.android.client.UdemyAPI;

import java.net.HttpURLConnection;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        EditText emailField = findViewById(R.id.email);
        EditText passwordField = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(v -> signIn(emailField, passwordField));
    }

    private void signIn(EditText emailField, EditText passwordField) {
        // Email is checked before password, and only the first blank field gets the error. A field
        // holding only spaces counts as blank, and the return stops before any request is sent.
        for (EditText field : new EditText[]{emailField, passwordField}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.required));
                return;
            }
        }
        String email = emailField.getText().toString().trim();
        // The email is trimmed, but the password is sent exactly as typed, surrounding spaces
        // included.
        String password = passwordField.getText().toString();
        UdemyApplication.getObjectGraph().get(UdemyAPI.UdemyAPIClient.class).login(email, password, new Callback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> body, Response response) {
                UdemyApplication.getInstance().addToSharedPref("com.veltaren.android.sa.afterEffects.user.bearer_token", body.get("access_token"));
                UdemyApplication.getInstance().addToSharedPref("com.veltaren.android.sa.afterEffects.user.logged_in_user_email", email);
                // finish removes the login screen, so Back from the next screen does not return to
                // it.
                startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only an actual HTTP 401 response shows the wrong-login text; errors with no
                // response, such as network failures, show the raw error message.
                boolean refused = error.getResponse() != null && error.getResponse().getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED;
                Toast.makeText(LoginActivity.this, refused ? getString(R.string.wrong_login) : error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
