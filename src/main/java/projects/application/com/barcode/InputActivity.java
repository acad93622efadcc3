/*
 * Shows a list of locally stored items filtered by the date and ID fields, and lets the user type
 * or scan a one-dimensional barcode into the ID field. A valid ID opens either ListActivity or
 * EditActivity, depending on whether the launching intent carried a "button" extra. The inner
 * prosesUpload task posts one tab-separated line to the server on a background thread. On success
 * it deletes the currently listed items from the local database and returns the server's "sukses"
 * and "gagal" counts to the caller as the activity result. The items field is shared state: search
 * fills it and the upload deletes what it holds.
 */
package projects.application.com.barcode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import projects.application.com.adapter.ItemAdapter;
import projects.application.com.customfonts.MyEditText;
import projects.application.com.customfonts.MyTextView;
import projects.application.com.libs.CommonUtilities;
import projects.application.com.libs.DatabaseHandler;
import projects.application.com.model.item;
import projects.application.com.model.user;

public class InputActivity extends AppCompatActivity{

    /**
     * Request code for both the ListActivity and EditActivity launches. Their results are not
     * handled separately here: onActivityResult passes them to super once the scanner integration
     * does not recognise them.
     */
    public static final int REQUEST_FROM_EDIT = 1;

    ProgressDialog progressDialog;
    /**
     * One dialog is reused for every upload failure, and handleResponse sets its title and text
     * before each show.
     */
    Dialog infoDialog;

    TextView headerText;
    MyTextView dialogTitle, dialogText, okButton;

    user loginUser;
    Context context;
    DatabaseHandler databaseHandler;

    ItemAdapter itemAdapter;

    ListView itemListView;

    MyTextView menuButton, searchButton, uploadButton, scanButton , searchIdButton;
    MyEditText dateEdit, idEdit;

    /**
     * Holds the rows from the last search. The adapter is built on this initial empty list, and
     * search later replaces the reference and hands the new list to the adapter. The upload
     * success path deletes whatever this field holds at that moment.
     */
    ArrayList<item> items = new ArrayList<item>();

    Typeface semiboldFont, regularFont;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        context = this;
        databaseHandler = new DatabaseHandler( context );
        // Read once when the activity is created; its tipe value picks the header text below.
        loginUser = CommonUtilities.getLoginUser( context );

        setContentView(R.layout.activity_input);

        regularFont = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
        semiboldFont = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Semibold.ttf");

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays up until handleResponse dismisses it after the
        // upload finishes or fails.
        progressDialog.setCancelable(false);

        infoDialog = new Dialog( context );
        infoDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        infoDialog.setCancelable(true);
        infoDialog.setContentView( R.layout.dialog_informasi );

