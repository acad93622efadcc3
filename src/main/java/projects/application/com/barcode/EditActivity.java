/*
 * Lets the user review and edit one item record handed in through the "item" intent extra, then
 * saves it to the local database and uploads it to the server. onCreate fills four fields from
 * that extra and starts two background loads: one for location names, which feed the picker dialog
 * on the location field, and one for the full server record, which decides whether the form stays
 * editable or is locked behind an info dialog. Saving builds an item from the form fields, inserts
 * it through DatabaseHandler and starts prosesUpload. The upload result always ends the activity
 * with RESULT_OK and the server's "sukses" and "gagal" counts as extras. The three AsyncTask inner
 * classes share the activity's fields, such as lokasiNames, itemRecords, progressDialog and the
 * form views, and they read or write them on the UI thread.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class EditActivity extends AppCompatActivity {

    MyEditText editId;
    MyEditText editKeterangan;
    MyEditText editLokasi ;
    MyEditText editQty;
    MyEditText editPeriode;
    MyEditText editKode;
    MyEditText editDesc1;
    MyEditText editDesc2;
    MyEditText editDesc3;
    MyEditText editLokasi2;
    MyEditText editTanggal;
    MyEditText editHarga;
    MyEditText editSatuan;
    MyEditText editCatatan;
    MyEditText editWaktu;
    MyEditText editNama;

    MyTextView saveButton;
    MyTextView cancelButton;
    TextView pesanText;

    /**
     * Location names shown in lokasiDialog, in list order, so a clicked position indexes straight
     * into this list; prosesLoadLokasi swaps in a new list, and until then the picker shows no
     * rows.
     */
    ArrayList<String> lokasiNames = new ArrayList<>();
    /**
     * Each dialog is built once in onCreate and reused: lokasiDialog picks a location, infoDialog
     * closes the activity from its OK button, submitDialog confirms a save, and qtyDialog is
     * closed by its yes button.
     */
    Dialog lokasiDialog, infoDialog, submitDialog, qtyDialog;
    Context context;
    DatabaseHandler dbHandler;
    user loginUser;
    ProgressDialog progressDialog;
    Typeface regularFont, semiboldFont;

    ListView lokasiListView;
    MyTextView yesButton, noButton, okButton,yesQtyButton;
    MyTextView titleText, dialogText;
    /**
     * Touch coordinates on the location field, used to tell a tap from a swipe; the down point is
     * kept between ACTION_DOWN and ACTION_UP events.
     */
    float upX, upY, downX = 0, downY = 0;
    /**
     * Record passed in by the caller; its get_Id() value becomes the id of every item this screen
     * saves.
     */
    item selectedItem;
    /**
     * Server rows for the selected id, filled by prosesLoadItem; null until that load succeeds,
     * which makes loadListItemArray return early.
     */
    List<JSONObject> itemRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or every view lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        context = this;
        dbHandler = new DatabaseHandler(context);
        loginUser = CommonUtilities.getLoginUser(context);
        // A shared spinner that the user cannot cancel; it is shown by the upload task and
        // dismissed in loadListItemArray and in the upload result handler.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        regularFont = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
        semiboldFont = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Semibold.ttf");

        editId = (MyEditText)findViewById(R.id.edit_id);
        editKeterangan = (MyEditText)findViewById(R.id.edit_keterangan);
        editLokasi = (MyEditText)findViewById(R.id.edit_lokasi);
        editQty = (MyEditText)findViewById(R.id.edit_qty);
        editKode = (MyEditText)findViewById(R.id.edit_Kode);
        editPeriode = (MyEditText)findViewById(R.id.edit_Periode);
        editDesc1 = (MyEditText)findViewById(R.id.edit_Desc1);
        editDesc2 = (MyEditText)findViewById(R.id.edit_Desc2);
        editDesc3 = (MyEditText)findViewById(R.id.edit_Desc3);
        editLokasi2 = (MyEditText)findViewById(R.id.edit_lokasi2);
        editTanggal = (MyEditText)findViewById(R.id.edit_Tanggal);
        editHarga = (MyEditText)findViewById(R.id.edit_Harga);
        editSatuan = (MyEditText)findViewById(R.id.edit_Satuan);
        editCatatan = (MyEditText)findViewById(R.id.edit_Catatan);
        editWaktu = (MyEditText)findViewById(R.id.edit_waktu);
        editNama = (MyEditText)findViewById(R.id.edit_Nama);


        pesanText = (TextView)findViewById(R.id.pesan);
        saveButton = (MyTextView)findViewById(R.id.save);
        cancelButton = (MyTextView)findViewById(R.id.cancel);

        lokasiDialog = new Dialog(context);
        lokasiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lokasiDialog.setCancelable(true);
        lokasiDialog.setContentView(R.layout.list_dialog);
        lokasiListView = (ListView) lokasiDialog.findViewById(R.id.listViewDialog);
        // The click position i maps to lokasiNames.get(i) because loadListArray builds the adapter
        // rows in the same order as that list.
        lokasiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                lokasiDialog.dismiss();
                editLokasi.setText(lokasiNames.get(i));
            }
        });

        infoDialog = new Dialog(context);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setCancelable(true);
        infoDialog.setContentView(R.layout.dialog_informasi);

        submitDialog = new Dialog(context);
        submitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submitDialog.setCancelable(true);
        submitDialog.setContentView(R.layout.dialog_submit);


        qtyDialog = new Dialog(context);
        qtyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qtyDialog.setCancelable(true);
        qtyDialog.setContentView(R.layout.dialog_qty);
        yesQtyButton = (MyTextView) qtyDialog.findViewById(R.id.btn_yes_qty);
        yesQtyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                qtyDialog.dismiss();

            }
        });

        // Confirming in the submit dialog does the same save as the direct path in the save
        // button: one local insert, then an upload.
        yesButton = (MyTextView) submitDialog.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitDialog.dismiss();

                // Only the day is stamped, in year-month-day form, and it goes into the item in
                // place of the editTanggal field text.
                String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // The first argument keeps the selected record's own id, so the save refers to the
                // item that was passed in rather than a new one; editTanggal and editWaktu are not
                // passed.
                item it = new item(selectedItem.get_Id(),editId.getText().toString(), editKeterangan.getText().toString(), editLokasi.getText().toString(),editQty.getText().toString(),currentDateTimeString,editPeriode.getText().toString(),editKode.getText().toString(),editDesc1.getText().toString(),editDesc2.getText().toString(),editDesc3.getText().toString(),editLokasi2.getText().toString(),editHarga.getText().toString(),editSatuan.getText().toString(),editCatatan.getText().toString(),editNama.getText().toString());

                // The local insert happens before the upload starts, so the row is stored even if
                // the upload later fails.
                dbHandler.insertDataItem(it);
                // insert to server (upload)
                new prosesUpload(it).execute(new String[0]);
            }
        });
        yesButton.setTypeface(semiboldFont);

        noButton = (MyTextView) submitDialog.findViewById(R.id.btn_no);

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitDialog.dismiss();

            }
        });
        noButton.setTypeface(semiboldFont);


        // OK on the info dialog closes the screen with RESULT_OK and no extras, unlike the upload
        // path, which adds "sukses" and "gagal".
        okButton = (MyTextView) infoDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
        okButton.setTypeface(semiboldFont);

        titleText = (MyTextView) infoDialog.findViewById(R.id.text_title);
        dialogText = (MyTextView) infoDialog.findViewById(R.id.text_dialog);
        dialogText.setTypeface(regularFont);




        // Picks one of three paths from the quantity text, checked in order.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                String QtyInput = editQty.getText().toString();
                // When the quantity text equals the logged-in user's username, the submit
                // confirmation dialog is shown instead of saving at once.
                if(QtyInput.equals(loginUser.getUsername())){
                    openDialogSubmit();
                }else if(QtyInput.equals("")){
                    openDialogSubmitQty();
                }else{
                    item it = new item(selectedItem.get_Id(),editId.getText().toString(), editKeterangan.getText().toString(), editLokasi.getText().toString(),editQty.getText().toString(),currentDateTimeString,editPeriode.getText().toString(),editKode.getText().toString(),editDesc1.getText().toString(),editDesc2.getText().toString(),editDesc3.getText().toString(),editLokasi2.getText().toString(),editHarga.getText().toString(),editSatuan.getText().toString(),editCatatan.getText().toString(),editNama.getText().toString());

                    dbHandler.insertDataItem(it);

                    // insert to server (upload)

                    new prosesUpload(it).execute(new String[0]);
                }
            }
        });

        // a tap (not a swipe) on the location field opens the location list dialog
        editLokasi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // ACTION_DOWN records the start point, and ACTION_UP measures how far the finger
                // moved since then.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        upX = event.getX();
                        upY = event.getY();

                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        // A move under 50 pixels on both axes counts as a tap: a press at
                        // (100,200) released at (130,210) gives deltas of -30 and -10 and opens
                        // the picker, while a release at (100,260) gives a deltaY of -60 and does
                        // not.
                        if (Math.abs(deltaX) < 50 && Math.abs(deltaY) < 50) {
                            // The adapter is rebuilt on every tap, so the picker shows whatever
                            // lokasiNames holds at that moment.
                            loadListArray();
                            lokasiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            lokasiDialog.show();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the edit text still gets its
                // normal touch handling.
                return false;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listeners above read selectedItem only when clicked, so setting it this late in
        // onCreate is enough; the casts need the extra to hold an item.
        selectedItem = (item) getIntent().getSerializableExtra("item");

        editId.setText(selectedItem.getId());
        editKeterangan.setText(selectedItem.getKeterangan());
        editQty.setText(selectedItem.getQty());
        editLokasi.setText(selectedItem.getLokasi());
        // The two loads run separately and may finish in either order; the location list and the
        // record fill different state.
        new prosesLoadLokasi().execute(new String[0]);
        new prosesLoadItem(selectedItem.getId()).execute(new String[0]);
    }
    /**
     * Starts a ZXing scan limited to one-dimensional barcode types, using camera 0 with the beep
     * off and rotation allowed.
     */
    public void OpenBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("Scan a barcode");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }
    /**
     * Builds one SimpleAdapter row per location name, using the list_dialog_title string as the
     * map key that binds each name to the txt_title view.
     */
    private void loadListArray(){
        String[] from = { getResources().getString(R.string.list_dialog_title) };
        int[] to = { R.id.txt_title };
        List fillMaps = new ArrayList();
        for (String lokasi: lokasiNames) {
            Map map = new HashMap();
            map.put(getResources().getString(R.string.list_dialog_title), lokasi);
            fillMaps.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, fillMaps, R.layout.item_list_dialog, from, to);
        lokasiListView.setAdapter(adapter);
    }
    /**
     * Applies the server record to the form; only the outcome of the last record processed stays
     * on screen.
     */
    private void loadListItemArray(){

        // The spinner is dismissed first so it also closes when the load failed and itemRecords is
        // null.
        progressDialog.dismiss();
        if(itemRecords == null) {
            return;
        }

        // Any JSON or view error for one record is caught at the bottom and skipped, leaving the
        // form as the earlier steps set it.
        for (JSONObject iter: itemRecords) {
            try {
                int i = 0;
                String qtyInput = iter.getString("Qty Input");
                String id2 = iter.getString("_id2");
                String kode = iter.getString("Kode");

                // A quantity that is not an integer, for example "abc" or "", falls back to 0
                // here.
                try {
                    i = Integer.parseInt(qtyInput);
                }
                catch (Exception exception)
                {
                    i = 0;
                }
                // A positive quantity means a count is already recorded: the quantity is locked
                // and the form is not refilled from this record.
                if(i > 0){
                    // A Kode of "GAGAL" shows a toast and closes the screen without setting a
                    // result.
                    if(kode.equals("GAGAL")){

                        pesanText.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                        editQty.setEnabled(false);
                        Toast.makeText(context, "Tag : "+id2 +" tidak ada di System", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{

                        pesanText.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.INVISIBLE);
                        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        infoDialog.show();
                        editQty.setEnabled(false);
                    }
                }else if(qtyInput.equals("0")){

                    // The server's literal text "null" is shown as empty; the same check is
                    // repeated for each optional column.
                    editPeriode.setText("null".equals(iter.getString("Periode")) ? "" : iter.getString("Periode"));
                    editKode.setText("null".equals(iter.getString("Kode")) ? "" : iter.getString("Kode") );
                    editDesc1.setText("null".equals(iter.getString("Desc_1")) ? "" : iter.getString("Desc_1"));
                    editDesc2.setText("null".equals(iter.getString("Desc_2")) ? "" : iter.getString("Desc_2"));
                    editDesc3.setText("null".equals(iter.getString("Desc_3")) ? "" : iter.getString("Desc_3"));
                    editTanggal.setText("null".equals(iter.getString("Tanggal")) ? "" : iter.getString("Tanggal"));
                    editHarga.setText("null".equals(iter.getString("Harga")) ? "" : iter.getString("Harga"));
                    editSatuan.setText("null".equals(iter.getString("Satuan")) ? "" : iter.getString("Satuan"));
                    editLokasi2.setText("null".equals(iter.getString("Lokasi_2")) ? "" : iter.getString("Lokasi_2"));
                    editLokasi.setText("null".equals(iter.getString("Lokasi_1")) ? "" : iter.getString("Lokasi_1"));

                    // keterangan and waktu are shown as received, without the "null" check.
                    editKeterangan.setText(iter.getString("keterangan"));
                    editWaktu.setText(iter.getString("waktu"));
                    editCatatan.setText("null".equals(iter.getString("Catatan")) ? "" : iter.getString("Catatan"));
                    editNama.setText("null".equals(iter.getString("Nama")) ? "" : iter.getString("Nama"));
                    editQty.setText(iter.getString("Qty Input"));
                    // lokasi_default is set after Lokasi_1, so it is the value that stays in the
                    // location field.
                    editLokasi.setText(iter.getString("lokasi_default"));
                    pesanText.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.INVISIBLE);
                    infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    infoDialog.show();
                    editQty.setEnabled(false);
                } else {
                    // A user of tipe 5 can view the record but gets no save button.
                    if(loginUser.getTipe() == 5){
                        saveButton.setVisibility(View.INVISIBLE);
                    }
                    editPeriode.setText("null".equals(iter.getString("Periode")) ? "" : iter.getString("Periode"));
                    editKode.setText("null".equals(iter.getString("Kode")) ? "" : iter.getString("Kode") );
                    editDesc1.setText("null".equals(iter.getString("Desc_1")) ? "" : iter.getString("Desc_1"));
                    editDesc2.setText("null".equals(iter.getString("Desc_2")) ? "" : iter.getString("Desc_2"));
                    editDesc3.setText("null".equals(iter.getString("Desc_3")) ? "" : iter.getString("Desc_3"));
                    editTanggal.setText("null".equals(iter.getString("Tanggal")) ? "" : iter.getString("Tanggal"));
                    editHarga.setText("null".equals(iter.getString("Harga")) ? "" : iter.getString("Harga"));
                    editSatuan.setText("null".equals(iter.getString("Satuan")) ? "" : iter.getString("Satuan"));
                    editLokasi2.setText("null".equals(iter.getString("Lokasi_2")) ? "" : iter.getString("Lokasi_2"));
                    editLokasi.setText("null".equals(iter.getString("Lokasi_1")) ? "" : iter.getString("Lokasi_1"));

                    editKeterangan.setText(iter.getString("keterangan"));
                    editWaktu.setText(iter.getString("waktu"));
                    editCatatan.setText("null".equals(iter.getString("Catatan")) ? "" : iter.getString("Catatan"));
                    editNama.setText("null".equals(iter.getString("Nama")) ? "" : iter.getString("Nama"));
                    editQty.setText(iter.getString("Qty Input"));
                    editLokasi.setText(iter.getString("lokasi_default"));

                    // Quantity is set from the record just above, then cleared here so the user
                    // types a fresh count.
                    editQty.setText("");
                    editQty.requestFocus();
                }
                // Runs for all three branches: the descriptive fields are always locked, while
                // editQty, editKeterangan, editLokasi, editCatatan and editNama keep whatever
                // state the branch gave them.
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
                // show the keyboard for the quantity field
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may ignore
                // the request.
                imgr.showSoftInput(editQty,InputMethodManager.SHOW_IMPLICIT);

            } catch(Exception exception){

            }

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void openDialogSubmit() {

        submitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        submitDialog.show();
    }
    public void openDialogSubmitQty() {

        qtyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
     * Fetches the server rows for one item id and hands them to loadListItemArray on the UI
     * thread.
     */
    class prosesLoadItem extends AsyncTask {
        private String id;

        public prosesLoadItem(String id){
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute is called with a String[], which Java passes as the
            // varargs array itself; the parameters are not used, since the id comes from the
            // constructor.
            return requestItem((String[]) params);
        }
        @Override
        protected void onPostExecute(Object result) {
            handleItemResult((JSONObject) result);
        }
        protected JSONObject requestItem(String... param){

            try {
                // The id is URL-encoded into the query string, while the multipart body sent with
                // the POST is empty.
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidItemDataStore.php?id="+URLEncoder.encode(String.valueOf(id), "UTF-8");
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);

                MultipartEntity multipartEntity = new MultipartEntity();
                httppost.setEntity(multipartEntity);

// Making HTTP Request
                HttpResponse response = httpClient.execute(httppost);

                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                // The body is decoded as ISO-8859-1 and read line by line, with a newline added
                // after each line before the text is parsed as one JSON object.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                String json = sb.toString();
                System.out.println(json);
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
            // Any network or parse failure ends here, so the caller gets null rather than an
            // exception.
            return null;
        }
        /**
         * Runs on the UI thread; a null response leaves itemRecords as it was, usually still null.
         */
        protected void handleItemResult(JSONObject response){

            try {

                if(response != null) {
                    itemRecords = new ArrayList<>();
                    // A missing or null "topics" key gives an empty itemRecords list, which
                    // loadListItemArray then loops over without doing anything.
                    JSONArray  topics = response.isNull("topics")? null : response.getJSONArray("topics");

                    for (int i = 0; topics != null && i < topics.length(); i++) {
                        JSONObject topic = topics.getJSONObject(i);
                        itemRecords.add(topic);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Called even after a JSON error, so the spinner is still dismissed and any rows added
            // before the error are applied.
            loadListItemArray();
        }
    }

    /**
     * Fetches all location names once and refreshes the picker adapter.
     */
    class prosesLoadLokasi extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return requestLokasi((String[]) params);
        }
        @Override
        protected void onPostExecute(Object result) {
            handleLokasiResult((JSONObject) result);
        }
        /**
         * Same request and decoding steps as requestItem, but for a fixed URL with no query
         * parameters.
         */
        protected JSONObject requestLokasi(String... param){

            try {
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidLokasiDataStore.php";
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);

                MultipartEntity multipartEntity = new MultipartEntity();
                httppost.setEntity(multipartEntity);

// Making HTTP Request
                HttpResponse response = httpClient.execute(httppost);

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
        protected void handleLokasiResult(JSONObject response){

            // The list is replaced before parsing, so a failed load leaves an empty picker instead
            // of stale names.
            lokasiNames = new ArrayList<>();
            try {
                if(response != null) {
                    JSONArray topics = response.isNull("topics")? null : response.getJSONArray("topics");
                    for (int i = 0; topics != null && i < topics.length(); i++) {
                        JSONObject topic = topics.getJSONObject(i);
                        // A row whose nama_lokasi is null still adds a null entry, which keeps
                        // positions aligned with the server's order.
                        String namaLokasi = topic.isNull("nama_lokasi") ? null : topic.getString("nama_lokasi");
                        lokasiNames.add(namaLokasi);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is rebuilt at once, so a picker that is already open shows the new
            // names.
            loadListArray();
        }
    }

    /**
     * Uploads one saved item's count to the server and ends the activity with the server's
     * tallies.
     */
    class prosesUpload extends AsyncTask {
        private item data;

        /**
         * These are read when the task is constructed on the UI thread, so later edits to the form
         * do not change what is sent; the idtag value comes from the editHarga field.
         */
        String idTagActual = editId.getText().toString();
        String idTag = editHarga.getText().toString();
        String qtyInput = editQty.getText().toString();
        String catatanInput = editCatatan.getText().toString();

        /**
         * Set only in handleUploadResult, from the response or from the defaults there.
         */
        Boolean success;
        String message,sukses,gagal;

        public prosesUpload(item data){
            this.data = data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled, so the screen stays blocked until
            // handleUploadResult dismisses it.
            progressDialog.setMessage("Upload...");
            progressDialog.show();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return requestUpload((String[]) params);
        }
        @Override
        protected void onPostExecute(Object result) {
            handleUploadResult((JSONObject) result);
        }
        /**
         * The data field is not read here; every value sent comes from the form snapshot taken at
         * construction, plus the logged-in username, each URL-encoded into the query string.
         */
        protected JSONObject requestUpload(String... param){

            try {
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidUploadData.php?Crea_By="+URLEncoder.encode(String.valueOf(loginUser.getUsername()), "UTF-8")+"&idtagactual="+URLEncoder.encode(idTagActual, "UTF-8")+"&idtag="+URLEncoder.encode(idTag, "UTF-8")+"&qtyinput="+URLEncoder.encode(qtyInput, "UTF-8")+"&catataninput="+URLEncoder.encode(catatanInput, "UTF-8");
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);

                MultipartEntity multipartEntity = new MultipartEntity();
                httppost.setEntity(multipartEntity);

// Making HTTP Request
                HttpResponse response = httpClient.execute(httppost);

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
        protected void handleUploadResult(JSONObject response){

            progressDialog.dismiss();
            // The defaults cover a null response, for example a network failure: success false,
            // the failure message, and "0 Data." for both tallies.
            success = false;
            message = "Proses login gagal!";
            sukses = "0 Data.";
            gagal = "0 Data.";
            try {
                if(response != null) {
                    // Each key falls back to its default when it is missing or null, so a partial
                    // response still produces a result.
                    success = response.isNull("success") ? false : response.getBoolean("success");
                    message = response.isNull("message") ? message  : response.getString("message");
                    sukses = response.isNull("sukses") ? sukses  : response.getString("sukses");
                    gagal = response.isNull("gagal") ? gagal  : response.getString("gagal");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The two branches differ only in the toast text: both return RESULT_OK with the
            // "sukses" and "gagal" extras and finish, so the caller cannot tell success from
            // failure by the result code.
            if (!success) {
                Toast.makeText(EditActivity.this.context, message,Toast.LENGTH_SHORT).show();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("sukses",sukses);
                returnIntent.putExtra("gagal",gagal);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }else{
                Toast.makeText(EditActivity.this.context, "Proses Upload Berhasil!",Toast.LENGTH_SHORT).show();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("sukses",sukses);
                returnIntent.putExtra("gagal",gagal);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        }
    }
}
