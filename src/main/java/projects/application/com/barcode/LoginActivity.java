/*
 * Checks that both fields are filled, then posts the credentials to the backend's login script in
 * an AsyncTask while a non-cancelable spinner covers the screen. The JSON reply decides the
 * outcome. On success the user is stored through CommonUtilities and the main menu replaces this
 * screen. On a network error, an unreadable body or a refusal, the reusable info dialog shows the
 * backend's message or a default one. The dialogs and views are built once in onCreate and reused
 * by the task.
 */
package projects.application.com.barcode;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import projects.application.com.customfonts.MyEditText;
import projects.application.com.customfonts.MyTextView;
import projects.application.com.libs.CommonUtilities;
import projects.application.com.model.user;

/**
 * The launcher: logs a user in at the backend, stores the user and opens the main menu.
 */
public class LoginActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    Dialog infoDialog;
    MyEditText usernameEdit, passwordEdit;
    MyTextView loginButton, okButton, titleText, dialogText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login);

        // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        infoDialog = new Dialog(context);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setCancelable(true);
        infoDialog.setContentView(R.layout.dialog_informasi);
        okButton = (MyTextView) infoDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });
        titleText = (MyTextView) infoDialog.findViewById(R.id.text_title);
        dialogText = (MyTextView) infoDialog.findViewById(R.id.text_dialog);

        usernameEdit = (MyEditText) findViewById(R.id.edit_username);
        passwordEdit = (MyEditText) findViewById(R.id.edit_password);
        loginButton = (MyTextView) findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validate()) {
                    new prosesLogin(usernameEdit.getText().toString(), passwordEdit.getText().toString()).execute();
                }
            }
        });
    }

    /**
     * Both fields are checked without stopping at the first empty one, so both errors can show at
     * once; a filled field has any earlier error cleared.
     */
    private boolean Validate() {
        boolean valid = true;
        if (usernameEdit.getText().toString().isEmpty()) {
            usernameEdit.setError("Username is empty!");
            valid = false;
        } else {
            usernameEdit.setError(null);
        }
        if (passwordEdit.getText().toString().isEmpty()) {
            passwordEdit.setError("Password is empty!");
            valid = false;
        } else {
            passwordEdit.setError(null);
        }
        return valid;
    }

    /**
     * An inner class, so the task works directly on the dialogs, views and context of the activity
     * that created it.
     */
    class prosesLogin extends AsyncTask<String, Void, JSONObject> {

        String username, password;
        Boolean success; String message;

        public prosesLogin(String username, String password) {
            this.username = username; this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Login...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(CommonUtilities.SERVER_HOME_URL + "/store/androidLogin.php?username="
                        + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
                post.setEntity(new MultipartEntity());

                HttpResponse response = client.execute(post);
                InputStream in = response.getEntity().getContent();
                // The body is read as ISO-8859-1, line by line, and rejoined with newlines; it
                // must parse as one JSON object or the catch returns null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder(); String line = null;
                while((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                in.close();
                return new JSONObject(sb.toString());
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            progressDialog.dismiss();
            // These defaults stand when the reply is null or lacks the keys.
            success = false; message = "Proses login gagal!";
            if (jsonObject != null) {
                try {
                    // A missing or null "success" counts as false; a missing or null "message"
                    // keeps the default text.
                    success = jsonObject.isNull("success") ? false : jsonObject.getBoolean("success");
                    message = jsonObject.isNull("message") ? message : jsonObject.getString("message");
                    if (success) {
                        // Storing needs id, username, nama and tipe. If one is absent, the
                        // JSONException sets success back to false while message keeps the
                        // backend's text: {"success":true,"message":"OK"} without id shows "OK"
                        // under the failure title.
                        CommonUtilities.setLoginUser(context, new user(jsonObject.getInt("id"), jsonObject.getString("username"),
                                jsonObject.getString("nama"), jsonObject.getInt("tipe")));
                    }
                } catch( JSONException e ) { e.printStackTrace(); success = false; }
            }

            if (!success) {
                dialogText.setText(message);
                titleText.setText("LOGIN GAGAL");
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                infoDialog.show();
            } else {
                // finish() takes the login screen off the back stack, so Back from the menu does
                // not return here.
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        }
    }
}
