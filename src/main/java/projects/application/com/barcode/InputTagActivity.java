/*
 * Provides a form for recording a tag together with its item number, description, locations, unit,
 * quantity, lot number and note. The ID can be typed or filled by scanning a 1D barcode; a scan
 * also opens EditCheckActivity with a placeholder item for that code. Save starts the prosesUpload
 * task, which snapshots the form fields and the logged-in username and sends them to the server as
 * URL-encoded query parameters in a POST. On success the returned user is stored as the login user
 * and the activity restarts itself with an empty form; on failure the server's message appears in
 * a dialog.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import projects.application.com.customfonts.MyEditText;
import projects.application.com.customfonts.MyTextView;
import projects.application.com.libs.CommonUtilities;
import projects.application.com.libs.DatabaseHandler;
import projects.application.com.model.item;
import projects.application.com.model.user;

public class InputTagActivity extends AppCompatActivity{

    /**
     * Request code for the EditCheckActivity launch. Its result is not handled separately and
     * reaches super through onActivityResult.
     */
    public static final int REQUEST_FROM_EDIT = 1;

    ProgressDialog progressDialog;
    /**
     * A single dialog is reused for every save failure; statusTitle and statusMessage are its
     * title and body views.
     */
    Dialog errorDialog;
    MyTextView statusMessage, statusTitle;

    /**
     * Loaded once in onCreate. Its username is sent with each save; the success path stores a new
     * login user, and the restarted activity reads that stored value.
     */
    user loginUser;
    Context context;
    DatabaseHandler databaseHandler;

    ArrayList<item> items = new ArrayList<item>();

    MyEditText idEdit, itemNumberEdit, descriptionEdit, locationMfgEdit, locationEdit, unitEdit, quantityEdit, lotNoEdit, noteEdit;
    MyTextView saveButton, cancelButton, scanButton;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        context = this;
        databaseHandler = new DatabaseHandler( context );
        setContentView(R.layout.activity_input_tag);

        loginUser = CommonUtilities.getLoginUser(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays until handleResponse dismisses it.
        progressDialog.setCancelable(false);

        idEdit = (MyEditText) findViewById(R.id.edit_id);
        itemNumberEdit = (MyEditText) findViewById(R.id.edit_item_number);
        descriptionEdit = (MyEditText) findViewById(R.id.edit_description);
        locationMfgEdit = (MyEditText) findViewById(R.id.edit_location_mfg);
        unitEdit = (MyEditText) findViewById(R.id.edit_um);
        quantityEdit = (MyEditText) findViewById( R.id.edit_qty );
        locationEdit = (MyEditText) findViewById(R.id.edit_lokasi);
        lotNoEdit = (MyEditText) findViewById(R.id.edit_lot_no);
        noteEdit = (MyEditText) findViewById(R.id.edit_catatan);

        saveButton = (MyTextView) findViewById(R.id.save);
        cancelButton = (MyTextView) findViewById(R.id.cancel);
        scanButton = (MyTextView) findViewById(R.id.scan_id);

        errorDialog = new Dialog( context );
        errorDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        errorDialog.setCancelable(true);
        errorDialog.setContentView( R.layout.dialog_informasi );
        // The OK button only closes the dialog, and the form keeps its values so the user can try
        // again.
        errorDialog.findViewById( R.id.btn_ok ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                errorDialog.dismiss();
            }
        } );
        statusTitle = (MyTextView) errorDialog.findViewById( R.id.text_title );
        statusMessage = (MyTextView) errorDialog.findViewById( R.id.text_dialog );

        saveButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Save runs without checking any field, so empty fields are sent as empty
                // parameter values.
                prosesUpload();
            }
        } );

        cancelButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                finish();
            }
        } );

        scanButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                OpenBarcodeScanner();
            }
        } );
    }

    /**
     * Same scanner setup as elsewhere: 1D formats only, camera 0, a beep and an unlocked
     * orientation. The result arrives in onActivityResult.
     */
    public void OpenBarcodeScanner(){
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        scanIntegrator.setPrompt("Scan a barcode");
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.initiateScan();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState( Bundle savedInstanceState ) {
        super.onRestoreInstanceState( savedInstanceState );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Only the first back-key event finishes the screen and then returns false; repeats and
        // all other keys go to super.
        if( (keyCode == KeyEvent.KEYCODE_BACK) && (0 == event.getRepeatCount()) ) {
            finish();
        } else {
            return super.onKeyDown( keyCode, event );
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean back = false;
        switch( item.getItemId() ) {
            case android.R.id.home:
                back = true;
                break;
        }

        if( back ) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected( item );
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null when the request code did not come from the scanner, which sends those
        // results to super.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {

            if (scanningResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {
                // On a successful scan the code is shown in a toast, put into the ID field, and
                // then EditCheckActivity opens with a placeholder item whose only non-empty text
                // is the code.
                Toast toast = Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG);
                toast.show();

                idEdit.setText( scanningResult.getContents() );

                Intent i = new Intent(context, EditCheckActivity.class);
                i.putExtra( "item", new item(0, scanningResult.getContents(),"","","","","","","","","","","","","","") );
                startActivityForResult( i, REQUEST_FROM_EDIT );

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void prosesUpload() {
        // Each save builds a new task, because an AsyncTask instance can run only once.
        new prosesUpload().execute();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        return true;
    }

    class prosesUpload extends AsyncTask<String, Void, JSONObject> {

        /**
         * These initializers run when the task is constructed inside prosesUpload() on the UI
         * thread. The values are therefore a snapshot taken at the moment Save was pressed, and
         * doInBackground never touches the views.
         */
        String tagId = idEdit.getText().toString();
        String itemNumber = itemNumberEdit.getText().toString();
        String description = descriptionEdit.getText().toString();
        String locationMfg = locationMfgEdit.getText().toString();
        String unit = unitEdit.getText().toString();
        String quantity = quantityEdit.getText().toString();
        String location = locationEdit.getText().toString();
        String lotNo = lotNoEdit.getText().toString();
        String note = noteEdit.getText().toString();
        /**
         * Username of the user loaded in onCreate, sent as parameter j.
         */
        String username = loginUser.getUsername();

        Boolean success; String message;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts, and dismissed at the start of
            // handleResponse.
            progressDialog.setMessage("Login...");
            progressDialog.show();

        }

        // Query parameters are URL-encoded so spaces and '&' in user input stay inside their value
        private String encode( String value ) throws UnsupportedEncodingException {
            // String.valueOf turns a null into the text "null" before encoding. A value like "A
            // 1&2" becomes "A+1%262".
            return URLEncoder.encode( String.valueOf( value ), "UTF-8" );
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Parameters a to j carry, in order, tag ID, item number, description,
                // manufacturing location, unit, quantity, location, lot number, note and username.
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidInputTagKosong.php?a=" +encode(tagId)+ "&b=" +encode(itemNumber)+ "&c=" +encode(description)+ "&d=" +encode(locationMfg)+"&e=" +encode(unit)+"&f=" +encode(quantity)+ "&g=" +encode(location)+ "&h=" +encode(lotNo)+ "&i=" +encode(note)+"&j=" +encode(username);

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                // The multipart body has no parts; all data travels in the URL query string.
                MultipartEntity entity = new MultipartEntity();
                post.setEntity(entity);

                HttpResponse response = client.execute(post);
                HttpEntity r_entity = response.getEntity();
                InputStream in = r_entity.getContent();

                // The response is decoded as ISO-8859-1, split into lines and rejoined with "\n"
                // before being parsed as a JSON object.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder(); String line = null;
                while((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                in.close();
                String result = sb.toString();
                System.out.println(result);
                return new JSONObject(result);

            } catch ( UnsupportedEncodingException e ) {
                e.printStackTrace();
            } catch ( ClientProtocolException e ) {
                e.printStackTrace();
            } catch ( IOException e ) {
                e.printStackTrace();
            } catch ( Exception e ) {
                e.printStackTrace();
            }

            // null stands for any network, I/O or parse failure, and handleResponse treats it as a
            // failed save.
            return null;
        }

        @Override
        protected void onPostExecute( JSONObject result ) {
            handleResponse( result );
        }

        protected void handleResponse(JSONObject jsonObject){
            progressDialog.dismiss();
            // Defaults apply when the response is null or has no "message". A JSONException keeps
            // whatever values were read before it.
            success = false; message = "Proses login gagal!";
            if(jsonObject != null) {

                try {
                    // isNull is also true for a missing key, so a response without "success"
                    // counts as failure.
                    success = jsonObject.isNull("success") ? false : jsonObject.getBoolean("success");
                    message = jsonObject.isNull("message") ? message : jsonObject.getString("message");
                    // User fields are read only on success. A missing id or tipe becomes 0, and a
                    // missing username or nama becomes an empty string.
                    if (success) {
                        int id = jsonObject.isNull("id") ? 0 : jsonObject.getInt("id");
                        String username = jsonObject.isNull("username") ? "" : jsonObject.getString("username");
                        String name = jsonObject.isNull("nama") ? "" : jsonObject.getString("nama");
                        int tipe = jsonObject.isNull("tipe") ? 0 : jsonObject.getInt("tipe");

                        // Replaces the stored login user with the one the server returned. The
                        // loginUser field of this instance is not updated, but the restart below
                        // reloads it.
                        CommonUtilities.setLoginUser(context, new user(id, username, name, tipe));
                    }


                } catch( JSONException e ) { e.printStackTrace(); }
            }

            // On failure the form keeps its values and the server's message, or the default, is
            // shown.
            if( !success ){

                statusMessage.setText( message );
                statusTitle.setText("Gagal Menyimpan");
                errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ) );
                errorDialog.show();
            } else {

                Toast.makeText(context, "Tag Kosong Berhasil di simpan", Toast.LENGTH_SHORT ).show();
                // Starts a new instance of this screen and finishes the current one, so the next
                // tag begins with an empty form.
                Intent i = new Intent( context, InputTagActivity.class );
                startActivity( i );
                finish();
            }
        }
    }

}
