/*
 * Lets the user list local database rows by date and id, and pick a tag by scanning a 1D barcode
 * or typing its id. Either pick opens EditTagKosongActivity with a mostly empty item that carries
 * that id. The nested AsyncTask posts one item's fields to the server as a tab-separated line. On
 * success it deletes the matching row from the listed items in the local database. It then
 * finishes with the server's success and failure counts as the result.
 */
package projects.application.com.barcode;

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

public class TagKosongCheckActivity extends AppCompatActivity {

    /**
     * Request code used for each launch of the edit screen. parseActivityResult returns null for
     * request codes that are not the scanner's, so results from the edit screen fall through to
     * super.
     */
    public static final int REQUEST_FROM_EDIT = 1;

    Context context;
    Typeface regularFont, semiboldFont;
    ListView itemList;
    /**
     * Holds the rows currently shown. The search replaces this reference, and showResult scans it
     * to find the uploaded row.
     */
    ArrayList<item> items = new ArrayList<item>();
    ItemAdapter itemAdapter;
    DatabaseHandler database;

    MyTextView scanButton, okButton, titleText, dialogText, findIdButton,
            uploadButton, menuButton, searchButton;
    MyEditText dateEdit, idEdit;

    Dialog infoDialog;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        database = new DatabaseHandler(context);
        setContentView(R.layout.activity_check_tagkosong);

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        // One spinner shared by every upload. It cannot be cancelled, so it stays up until
        // showResult dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // Reused for upload failures. Its title and text views are looked up once here and filled
        // in by showResult.
        infoDialog = new Dialog(context);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setCancelable(true);
        infoDialog.setContentView(R.layout.dialog_informasi);
        okButton = (MyTextView) infoDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        okButton.setTypeface(semiboldFont);
        titleText = (MyTextView) infoDialog.findViewById(R.id.text_title);
        dialogText = (MyTextView) infoDialog.findViewById(R.id.text_dialog);
        dialogText.setTypeface(regularFont);

