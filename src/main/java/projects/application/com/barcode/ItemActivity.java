/*
 * Lists items stored locally for a date and tag, and uploads the whole list in a single POST. The
 * list is reloaded from DatabaseHandler on search, on a scan, on an OK result from the edit screen
 * and after deleteItem. Every reload replaces the shared items reference and pushes it to the
 * adapter. prosesUpload sends one tab-separated payload built from all listed rows. On success it
 * deletes those rows locally and finishes with the server's "sukses" and "gagal" strings as
 * RESULT_OK. On failure the rows stay and an info dialog shows the server message.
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

public class ItemActivity extends AppCompatActivity {

    /**
     * A result returned with this code and RESULT_OK makes onActivityResult reload the list with
     * the current filters.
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
     * Replaced by each reload. The upload reads and deletes whatever list this field holds at the
     * time.
     */
    ArrayList<item> items = new ArrayList<>();

    /**
     * Assigned only after the first query in onCreate. The click listeners registered earlier use
     * it only when clicked, after onCreate has finished.
     */
    ItemAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        databaseHandler = new DatabaseHandler(context);

        setContentView(R.layout.activity_item);

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        //progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner cannot be dismissed by the user during an upload. handleResult hides it.
        progressDialog.setCancelable(false);

        // Dialog Informasi
        infoDialog = new Dialog(context);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setCancelable(true);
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
                // Searches with both the date and the tag field. An empty tag field is still
                // passed through as an empty string.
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

        // search by tag
        cariIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same query as the search button, so both buttons refresh the list
                // identically.
                items = databaseHandler.getItemlist(dateEdit.getText().toString(), idEdit.getText().toString());
                itemAdapter.UpdateItemAdapter(items);
            }
        });

        // set default date
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        dateEdit.setText(df.format(date));

        // Must run after the default date is set above, so the first load shows today's rows. On a
        // fresh start the tag filter is whatever idEdit holds, normally empty.
        items = databaseHandler.getItemlist(dateEdit.getText().toString(), idEdit.getText().toString());
        itemAdapter = new ItemAdapter(context, items);

        listView.setAdapter(itemAdapter);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap sends every listed row together, unlike a per-row upload.
                prosesUpload();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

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
     * Creates a fresh task each time, because an AsyncTask instance runs only once.
     */
    public void prosesUpload() {
        new prosesUpload().execute();
    }

    /**
     * Holds no row data of its own. It reads items through buildDataString when the background
     * work runs.
     */
    class prosesUpload extends AsyncTask<String, Void, JSONObject> {

        String message;
        Boolean success;

        String sukses;
        String gagal;

        public prosesUpload() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Upload...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // params is empty because execute() is called without arguments.
            return uploadData(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject uploadData(String... params) {
            try {
                // The payload is built on the background thread from the current items list. An
                // empty list yields an empty "data" part.
                String dataToSend = buildDataString();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(CommonUtilities.SERVER_HOME_URL + "/store/androidUploadData.php");
                MultipartEntity multipartEntity = new MultipartEntity();
                multipartEntity.addPart("data", new StringBody(dataToSend, Charset.forName("UTF-8")));
                httpPost.setEntity(multipartEntity);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                // The response is decoded as ISO-8859-1, while the request part is sent as UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                String result = sb.toString();
                System.out.println(result);

                // A body that is not a JSON object throws here and is turned into a null result by
                // the generic catch.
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

            // Any exception ends here. handleResult then shows the default failure message.
            return null;
        }

        protected void handleResult(JSONObject jsonObject) {
            progressDialog.dismiss();

            // Defaults are reset on each result, so a null response gives success false and "0
            // Data." counts.
            success = false;
            message = "Proses login gagal!";
            sukses = "0 Data.";
            gagal = "0 Data.";

            if (jsonObject != null) {
                try {
                    // Missing or null keys keep their defaults. A wrongly typed value throws,
                    // leaving the fields already read in place.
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
                // Passes the whole list to deleteDataItem, unlike the single-row call in
                // deleteItem.
                databaseHandler.deleteDataItem(items);

                Toast.makeText(context, "Proses Upload Berhasil!", Toast.LENGTH_SHORT).show();
                // The caller receives the server's "sukses" and "gagal" strings, or "0 Data." when
                // the response omitted them.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("sukses", sukses);
                returnIntent.putExtra("gagal", gagal);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    /**
     * Joins every listed row into one tab-separated payload, with a newline between records and
     * none at the start. For example, rows T1 and T2 give
     * "T1\tket\tlok\tqty\ttanggal\t\nT2\tket\tlok\tqty\ttanggal\t", and an empty list gives "".
     */
    String buildDataString() {
        String data = "";
        for(item _item: items) {
            // The newline is added before every record except the first, because data is still
            // empty on the first pass.
            String tail = data.length() > 0 ? "\n" : "";
            data += tail + _item.getId() + "\t" + _item.getKeterangan() + "\t" + _item.getLokasi() + "\t" + _item.getQty() + "\t" + _item.getTanggal() + '\t';
        }
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null for request codes other than the scanner's. The edit-screen result
        // therefore reaches the else branch.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            if (scanningResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {
                Toast toast = Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG);
                toast.show();

                // The scanned tag becomes the tag filter, and the list is reloaded with it and the
                // current date.
                idEdit.setText(scanningResult.getContents());

                items = databaseHandler.getItemlist(dateEdit.getText().toString(), idEdit.getText().toString());
                itemAdapter.UpdateItemAdapter(items);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
            // Only an OK result from the edit request triggers a reload. Other codes and
            // cancellations leave the list unchanged.
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FROM_EDIT) {
                items = databaseHandler.getItemlist(dateEdit.getText().toString(), idEdit.getText().toString());
                itemAdapter.UpdateItemAdapter(items);
            }
        }
    }

    /**
     * Deletes one row and then re-queries with the current filters instead of removing it in
     * place. This keeps the list matched to the database.
     */
    public void deleteItem(item row) {
        databaseHandler.deleteDataItem(row);

        items = databaseHandler.getItemlist(dateEdit.getText().toString(), idEdit.getText().toString());
        itemAdapter.UpdateItemAdapter(items);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }
}
