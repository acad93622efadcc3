/*
 * An Android screen that edits one tag record passed in through the launching Intent and sends the
 * result to a server. onCreate fills the id, description, quantity and location fields from that
 * record, then starts two background tasks. prosesLoadLokasi fills locationList, which backs the
 * location picker dialog. prosesLoadItem fills itemJsonList, and loadListItemArray then decides,
 * record by record, whether the quantity can still be entered. Saving builds a new item from the
 * fields, stores it through DatabaseHandler and starts prosesUpload. The server's reply ends the
 * activity with RESULT_OK and "sukses"/"gagal" extras, and all view changes run in onPostExecute
 * on the main thread.
 */
package projects.application.com.barcode;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import projects.application.com.customfonts.MyEditText;
import projects.application.com.customfonts.MyTextView;
import projects.application.com.libs.CommonUtilities;
import projects.application.com.libs.DatabaseHandler;
import projects.application.com.model.item;
import projects.application.com.model.user;

/**
 * The views and dialogs are created once in onCreate and reused for the life of the activity. The
 * background tasks are inner classes, so they read and write these fields directly.
 */
public class EditTagKosongActivity extends AppCompatActivity {

    /**
     * The save handlers pass these fields to the item constructor in a fixed order. editTanggal
     * and editWaktu are only locked in loadListItemArray; the record's date comes from the clock,
     * not from a field.
     */
    MyEditText editId, editKeterangan, editLokasi, editQty, editPeriode, editKode, editDesc1, editDesc2, editDesc3, editTanggal, editHarga, editSatuan, editLokasi2, editCatatan, editWaktu, editNama;
    TextView messageText;
    MyTextView saveButton, cancelButton;
    ListView listView;
    Context context;
    Dialog listDialog;
    Dialog informasiDialog;
    Dialog submitDialog;
    Dialog qtyDialog;
    MyTextView okButton, titleText, dialogText, yesButton, noButton, qtyYesButton;
    /**
     * loadLokasi(JSONObject) replaces this list as a whole. The picker indexes it by click
     * position, so it must match the list loadListArray last put into the adapter.
     */
    ArrayList<String> locationList = new ArrayList<>();
    /**
     * Stays null until prosesLoadItem gets a non-null response. loadListItemArray returns early
     * while it is null.
     */
    List<JSONObject> itemJsonList;
    user loginUser;
    /**
     * Set from the "item" extra in onCreate. Its get_Id() is passed unchanged as the first
     * constructor argument of every item built on save.
     */
    item item;

    Typeface fontRegular, fontSemibold;
    ProgressDialog progressDialog;
    DatabaseHandler databaseHandler;

