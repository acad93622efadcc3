/*
 * Lists locally stored items filtered by a date and a tag, opens EditActivity for a typed or
 * scanned tag, and uploads the listed rows with one POST per row. onCreate wires the views and
 * listeners. The search button fills the shared items list from DatabaseHandler, and the upload
 * button starts one prosesUpload task for each row in that list. Each task shows the shared
 * progress dialog and posts in the background. Back on the UI thread, it either shows the info
 * dialog with the server message or deletes its row from the database and the list. When the list
 * becomes empty, the activity returns the server's "sukses" and "gagal" strings with RESULT_OK and
 * finishes.
 */
package projects.application.com.barcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class InputTagKosongActivity extends AppCompatActivity {

    /**
     * Request code used when starting EditActivity. Because parseActivityResult returns null for
     * it, onActivityResult only hands that result to super.
     */
    public final static int REQUEST_FROM_EDIT = 1;

    Context context;
    Typeface regularFont, semiboldFont;
    ProgressDialog progressDialog;
    Dialog infoDialog;
    DatabaseHandler databaseHandler;

    MyEditText dateEdit, idEdit;
    ListView listView;
    MyTextView uploadButton, menuButton, searchButton, scanButton, cariIdButton,
        okButton, titleText, dialogText;

    /**
     * Shared by the search listener, the upload loop and every task's handleResult. A search
     * replaces the reference, while handleResult removes rows from it in place.
     */
    ArrayList<item> items = new ArrayList<>();

    /**
     * Created once over the initial empty list. Later lists reach it through UpdateItemAdapter.
     */
    ItemAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        databaseHandler = new DatabaseHandler(context);

        setContentView(R.layout.activity_input_tagkosong);

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        //progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key cannot dismiss the spinner while an upload runs. Only handleResult hides
        // it.
        progressDialog.setCancelable(false);

        // Dialog Informasi
        infoDialog = new Dialog(context);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setCancelable(true);
        // The same dialog instance is reused for every failed upload. Only its title and text
        // change.
        infoDialog.setContentView(R.layout.dialog_informasi);
        okButton = (MyTextView)infoDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                infoDialog.dismiss();
            }
        });
        okButton.setTypeface(semiboldFont);
        titleText = (MyTextView) infoDialog.findViewById(R.id.text_title);
        dialogText = (MyTextView) infoDialog.findViewById(R.id.text_dialog);
        dialogText.setTypeface(regularFont);

        // list view
        listView = (ListView)findViewById(R.id.listview);
        // The adapter starts on an empty list, so nothing is shown until the first search.
        itemAdapter = new ItemAdapter(context, items);
        listView.setAdapter(itemAdapter);

        // output button
        uploadButton = findViewById(R.id.upload);
        menuButton = findViewById(R.id.menu_utama);

        dateEdit = findViewById(R.id.edit_tanggal);
        idEdit = findViewById(R.id.edit_id);
        searchButton = findViewById(R.id.cari);
        scanButton = findViewById(R.id.scan_id);
        cariIdButton = findViewById(R.id.cari_id);

        // searchbar
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This replaces the items list, so a later upload sends whatever this search
                // returned.
                items = databaseHandler.getItemlist(dateEdit.getText().toString(), idEdit.getText().toString());
                itemAdapter.UpdateItemAdapter(items);
            }
        });

        // barcode scan
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenBarcodeScanner();
            }
        });

        // upload each listed row
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts one task per row, so three rows give three separate POSTs and three
                // result handlers. An empty list starts nothing and shows no dialog.
                for (item row : items) {
                    prosesUpload(row.getId(), row.getKeterangan(), row.getLokasi(), row.getQty());
                }
            }
        });

        // back to the main menu
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // open the edit screen for the entered tag
        cariIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen opens only when the tag field is non-empty. Otherwise Validate
                // marks the field with an error.
                if(Validate()) {
                    Intent i = new Intent(context, EditActivity.class);
                    // The item gets id 0 and the typed tag, with "1" as the fifth constructor
                    // argument and empty strings elsewhere. The scan path passes "" in that
                    // position instead.
                    i.putExtra("item", new item(0, idEdit.getText().toString(), "", "", "1", "", "", "", "", "", "", "", "", "", "", ""));
                    startActivityForResult(i, REQUEST_FROM_EDIT);
                }
            }
        });

        // set default date
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // Today's date in yyyy-MM-dd becomes the default date filter for searches.
        dateEdit.setText(df.format(date));
    }

    /**
     * Sets the error on an empty tag and clears it otherwise, so a stale error disappears once a
     * tag is entered.
     */
    private boolean Validate()
    {
        boolean valid = true;

        if(idEdit.getText().toString().isEmpty()) {
            idEdit.setError("TAG is empty!");
            valid = false;
        } else {
            idEdit.setError(null);
        }

        return valid;
    }

    /**
     * Starts the ZXing scanner limited to one-dimensional formats, on camera 0, with a beep and
     * free orientation. The scanned text comes back through onActivityResult.
     */
    public void OpenBarcodeScanner()
    {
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
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity. Repeated key events from a held key go
        // to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home button closes the screen, the same way the menu button and back key
        // do.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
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

    /**
     * Each call creates a new task, because an AsyncTask instance can only be executed once.
     */
    public void prosesUpload(String tagId, String keterangan, String lokasi, String qty) {
        new prosesUpload(tagId, keterangan, lokasi, qty).execute();
    }

    /**
     * Carries one row's tag, description, location and quantity. The response fields success,
     * message, sukses and gagal are filled only in handleResult.
     */
    class prosesUpload extends AsyncTask<String, Void, JSONObject> {
        String tagId;
        String keterangan;
        String lokasi;
        String qty;
        String message;
        Boolean success;

        String sukses;
        String gagal;

        public prosesUpload(String tagId, String keterangan, String lokasi, String qty) {
            this.tagId = tagId;
            this.keterangan = keterangan;
            this.lokasi = lokasi;
            this.qty = qty;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Upload...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // params is always empty because execute() is called without arguments. uploadData
            // works from the fields set in the constructor.
            return uploadData(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject uploadData(String... params) {
            // Builds a single record with a leading newline and no date field. For example, tag
            // "T1", keterangan "box", lokasi "A1" and qty "3" give "\nT1\tbox\tA1\t3\t".
            String dataToSend = "\n" + tagId + "\t" + keterangan + "\t" + lokasi + "\t" + qty + "\t";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(CommonUtilities.SERVER_HOME_URL + "/store/androidUploadData.php");
                MultipartEntity multipartEntity = new MultipartEntity();
                // The record travels as a UTF-8 multipart form part named "data".
                multipartEntity.addPart("data", new StringBody(dataToSend, Charset.forName("UTF-8")));
                httpPost.setEntity(multipartEntity);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                // The response is decoded as ISO-8859-1 even though the request body was UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each one is added back before the text is
                    // parsed as JSON.
                    sb.append(line + "\n");
                }
                is.close();
                String result = sb.toString();
                System.out.println(result);

                // A body that is not a JSON object throws JSONException. The generic catch below
                // turns that into a null result.
                return new JSONObject(result);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null result from any failure is treated as an unsuccessful upload that shows the
            // default message.
            return null;
        }

        protected void handleResult(JSONObject jsonObject) {
            // The dialog is shared by all tasks started from the upload loop, so the first task to
            // finish hides it.
            progressDialog.dismiss();

            // Defaults are reset on every result. A null or partial response therefore still
            // leaves success false and shows the "0 Data." counts.
            success = false;
            message = "Proses login gagal!";
            sukses = "0 Data.";
            gagal = "0 Data.";

            if (jsonObject != null) {
                try {
                    // A missing or null key keeps its default. A value of the wrong type throws
                    // JSONException, which keeps the fields read up to that point.
                    success = jsonObject.isNull("success") ? false : jsonObject.getBoolean("success");
                    message = jsonObject.isNull("message") ? message : jsonObject.getString("message");
                    sukses = jsonObject.isNull("sukses") ? sukses : jsonObject.getString("sukses");
                    gagal = jsonObject.isNull("gagal") ? gagal : jsonObject.getString("gagal");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!success) {
                dialogText.setText(message);
                titleText.setText("UPLOAD GAGAL");
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                infoDialog.show();
            } else {
                // On success, the uploaded row leaves the local database and the list. Once the
                // list is empty, the "sukses" and "gagal" counts go back to the caller.
                for (item row : items) {
                    // Matches on the tag id and removes only the first matching row. The break is
                    // required, because continuing the for-each after remove would normally throw
                    // ConcurrentModificationException.
                    if (row.getId().equals(tagId)) {
                        databaseHandler.deleteDataItem(row);
                        items.remove(row);
                        break;
                    }
                }
                itemAdapter.UpdateItemAdapter(items);

                Toast.makeText(context, "Proses Upload Berhasil!", Toast.LENGTH_SHORT).show();
                // With several uploads, the task that empties the list decides the returned
                // counts. Its own response supplies the "sukses" and "gagal" values.
                if (items.isEmpty()) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("sukses", sukses);
                    returnIntent.putExtra("gagal", gagal);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes other than the scanner's, so results
        // from EditActivity fall through to super.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            // The scanner reports no contents when the user backs out, so only a toast appears.
            if (scanningResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {
                Toast toast = Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG);
                toast.show();

                // The scanned tag goes into the field, and EditActivity opens immediately without
                // passing through Validate.
                idEdit.setText(scanningResult.getContents());
                Intent i = new Intent(context, EditActivity.class);
                i.putExtra("item", new item(0, scanningResult.getContents(), "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                startActivityForResult(i, REQUEST_FROM_EDIT);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu is empty.
        return true;
    }
}