        okButton = (MyTextView) infoDialog.findViewById( R.id.btn_ok );
        okButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                infoDialog.dismiss();
            }
        } );
        okButton.setTypeface(semiboldFont);


        headerText = (TextView) findViewById( R.id.textView );
        final String buttonKey = "button";
        Intent i = getIntent();
        // Any non-null "button" extra switches the screen to list mode. The header depends on
        // whether the user's tipe is 3, and search by ID and scanning open ListActivity instead of
        // EditActivity. Without the extra, the header keeps its layout text.
        if (i.getStringExtra(buttonKey) != null) {

            if (loginUser.getTipe() == 3) {
                headerText.setText( "Verifikasi Data Hanya List" );
            } else {
                headerText.setText( "Input Data Hanya List" );
            }
        }

        dialogTitle = (MyTextView) infoDialog.findViewById( R.id.text_title );
        dialogText = (MyTextView) infoDialog.findViewById( R.id.text_dialog );
        dialogText.setTypeface( regularFont );

        itemListView = (ListView) findViewById( R.id.listview );
        itemAdapter = new ItemAdapter( context, items );
        itemListView.setAdapter( itemAdapter );

        uploadButton = (MyTextView) findViewById( R.id.upload );
        menuButton = (MyTextView) findViewById( R.id.menu_utama );
        dateEdit = (MyEditText) findViewById( R.id.edit_tanggal );
        idEdit = (MyEditText) findViewById( R.id.edit_id );
        searchButton = (MyTextView) findViewById( R.id.cari );
        scanButton = (MyTextView) findViewById( R.id.scan_id );
        searchIdButton = (MyTextView) findViewById( R.id.cari_id );


        searchButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both field values are passed as typed with no validation, so an empty ID field
                // reaches the database query as an empty string.
                items = databaseHandler.getItemlist(dateEdit.getText().toString(), idEdit.getText().toString());
                itemAdapter.UpdateItemAdapter(items);
            }
        } );

        scanButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBarcodeScanner();
            }
        } );

        menuButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        searchIdButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validate only blocks an empty ID; it marks the field with an error and no
                // activity starts.
                if (Validate()) {
                    if (getIntent().getStringExtra(buttonKey) != null) {
                        Intent i1 = new Intent(context, ListActivity.class);
                        String idVal = idEdit.getText().toString();
                        i1.putExtra("item", idVal);
                        startActivityForResult(i1, REQUEST_FROM_EDIT);
                    }
                    else {
                        Intent i2 = new Intent(context, EditActivity.class);
                        String idVal = idEdit.getText().toString();
                        // Builds a placeholder item with id 0 and the typed tag as its second
                        // argument. The fifth argument is "1" here, while the scan path passes an
                        // empty string.
                        i2.putExtra("item", new item(0, idVal, "", "" , "1" , "", "", "", "", "","","","","","",""));
                        startActivityForResult(i2, REQUEST_FROM_EDIT);
                    }
                }
            }
        } );

        // Pre-fills the date field with today in year-month-day form, so a search uses today's
        // date unless the user edits it.
        DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
        Date date = new Date();
        dateEdit.setText(dateFormat.format( date ));


    }

    /**
     * Restricts the ZXing scanner to 1D barcode formats on camera 0, with a beep and an unlocked
     * orientation. The scan result comes back through onActivityResult.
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
        // Only the first back-key event, with repeat count 0, finishes the screen, and the method
        // then returns false. Repeats from a held key and all other keys go to super.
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
        // Only the toolbar home/up item finishes the screen; every other item falls through to
        // super.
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

    private boolean Validate() {
        boolean valid = true;

        // isEmpty does not trim, so an ID of only spaces passes. The else branch clears an error
        // left by an earlier failed attempt.
        if(idEdit.getText().toString().isEmpty()) {
            idEdit.setError( "TAG is empty!" );
            valid = false;
        } else {
            idEdit.setError( null );
        }

        return valid;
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

    public void prosesUpload( String Tag_id, String date, String username, String stock ) {
        // Creates a new task on each call, because an AsyncTask instance can be executed only
        // once.
        new prosesUpload( Tag_id, date, username, stock ).execute();
    }

    class prosesUpload extends AsyncTask<String, Void, JSONObject> {

        /**
         * success, message, sukses and gagal are filled in handleResponse; the constructor only
         * stores the four upload values.
         */
        String tag_id, date, username, stock; Boolean success; String message;
        String sukses, gagal;
        public prosesUpload( String tag_id, String date, String username, String stock ){
            this.tag_id = tag_id; this.date = date; this.username = username; this.stock = stock;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner is visible for the whole
            // network call.
            progressDialog.setMessage("Upload...");
            progressDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // For tag "T1", date "D", user "u" and stock "5", this yields "\nT1\tD\tu\t5\t": a
            // leading newline and a tab after every value, including the last.
            String data = "\n" + tag_id + "\t" + date + "\t" + username + "\t" + stock + "\t";

            try {

                HttpClient client = new DefaultHttpClient();
                // The line goes as one UTF-8 text part named "data" in a multipart POST body.
                HttpPost post = new HttpPost(CommonUtilities.SERVER_HOME_URL + "/store/androidUploadData.php");
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("data", new StringBody(data, Charset.forName("UTF-8")));
                post.setEntity(entity);

                HttpResponse response = client.execute(post);
                HttpEntity r_entity = response.getEntity();
                InputStream in = r_entity.getContent();

                // Reads the response as ISO-8859-1, line by line, and rejoins the lines with "\n".
                // The extra trailing newline does not disturb JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder(); String line = null;
                while((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                in.close();
                String result = sb.toString();
                System.out.println(result);
                // A body that is not a JSON object throws here; the generic catch then logs it and
                // the method returns null.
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

            // null marks every failure, whether network, I/O or parsing, and handleResponse then
            // reports the default failure message.
            return null;
        }

        @Override
        protected void onPostExecute( JSONObject result ) {
            handleResponse( result );
        }

        protected void handleResponse(JSONObject jsonObject){
            progressDialog.dismiss();
            // Defaults used when the response is null or lacks a key. Each count starts as "0
            // Data."
            success = false; message = "Proses login gagal!"; sukses = "0 Data."; gagal = "0 Data.";
            if(jsonObject != null) {
                try {
                    // org.json's isNull is true both for a missing key and for JSON null, so an
                    // absent "success" counts as failure. A JSONException partway through keeps
                    // the values read before it.
                    success = jsonObject.isNull("success") ? false : jsonObject.getBoolean("success");
                    message = jsonObject.isNull("message") ? message : jsonObject.getString("message");
                    sukses = jsonObject.isNull("sukses") ? sukses : jsonObject.getString("sukses");
                    gagal = jsonObject.isNull("gagal") ? gagal : jsonObject.getString("gagal");

                } catch( JSONException e ) { e.printStackTrace(); }
            }

            // On failure the screen stays open and the listed items stay in the local database.
            if( !success ){
                dialogText.setText(message);
                dialogTitle.setText("UPLOAD GAGAL");
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                infoDialog.show();
            } else{
                // On success, deletes the rows currently held in items, passes the server's counts
                // back through the result intent, and closes the screen.
                databaseHandler.deleteDataItem(items);
                Toast.makeText(context, "Proses Upload Berhasil!", Toast.LENGTH_SHORT ).show();
                Intent i = new Intent();
                i.putExtra("sukses", sukses);
                i.putExtra("gagal", gagal);
                setResult(Activity.RESULT_OK, i);
                finish();


            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes the scanner did not issue, so those
        // results reach super in the else branch.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {

            // Null contents mean the user backed out of the scanner without reading a code.
            if (scanningResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {

                // The scanned code goes into the ID field before navigating, so it stays there
                // after returning to this screen.
                idEdit.setText(scanningResult.getContents());

                Intent i = getIntent();
                // The same "button" check as the manual search by ID chooses between ListActivity
                // and EditActivity.
                if (i.getStringExtra("button") != null) {
                    Intent i3 = new Intent(context, ListActivity.class);
                    i3.putExtra("item", scanningResult.getContents());
                    startActivityForResult(i3, REQUEST_FROM_EDIT);
                } else {
                    Intent i4 = new Intent(context, EditActivity.class);
                    // Same placeholder item as the manual path, except that the fifth argument is
                    // empty instead of "1".
                    i4.putExtra("item", new item(0, scanningResult.getContents(), "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                    startActivityForResult(i4, REQUEST_FROM_EDIT);
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }
}