    /**
     * Shared between the ACTION_DOWN and ACTION_UP events of the location field. The down values
     * start at 0, so an UP without an earlier DOWN is measured from the view's origin.
     */
    float touchDownX = 0, touchDownY = 0, touchUpX, touchUpY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);

        context = this;
        databaseHandler = new DatabaseHandler(context);
        loginUser = CommonUtilities.getLoginUser(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays up during an upload until upload(JSONObject)
        // dismisses it.
        progressDialog.setCancelable(false);

        fontRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        fontSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        editId = (MyEditText) findViewById(R.id.edit_id);
        editKeterangan = (MyEditText) findViewById(R.id.edit_keterangan);
        editLokasi = (MyEditText) findViewById(R.id.edit_lokasi);
        editQty = (MyEditText) findViewById(R.id.edit_qty);
        editKode = (MyEditText) findViewById(R.id.edit_Kode);
        editPeriode = (MyEditText) findViewById(R.id.edit_Periode);
        editDesc1 = (MyEditText) findViewById(R.id.edit_Desc1);
        editDesc2 = (MyEditText) findViewById(R.id.edit_Desc2);
        editDesc3 = (MyEditText) findViewById(R.id.edit_Desc3);
        editLokasi2 = (MyEditText) findViewById(R.id.edit_lokasi2);
        editTanggal = (MyEditText) findViewById(R.id.edit_Tanggal);
        editHarga = (MyEditText) findViewById(R.id.edit_Harga);
        editSatuan = (MyEditText) findViewById(R.id.edit_Satuan);
        editCatatan = (MyEditText) findViewById(R.id.edit_Catatan);
        editWaktu = (MyEditText) findViewById(R.id.edit_waktu);
        editNama = (MyEditText) findViewById(R.id.edit_Nama);
        messageText = (TextView) findViewById(R.id.pesan);
        saveButton = (MyTextView) findViewById(R.id.save);
        cancelButton = (MyTextView) findViewById(R.id.cancel);

        listDialog = new Dialog(context);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setCancelable(true);
        listDialog.setContentView(R.layout.list_dialog);

        // The list view belongs to listDialog's layout, so it is looked up on the dialog and not
        // on the activity.
        listView = (ListView) listDialog.findViewById(R.id.listViewDialog);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes locationList directly. loadListArray builds the adapter rows
                // from that list in the same order, so row n shows entry n.
                listDialog.dismiss();
                editLokasi.setText(locationList.get(position));
            }
        });

        informasiDialog = new Dialog(context);
        informasiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        informasiDialog.setCancelable(true);
        informasiDialog.setContentView(R.layout.dialog_informasi);

        submitDialog = new Dialog(context);
        submitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submitDialog.setCancelable(true);
        submitDialog.setContentView(R.layout.dialog_submit);

        qtyDialog = new Dialog(context);
        qtyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qtyDialog.setCancelable(true);
        qtyDialog.setContentView(R.layout.dialog_qty);

        qtyYesButton = (MyTextView) qtyDialog.findViewById(R.id.btn_yes_qty);
        qtyYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qtyDialog.dismiss();
            }
        });

        // Reached only from the confirm dialog, which saveButton opens when the quantity text
        // equals the login username. The handler then saves and uploads the same way as the direct
        // path.
        yesButton = (MyTextView) submitDialog.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                submitDialog.dismiss();
                // The date is today's date as a year-month-day string. It fills the date slot of
                // the new item.
                String waktu = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
                item it = new item(item.get_Id(), editId.getText().toString(), editKeterangan.getText().toString(), editLokasi.getText().toString(), editQty.getText().toString(), waktu, editPeriode.getText().toString(), editKode.getText().toString(), editDesc1.getText().toString(),editDesc2.getText().toString(),editDesc3.getText().toString(), editLokasi2.getText().toString(), editHarga.getText().toString(),  editSatuan.getText().toString(),editCatatan.getText().toString(),editNama.getText().toString());
                // The record is stored locally before the upload starts, so the local copy exists
                // even if the request fails.
                databaseHandler.insertDataItem(it);
                new prosesUpload(it).execute(new String[0]);
            }
        });
        yesButton.setTypeface(fontSemibold);

        noButton = (MyTextView) submitDialog.findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                submitDialog.dismiss();
            }
        });
        noButton.setTypeface(fontSemibold);

        okButton = (MyTextView) informasiDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Closing the information dialog returns RESULT_OK with an empty Intent, without
                // the "sukses"/"gagal" extras that the upload path adds.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        okButton.setTypeface(fontSemibold);

        titleText = (MyTextView) informasiDialog.findViewById(R.id.text_title);
        dialogText = (MyTextView) informasiDialog.findViewById(R.id.text_dialog);
        dialogText.setTypeface(fontRegular);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String waktu = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
                // The branches are tested in order. Example: with username "op1", qty "op1" opens
                // the confirm dialog, "" opens the quantity dialog (its button only dismisses it),
                // and "12" saves and uploads at once. If the username were empty, an empty
                // quantity would match the first branch.
                String bandingQty = editQty.getText().toString();
                if (bandingQty.equals(loginUser.getUsername())){
                    openDialogSubmit();
                }else if (bandingQty.equals("")){
                    openDialogSubmitQty();
                }else {
                    item it = new item(item.get_Id(), editId.getText().toString(), editKeterangan.getText().toString(), editLokasi.getText().toString(), editQty.getText().toString(), waktu, editPeriode.getText().toString(), editKode.getText().toString(), editDesc1.getText().toString(), editDesc2.getText().toString(), editDesc3.getText().toString(), editLokasi2.getText().toString(),editHarga.getText().toString(),  editSatuan.getText().toString(),editCatatan.getText().toString(),editNama.getText().toString());
                    databaseHandler.insertDataItem(it);
                    new prosesUpload(it).execute(new String[0]);
                }
            }
        });

        editLokasi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tap detection: ACTION_DOWN records the start point and ACTION_UP compares the
                // end point against it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        touchUpY = event.getY();

                        float deltaX = touchDownX - touchUpX;
                        float deltaY = touchDownY - touchUpY;

                        // a tap (not a drag) opens the location picker
                        if (Math.abs(deltaX) < 50f && Math.abs(deltaY) < 50f) {
                            // The adapter is rebuilt on every tap, so the picker shows whatever
                            // locationList holds by then.
                            loadListArray();

                            listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            listDialog.show();
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the EditText still handles it
                // normally (focus, cursor).
                return false;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The launching Intent must carry an "item" extra. The following lines dereference it
        // without a null check.
        item = (item) getIntent().getSerializableExtra("item");

        editId.setText(item.getId());
        editKeterangan.setText(item.getKeterangan());
        editQty.setText(item.getQty());
        editLokasi.setText(item.getLokasi());

        // The two loads don't depend on each other. Each one updates its own field and its own
        // part of the screen.
        new prosesLoadLokasi().execute(new String[0]);

        new prosesLoadItem(item.getId()).execute(new String[0]);
    }

    /**
     * Sets up a ZXing IntentIntegrator for one-dimensional barcode formats, camera 0, no beep and
     * unlocked orientation, then starts the scan activity.
     */
    public void OpenBarcodeScanner() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(EditTagKosongActivity.this);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        intentIntegrator.setPrompt("Scan a barcode");
        intentIntegrator.setCameraId(0);
        intentIntegrator.setBeepEnabled(false);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.initiateScan();

    }

    private void loadListArray() {
        // The same string resource serves as the map key and as the adapter's "from" column. This
        // binds each location to the txt_title view in item_list_dialog. An empty locationList
        // gives an empty picker.
        String[] from = {getResources().getString(R.string.list_dialog_title)};
        int[] to = {R.id.txt_title};

        // prepare the list of all records
        List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
        for(String lok : locationList){

            HashMap<String, String> map = new HashMap<String, String>();
            map.put(getResources().getString(R.string.list_dialog_title), lok);

            fillMaps.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(context, fillMaps, R.layout.item_list_dialog, from, to);

        listView.setAdapter(adapter);
    }

    private void loadListItemArray() {
        // Dismissed first, even though this path never shows the spinner. Calling dismiss on a
        // dialog that is not showing has no effect.
        progressDialog.dismiss();

        if (itemJsonList == null)
            return;

        // Each record is handled on its own. A missing key makes getString throw, the outer catch
        // skips the rest of that record, and its fields are not locked.
        for(final JSONObject record: itemJsonList){
            try {
                String qtyInput = record.getString("Qty Input");
                String id2 = record.getString("_id2");
                String kode = record.getString("Kode");
                int qty = 0;
                // Text that cannot be parsed leaves qty at 0, so it falls into the else branch
                // below.
                try {
                    qty = Integer.parseInt(qtyInput);
                } catch (Exception ex) {

                }

                // Cases: "5" with Kode "GAGAL" shows a toast and finishes. "5" with another code
                // shows the information dialog and hides save. "0" fills Periode and Kode and
                // shows the dialog. "", "abc" or "-3" fill Periode and Kode and clear the quantity
                // so the user can type it.
                if (qty > 0){
                    if (kode.equals("GAGAL")){
                        messageText.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                        editQty.setEnabled(false);
                        Toast.makeText(context,"TAG : " + id2 + " tidak ada di System",Toast.LENGTH_SHORT).show();
                        // finish() is called after the views are changed, so those changes never
                        // matter. The toast outlives the activity.
                        finish();
                    }else {
                        messageText.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.INVISIBLE);
                        informasiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        informasiDialog.show();
                        editQty.setEnabled(false);
                    }
                }else{
                    // Compared as text, so only the exact string "0" counts as an entered zero.
                    // Unparsable or negative values take the editable path.
                    if (qtyInput.equals("0")){
                        String periode = record.getString("Periode");
                        // For a JSON null, getString returns the literal text "null". That text is
                        // shown as an empty field.
                        editPeriode.setText("null".equals(periode) ? "" : periode);
                        String kode2 = record.getString("Kode");
                        editKode.setText("null".equals(kode2) ? "" : kode2);
                        messageText.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.INVISIBLE);
                        informasiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        informasiDialog.show();
                        editQty.setEnabled(false);
                    }else{
                        String periode = record.getString("Periode");
                        editPeriode.setText("null".equals(periode) ? "" : periode);
                        String kode2 = record.getString("Kode");
                        editKode.setText("null".equals(kode2) ? "" : kode2);
                        editQty.setText("");
                        // Only this branch leaves editQty enabled and focused, ready for the user
                        // to enter the missing quantity.
                        editQty.requestFocus();
                    }

                }

                // Runs for every record that parsed without an exception, whichever branch it
                // took. It locks every field except quantity, description, location and note.
                editId.setEnabled(false);
                editKode.setEnabled(false);
                editPeriode.setEnabled(false);
                editDesc1.setEnabled(false);
                editDesc2.setEnabled(false);
                editDesc3.setEnabled(false);
                editTanggal.setEnabled(false);
                editHarga.setEnabled(false);
                editSatuan.setEnabled(false);
                editLokasi2.setEnabled(false);
                editWaktu.setEnabled(false);

                // SHOW_IMPLICIT is only a hint, and the system may not show the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editQty, InputMethodManager.SHOW_IMPLICIT);

            } catch (Exception e) {

            }

        }
    }

    /**
     * The lifecycle overrides only call super. No state is saved, so a recreated activity refills
     * itself from the extra and fetches again.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void openDialogSubmit(){
        // A transparent window background lets only the dialog layout's own drawing show. The
        // other dialogs are set the same way before showing.
        submitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        submitDialog.show();
    }

    public void openDialogSubmitQty(){
        qtyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        qtyDialog.show();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A raw AsyncTask. execute(new String[0]) passes that array itself as the params, so the
     * String[] cast in doInBackground succeeds. The two loadLokasi overloads are chosen by
     * argument type: the String... form runs off the main thread, the JSONObject form on it.
     */
    class prosesLoadLokasi extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            return loadLokasi((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            loadLokasi((JSONObject)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts an empty multipart body to the location endpoint. It reads the reply as ISO-8859-1
         * in lines, joined with "\n", and parses it as one JSON object. Any exception, including a
         * non-JSON reply, makes it return null.
         */
        protected JSONObject loadLokasi(String... params) {
            try {
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidLokasiDataStore.php";

                // Set up HTTP post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new MultipartEntity());
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                String json = sb.toString();

                System.out.println(json);

                // try parse the string to a JSON object
                return new JSONObject(json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void loadLokasi(JSONObject json) {
            // The list is replaced even when the response is null, which leaves the picker empty.
            // If a JSONException occurs partway, the entries added before it are kept.
            locationList = new ArrayList<>();
            if (json != null) {
                try {
                    JSONArray array = null;
                    if (!json.isNull("topics")) {
                        array = json.getJSONArray("topics");
                    }
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // A JSON null name is added as a null entry rather than skipped. The
                        // picker row for it is then bound to null.
                        String lokasi = obj.isNull("nama_lokasi") ? null : obj.getString("nama_lokasi");

                        locationList.add(lokasi);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Refreshes the adapter so an open or later picker reflects the new list.
            loadListArray();
        }
    }

    /**
     * The field initializers run when the task is constructed on the main thread. So the tag id,
     * price, quantity and note are captured as they stood at the save click, before any later
     * edits.
     */
    class prosesUpload extends AsyncTask{
        private item data;
        String tagId = editId.getText().toString();
        String harga2 = editHarga.getText().toString();
        String qtyInput = editQty.getText().toString();
        String catatan = editCatatan.getText().toString();
        String pesan, suksesText, gagalText;
        Boolean berhasil;

        public prosesUpload(item data){
            this.data = data;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return upload((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            upload((JSONObject)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Upload...");
            progressDialog.show();
        }

        /**
         * Uses the same request and reading steps as the other loaders, with the upload values
         * carried in the query string. It returns null on any failure.
         */
        protected JSONObject upload(String... params) {
            try {
                // Each value is URL-encoded as UTF-8. Crea_By carries the login username,
                // idtagactual the tag id field, idtag the editHarga text, qtyinput the quantity
                // and catataninput the note.
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidUploadData.php?Crea_By="+ URLEncoder.encode(String.valueOf(loginUser.getUsername()), "UTF-8") +"&idtagactual="+ URLEncoder.encode(tagId, "UTF-8") +"&idtag="+ URLEncoder.encode(harga2, "UTF-8") +"&qtyinput="+ URLEncoder.encode(qtyInput, "UTF-8") +"&catataninput="+ URLEncoder.encode(catatan, "UTF-8");

                // Set up HTTP post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new MultipartEntity());
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                String json = sb.toString();

                System.out.println(json);

                // try parse the string to a JSON object
                return new JSONObject(json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void upload(JSONObject json) {
            progressDialog.dismiss();
            // The defaults are set before parsing, so a null response takes the failure path with
            // this message and "0 Data." for both counts. A JSONException partway keeps the values
            // read before it.
            berhasil = false;
            pesan = "Proses login gagal!";
            suksesText = "0 Data.";
            gagalText = "0 Data.";
            if (json != null) {
                try {
                    // A missing or null "success" counts as false.
                    berhasil = json.isNull("success") ? false : json.getBoolean("success");
                    pesan = json.isNull("message") ? pesan : json.getString("message");
                    suksesText = json.isNull("sukses") ? suksesText : json.getString("sukses");
                    gagalText = json.isNull("gagal") ? gagalText : json.getString("gagal");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both branches return RESULT_OK with the same extras and finish; only the toast
            // differs. Example: {"success":true,"sukses":"1 Data."} shows the success toast and
            // returns sukses "1 Data." and gagal "0 Data.".
            if(!berhasil){
                Toast.makeText(context, pesan, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();

                intent.putExtra("sukses", suksesText);
                intent.putExtra("gagal", gagalText);
                setResult(RESULT_OK, intent);

                finish();
            } else{
                Toast.makeText(context, "Proses Upload Berhasil!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();

                intent.putExtra("sukses", suksesText);
                intent.putExtra("gagal", gagalText);
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    /**
     * Fetches the server's records for one tag id, then hands them to loadListItemArray on the
     * main thread.
     */
    class prosesLoadItem extends AsyncTask{
        private String id;

        public prosesLoadItem(String id) {
            this.id = id;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadItem((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            loadItem((JSONObject)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected JSONObject loadItem(String... params) {
            try {
                // String.valueOf turns a null id into the text "null" before encoding, so the
                // request is still sent.
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidItemDataTagKosongStore.php?id=" + URLEncoder.encode(String.valueOf(id), "UTF-8");

                // Set up HTTP post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new MultipartEntity());
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                String json = sb.toString();

                System.out.println(json);

                // try parse the string to a JSON object
                return new JSONObject(json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * itemJsonList is reset only for a non-null response. On a null response it stays at its
         * earlier value, null the first time, and loadListItemArray returns early.
         */
        protected void loadItem(JSONObject json) {
            if (json != null) {
                try {
                    itemJsonList = new ArrayList<>();
                    JSONArray array = null;
                    if (!json.isNull("topics"))
                        array = json.getJSONArray("topics");

                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject topic = array.getJSONObject(i);
                        itemJsonList.add(topic);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Called in every case, so loadListItemArray always runs its progress-dialog dismiss,
            // even when nothing was loaded.
            loadListItemArray();
        }
    }

}