        itemList = (ListView) findViewById(R.id.listview);
        itemAdapter = new ItemAdapter(context, items);
        itemList.setAdapter(itemAdapter);
        uploadButton = (MyTextView) findViewById(R.id.upload);
        menuButton = (MyTextView) findViewById(R.id.menu_utama);
        dateEdit = (MyEditText) findViewById(R.id.edit_tanggal);
        idEdit = (MyEditText) findViewById(R.id.edit_id);
        searchButton = (MyTextView) findViewById(R.id.cari);
        scanButton = (MyTextView) findViewById(R.id.scan_id);
        findIdButton = (MyTextView) findViewById(R.id.cari_id);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the list with the rows matching both the date and id fields.
                items = database.getItemlist( dateEdit.getText().toString(), idEdit.getText().toString() );
                // The adapter is handed the new list because the search replaced the reference it
                // was built with.
                itemAdapter.UpdateItemAdapter(items);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBarcodeScanner();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, EditTagKosongActivity.class);
                // The typed id is wrapped in an item whose fifth argument is "1", while the scan
                // path passes "" there. The edit screen receives that difference.
                item data = new item(0, idEdit.getText().toString(), "", "", "1", "", "", "", "", "", "", "", "", "", "", "");
                i.putExtra("item", data);
                // Started for a result so the screen's reply comes back through onActivityResult.
                startActivityForResult(i, REQUEST_FROM_EDIT);
            }
        });

        // The date field defaults to today in yyyy-MM-dd form, and the search uses whatever text
        // the field holds.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        dateEdit.setText(df.format(today));
    }

    /**
     * Launches the ZXing scan screen for one-dimensional formats only, on camera 0, with a beep
     * and no orientation lock. The scanned value arrives in onActivityResult.
     */
    public void OpenBarcodeScanner()
    {
        IntentIntegrator scanIntegrator = new IntentIntegrator(TagKosongCheckActivity.this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        scanIntegrator.setPrompt("Scan a barcode");
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.initiateScan();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first, non-repeated back press acts, and it closes the screen at once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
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
        // The action bar's home button closes the screen the same way back does.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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

    public void prosesUpload(String item_code, String item_name, String item_qty, String owner) {
        // Each call starts a fresh task, and its four arguments become the four fields of the
        // uploaded line.
        new prosesUpload( item_code, item_name,item_qty,owner).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, intent);
        // Non-null only for scanner results. Null contents mean the user left the scanner without
        // a code.
        if (scanningResult != null)
        {
            if (scanningResult.getContents() == null)
            {
                Toast.makeText(TagKosongCheckActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG).show();
                // The scanned value is also put into the id field, so a later search or manual
                // lookup uses it.
                idEdit.setText(scanningResult.getContents());

                Intent i = new Intent(context, EditTagKosongActivity.class);
                item data = new item(0, scanningResult.getContents(), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                i.putExtra("item", data);
                startActivityForResult(i, REQUEST_FROM_EDIT);
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * onPreExecute shows the spinner on the UI thread, doInBackground does the network work off
     * it, and onPostExecute hands the parsed reply back to the UI thread in showResult.
     */
    class prosesUpload extends AsyncTask<Object, Object, JSONObject> {
        String itemCode, itemName,itemQty,owner;
        Boolean success;
        String message, successCount, failedCount;

        public prosesUpload(String item_code,String item_name,String item_qty,String owner ) {
            itemCode = item_code;
            itemName = item_name;
            itemQty = item_qty;
            this.owner = owner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Upload...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Object... params) {

            // For code A1, name Box, qty 3 and owner B, this builds "\nA1\tBox\t3\tB\t", with a
            // leading newline and a trailing tab.
            String alldata = "\n"+itemCode+"\t"+itemName+"\t"+itemQty+"\t"+owner+"\t";

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(CommonUtilities.SERVER_HOME_URL + "/store/androidUploadData.php");
                MultipartEntity multiPart = new MultipartEntity();
                // The whole line goes in a single multipart field named data, encoded as UTF-8.
                multiPart.addPart( "data", new StringBody(alldata, Charset.forName("UTF-8")));

                post.setEntity(multiPart);
                HttpResponse response = client.execute(post);
                InputStream is = response.getEntity().getContent();

                // The reply is read as ISO-8859-1 line by line, and each line is rejoined with a
                // newline before the whole text is parsed as one JSON object.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                String jsonString = sb.toString();
                System.out.println( jsonString );

                return new JSONObject(jsonString);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached after any caught exception, including network, read and JSON parse errors.
            // showResult treats null as a failure with the default message.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jSon) {

            showResult(jSon);
        }

        protected void showResult(JSONObject jObj) {
            progressDialog.dismiss();
            // Defaults are set first, so a null reply or missing keys leave them in place.
            success = false;
            message = "Proses login gagal!";
            successCount = "0 Data.";
            failedCount = "0 Data.";

            if (jObj != null) {
                try {

                    // Each key falls back when it is absent or JSON null. If a JSONException is
                    // thrown partway, the keys read before it keep their values and the rest keep
                    // their defaults.
                    success = jObj.isNull("success") ? false : jObj.getBoolean("success");
                    message = jObj.isNull("message") ? message : jObj.getString("message");
                    successCount = jObj.isNull("sukses") ? successCount : jObj.getString("sukses");
                    failedCount = jObj.isNull("gagal") ? failedCount : jObj.getString("gagal");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the screen stays open so the user can retry. The transparent window
            // background lets the dialog layout's own shape show.
            if (!success) {
                dialogText.setText(message);
                titleText.setText("UPLOAD GAGAL");
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                infoDialog.show();
            } else {
                // On success, only the uploaded tag's row is deleted from the local database.
                for (item row : items) {
                    // Only the first row whose id equals the uploaded code is deleted. Rows not in
                    // the current search list are never looked at.
                    if (row.getId().equals(itemCode)) {
                        database.deleteDataItem(row);
                        break;
                    }
                }

                Toast.makeText(context, "Proses Upload Berhasil!", Toast.LENGTH_SHORT).show();
                // The server's counts go back to the caller as the extras sukses and gagal, with
                // RESULT_OK, before the screen closes.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("sukses", successCount);
                returnIntent.putExtra("gagal", failedCount);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    }
}
