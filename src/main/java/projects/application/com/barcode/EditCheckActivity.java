/*
 * Shows one stock item, fetched from the server by its tag id, and lets the user enter a checked
 * quantity and upload it. onCreate wires the views, dialogs and listeners, reads the item passed
 * in the launching intent, then starts two background tasks: one fills locationNames for the
 * location picker, the other fills itemJsonList and calls loadListItemArray, which fills and locks
 * the form and decides whether saving is offered. Saving goes from saveButton, sometimes through
 * the submit dialog, into prosesUpload, whose result either closes the activity with RESULT_OK and
 * the server's counts or shows the info dialog. None of the three tasks reads or writes views from
 * doInBackground.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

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

public class EditCheckActivity extends AppCompatActivity {

    Context context;
    DatabaseHandler dbHandler;
    /**
     * Supplies the username that the save button compares against and that the upload sends as
     * Modi_By; it must be non-null for either to work.
     */
    user loginUser;

    /**
     * Set near the end of onCreate from the intent extra "item"; only its _Id is read again, when
     * an upload record is built.
     */
    item currentItem = null;

    MyEditText idInput;
    MyEditText locationInput;
    MyEditText nameInput;
    MyEditText timeInput;
    MyEditText qtyInput;
    MyEditText qtyCheckInput;
    MyEditText periodeInput,kodeInput,desc1Input,desc2Input,desc3Input,location2Input,dateInput,priceInput,unitInput,noteInput;

    MyTextView noButton,yesButton,yesQtyButton,saveButton,cancelButton;
    MyTextView okButton;
    MyTextView titleText;
    MyTextView dialogText;
    TextView messageText;
    CheckBox confirmCheckBox;

    /**
     * Replaced as a whole by prosesLoadLokasi; a picker row's position indexes straight into this
     * list, so the adapter must be rebuilt from the same list (loadListArray) whenever it changes.
     */
    ArrayList<String> locationNames = new ArrayList<>();
    Dialog submitDialog;
    Dialog qtyDialog;
    Dialog locationDialog;
    Dialog infoDialog;
    ProgressDialog progressDialog;
    Typeface regularTypeface;
    Typeface semiboldTypeface;
    ListView locationListView;
    /**
     * Rows of the "topics" array from the item lookup; stays null until a non-null response
     * arrives, and while null loadListItemArray does nothing.
     */
    List<JSONObject> itemJsonList;

    /**
     * Tap detection on the location field compares the press position saved on ACTION_DOWN with
     * the release position saved on ACTION_UP.
     */
    float touchUpX, touchUpY = 0;
    float touchDownX = 0;
    float touchDownY = 0;

    /**
     * Every dialog and listener is built before the intent is read, so the background tasks
     * started at the end can show dialogs and fill fields whenever they finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_edit);

        context = this;
        dbHandler = new DatabaseHandler(context);
        loginUser = CommonUtilities.getLoginUser(context);

        // Shared spinner shown by prosesUpload; it is not cancelable, so the user cannot dismiss
        // it while the upload runs.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        semiboldTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        idInput = (MyEditText)findViewById(R.id.edit_id);
        locationInput = (MyEditText)findViewById(R.id.edit_lokasi);
        kodeInput = (MyEditText) findViewById(R.id.edit_Kode);
        periodeInput = (MyEditText) findViewById(R.id.edit_Periode);
        desc1Input = (MyEditText) findViewById(R.id.edit_Desc1);
        desc2Input = (MyEditText) findViewById(R.id.edit_Desc2);
        desc3Input = (MyEditText) findViewById(R.id.edit_Desc3);
        location2Input = (MyEditText) findViewById(R.id.edit_lokasi2);
        dateInput = (MyEditText) findViewById(R.id.edit_Tanggal);
        priceInput = (MyEditText) findViewById(R.id.edit_Harga);
        unitInput = (MyEditText) findViewById(R.id.edit_Satuan);
        noteInput = (MyEditText) findViewById(R.id.edit_Catatan);
        nameInput = (MyEditText)findViewById(R.id.edit_Nama);
        timeInput = (MyEditText)findViewById(R.id.edit_waktu);
        qtyInput = (MyEditText)findViewById(R.id.edit_qty);
        qtyCheckInput = (MyEditText)findViewById(R.id.edit_qty_check);
        messageText = (TextView)findViewById(R.id.pesan);
        confirmCheckBox = (CheckBox)findViewById(R.id.checkBox);
        saveButton = (MyTextView)findViewById(R.id.save);
        cancelButton = (MyTextView)findViewById(R.id.cancel);

        locationDialog = new Dialog(context);
        locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationDialog.setCancelable(true);
        locationDialog.setContentView(R.layout.list_dialog);
        locationListView = (ListView) locationDialog.findViewById(R.id.listViewDialog);
        // The position maps one-to-one onto locationNames because loadListArray builds one row per
        // name, in the same order.
        locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                locationDialog.dismiss();
                locationInput.setText(locationNames.get(position));
            }
        });

        // Used both to say the item was already checked and to report a failed upload; only the
        // failure path changes its title.
        infoDialog = new Dialog(context);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setCancelable(true);
        infoDialog.setContentView(R.layout.dialog_informasi_2);

        submitDialog = new Dialog(context);
        submitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submitDialog.setCancelable(true);
        submitDialog.setContentView(R.layout.dialog_submit);

        qtyDialog = new Dialog(context);
        qtyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qtyDialog.setCancelable(true);
        qtyDialog.setContentView(R.layout.dialog_qty);

        // The quantity dialog only informs; its button closes it and nothing is uploaded.
        yesQtyButton = (MyTextView)qtyDialog.findViewById(R.id.btn_yes_qty);
        yesQtyButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qtyDialog.dismiss();
            }
        });

        yesButton = (MyTextView)submitDialog.findViewById(R.id.btn_yes);
        // Confirmed save: builds the record from the current field values, stamped with today's
        // date as yyyy-MM-dd in the device's default time zone, and starts the upload.
        yesButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.dismiss();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currDate = sdf.format(new Date());

                item tempData = new item(
                        currentItem.get_Id(),
                        idInput.getText().toString(),
                        "",
                        locationInput.getText().toString(),
                        "",
                        currDate,

                        periodeInput.getText().toString(),
                        kodeInput.getText().toString(),
                        desc1Input.getText().toString(),
                        desc2Input.getText().toString(),
                        desc3Input.getText().toString(),
                        location2Input.getText().toString(),
                        priceInput.getText().toString(),
                        unitInput.getText().toString(),
                        noteInput.getText().toString(),
                        nameInput.getText().toString()
                );

                // The empty String[] is passed as the varargs array itself, so the String[] cast
                // in doInBackground holds. prosesUpload copies the form's values when it is
                // constructed here, so edits made after this line are not sent.
                new prosesUpload(tempData).execute(new String[0]);


            }
        });
        yesButton.setTypeface(semiboldTypeface);


        noButton = (MyTextView)submitDialog.findViewById(R.id.btn_no);
        noButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.dismiss();
            }
        });
        noButton.setTypeface(semiboldTypeface);


        okButton = (MyTextView)infoDialog.findViewById(R.id.btn_ok);
        // Closing through OK, including after a failed upload, reports RESULT_OK with an empty
        // intent and ends the screen.
        okButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        });
        okButton.setTypeface(semiboldTypeface);

        titleText = (MyTextView)infoDialog.findViewById(R.id.text_title);

        dialogText = (MyTextView)infoDialog.findViewById(R.id.text_dialog);
        dialogText.setTypeface(regularTypeface);

        // Three outcomes: if the check text equals the logged-in username exactly, the
        // confirmation dialog opens and the upload waits for its yes button; if either quantity is
        // empty, only the quantity dialog opens; otherwise the record is built and uploaded at
        // once with no confirmation. For example, check "3" and input "5" with a different
        // username uploads straight away.
        saveButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currDate = sdf.format(new Date());

                String qtyCheck = qtyCheckInput.getText().toString();
                String qty = qtyInput.getText().toString();

                if(qtyCheck.equals(loginUser.getUsername())){
                    openDialogSubmit();
                }else {

                    if(qtyCheck.equals("") || qty.equals("")){
                        openDialogSubmitQty();
                    }else {

                        item tempData = new item(
                                currentItem.get_Id(),
                                idInput.getText().toString(),
                                "",
                                locationInput.getText().toString(),
                                "",
                                currDate,

                                periodeInput.getText().toString(),
                                kodeInput.getText().toString(),
                                desc1Input.getText().toString(),
                                desc2Input.getText().toString(),
                                desc3Input.getText().toString(),
                                location2Input.getText().toString(),
                                priceInput.getText().toString(),
                                unitInput.getText().toString(),
                                noteInput.getText().toString(),
                                nameInput.getText().toString()
                        );

                        new prosesUpload(tempData).execute(new String[0]);
                    }
                }



            }
        });

        // A touch that barely moves counts as a tap and opens the location list
        locationInput.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false at the end passes the event on to the field's own handling, so
                // its normal touch behaviour still applies.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        touchUpY = event.getY();
                        float deltaX = touchDownX - touchUpX;
                        float deltaY = touchDownY - touchUpY;
                        // A tap is a release within 50 pixels of the press on both axes; a press
                        // at (10,10) released at (40,55) moves 55 in y, so no list opens. The
                        // adapter is rebuilt on each tap, so names that arrived after onCreate
                        // appear.
                        if (Math.abs(deltaX) < 50.00f && Math.abs(deltaY) < 50.00f) {
                            loadListArray();

                            locationDialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT)
                            );
                            locationDialog.show();
                        }
                }
                return false;
            }
        });

        cancelButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Precondition: the launching intent must carry a Serializable item under "item", or the
        // calls below fail. idInput must be set before prosesLoadItem is built, because that
        // task's id is read from the field.
        currentItem = (item) getIntent().getSerializableExtra("item");
        idInput.setText(currentItem.getId());
        locationInput.setText(currentItem.getLokasi());

        // activity is assigned before execute because handleLocationResponse dereferences it on
        // the UI thread.
        prosesLoadLokasi loadLokasi = new prosesLoadLokasi();
        loadLokasi.activity = this;
        loadLokasi.execute(new String[0]);
        // Runs alongside the location load, and the two may finish in either order; the location
        // task writes only locationNames and the picker adapter.
        new prosesLoadItem(idInput.getText().toString()).execute(new String[0]);
    }

    /**
     * Turns each location into a one-entry row keyed by the list_dialog_title string, the same key
     * given in from, so SimpleAdapter copies it into txt_title. Two names give two rows in the
     * same order; an empty list gives an empty picker.
     */
    private void loadListArray(){
        String[] from = {
                getResources().getString(R.string.list_dialog_title)
        };
        int[] to = {
                R.id.txt_title
        };

        List<Map<String, String>> fillMaps = new ArrayList<Map<String, String>>();

        for(String location : locationNames) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(getResources().getString(R.string.list_dialog_title), location);
            fillMaps.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(context, fillMaps, R.layout.item_list_dialog, from, to);

        locationListView.setAdapter(adapter);
    }

    /**
     * Fills the form from the fetched rows and sets the screen's mode. If several rows arrive,
     * each overwrites the same fields, so the last row's values and branch stand. A missing key
     * throws inside the try and skips the rest of that row, leaving fields and buttons as they
     * were.
     */
    private void loadListItemArray(){

        if(itemJsonList == null){
            return;
        }

        for(JSONObject object : itemJsonList){

            try {
                String id = object.getString("_id2");

                // The server sends absent values as the text "null", which is shown as empty; Qty
                // Check and waktu below are shown exactly as sent.
                periodeInput.setText("null".equals(object.getString("Periode")) ? "" : object.getString("Periode"));
                kodeInput.setText("null".equals(object.getString("Kode")) ? "" :object.getString("Kode") );
                desc1Input.setText("null".equals(object.getString("Desc_1")) ? "" :object.getString("Desc_1"));
                desc2Input.setText("null".equals(object.getString("Desc_2")) ? "" :object.getString("Desc_2"));
                desc3Input.setText("null".equals(object.getString("Desc_3")) ? "" :object.getString("Desc_3"));
                dateInput.setText("null".equals(object.getString("Tanggal")) ? "" :object.getString("Tanggal"));
                priceInput.setText("null".equals(object.getString("Harga")) ? "" :object.getString("Harga"));
                unitInput.setText("null".equals(object.getString("Satuan")) ? "" :object.getString("Satuan"));
                location2Input.setText("null".equals(object.getString("Lokasi_2")) ? "" :object.getString("Lokasi_2"));
                locationInput.setText("null".equals(object.getString("Lokasi_1")) ? "" :object.getString("Lokasi_1"));



                qtyInput.setText("null".equals(object.getString("Qty Input")) ? "" :object.getString("Qty Input"));
                qtyCheckInput.setText(object.getString("Qty Check"));
                timeInput.setText(object.getString("waktu"));

                confirmCheckBox.setSelected(true);

                if ("true".equals(object.getString("Qty Check"))){
                    confirmCheckBox.setSelected(true);
                }


                // The raw Kode value, not the field text, is what is compared against "GAGAL"
                // below.
                String code = object.getString("Kode");

                confirmCheckBox.setText("");
                // Empty or non-numeric check text leaves checkedQty at 0: "7" gives 7 and takes
                // the locked branch, while "" or "abc" gives 0 and falls through to the later
                // tests.
                int checkedQty = 0;
                try {
                     checkedQty = Integer.parseInt(qtyCheckInput.getText().toString());
                }catch (Exception e){
                }


                // Order matters: a positive check quantity wins over a missing input quantity and
                // over a GAGAL code. This branch hides saving and shows the info dialog, whose OK
                // returns RESULT_OK.
                if (checkedQty>0){
                    qtyCheckInput.setEnabled(false);
                    messageText.setVisibility(View.VISIBLE);
                    confirmCheckBox.setEnabled(false);
                    saveButton.setVisibility(View.INVISIBLE);
                    infoDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT)
                    );
                    infoDialog.show();
                }else if(qtyInput.getText().toString().equals("")){
                    saveButton.setVisibility(View.INVISIBLE);
                    Toast.makeText(context,"Tag : "+id+" belum di lakukan input",Toast.LENGTH_SHORT).show();
                    finish();
                }else if(code.equals("GAGAL")){
                    messageText.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.INVISIBLE);
                    qtyInput.setEnabled(false);
                    Toast.makeText(context,"Tag : "+id+" tidak ada di System",Toast.LENGTH_SHORT).show();
                    finish();
                }
                else{
                    qtyCheckInput.setText("");
                    qtyCheckInput.requestFocus();
                    saveButton.setVisibility(View.VISIBLE);
            }

                // Every field except the check quantity is locked whatever branch ran;
                // qtyCheckInput stays editable unless the first branch disabled it.
                cancelButton.setText("Kembali");
                idInput.setEnabled(false);
                kodeInput.setEnabled(false);
                periodeInput.setEnabled(false);
                desc1Input.setEnabled(false);
                desc2Input.setEnabled(false);
                desc3Input.setEnabled(false);
                dateInput.setEnabled(false);
                priceInput.setEnabled(false);
                unitInput.setEnabled(false);
                location2Input.setEnabled(false);
                locationInput.setEnabled(false);
                nameInput.setEnabled(false);
                noteInput.setEnabled(false);
                qtyInput.setEnabled(false);
                timeInput.setEnabled(false);

                // SHOW_IMPLICIT asks for the keyboard on the check field only as a hint, so the
                // system may not show it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(qtyCheckInput, InputMethodManager.SHOW_IMPLICIT);

            }catch (Exception e){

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
        submitDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)
        );
        submitDialog.show();
    }

    public void openDialogSubmitQty() {
        qtyDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)
        );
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
     * Handles results from the ZXing scanner and passes any other request's result to the
     * superclass. A cancelled scan has null contents; a successful one replaces the tag id text
     * but does not reload the item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                idInput.setText(scanResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * Sends the checked quantity and note for the shown tag; on success it closes the activity
     * with the server's counts.
     */
    class prosesUpload extends AsyncTask{

        private item data;
        public prosesUpload(item d) {
            data = d;
        }

        String message;
        String sukses;
        String gagal;

        Boolean success;

        /**
         * Field initializers run in the constructor on the UI thread, so these copies are what
         * doInBackground sends and the background thread never reads the views. The idtag
         * parameter is filled from priceInput's text.
         */
        String idTagActual = idInput.getText().toString();
        String idTag = priceInput.getText().toString();
        String qtyCheck = qtyCheckInput.getText().toString();
        String catatan = noteInput.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Upload...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendUpload((String[]) params);
        }

        /**
         * All values travel in the query string, each URL-encoded as UTF-8 except the username;
         * the POST body is an empty multipart entity. The reply is read as ISO-8859-1 lines,
         * rejoined with newlines and parsed as one JSON object. Any network or parse failure
         * returns null, which handleUploadResult treats as a failed upload.
         */
        protected JSONObject sendUpload(String... args) {
            try {
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidUploadDataVer.php?Modi_By=" + loginUser.getUsername()
                        + "&idtagactual=" + URLEncoder.encode(idTagActual, "UTF-8")
                        + "&idtag=" + URLEncoder.encode(idTag, "UTF-8")
                        + "&qtycheckinput=" + URLEncoder.encode(qtyCheck, "UTF-8")
                        + "&catataninput=" + URLEncoder.encode(catatan, "UTF-8");

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);

                MultipartEntity reqEntity = new MultipartEntity();
                httppost.setEntity(reqEntity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                InputStream is = r_entity.getContent();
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

        @Override
        protected void onPostExecute(Object result) {
            handleUploadResult((JSONObject) result);
        }

        /**
         * Starts from failure defaults and replaces each value only when its key is present and
         * non-null. For example, {"success":true,"sukses":"2 Data."} toasts the default message,
         * because message is absent, and returns sukses "2 Data." and gagal "0 Data.". A
         * JSONException keeps whatever was read before it.
         */
        protected void handleUploadResult(JSONObject json) {

            progressDialog.dismiss();

            success = false;
            message = "Proses login gagal!";
            sukses = "0 Data.";
            gagal = "0 Data.";

            if (json != null) {
                try {
                    success = json.isNull("success")?false:json.getBoolean("success");
                    message = json.isNull("message")?message:json.getString("message");
                    sukses = json.isNull("sukses")?sukses:json.getString("sukses");
                    gagal = json.isNull("gagal")?gagal:json.getString("gagal");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the info dialog is shown under a new title; its OK still finishes with
            // RESULT_OK, but without the sukses and gagal extras.
            if(!success) {
                titleText.setText("UPLOAD GAGAL");
                infoDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT)
                );
                infoDialog.show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("sukses", sukses);
                returnIntent.putExtra("gagal", gagal);

                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    }


    /**
     * Loads the location names for the picker; activity must be set before execute.
     */
    class prosesLoadLokasi extends AsyncTask{

        EditCheckActivity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchLocations((String[]) params);
        }

        protected JSONObject fetchLocations(String... args) {
            try {
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidLokasiDataStore.php";

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);

                MultipartEntity reqEntity = new MultipartEntity();
                httppost.setEntity(reqEntity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                InputStream is = r_entity.getContent();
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

        @Override
        protected void onPostExecute(Object result) {
            handleLocationResponse((JSONObject) result);
        }

        protected void handleLocationResponse(JSONObject json) {
            // The list is replaced before parsing, so a null reply or a parse error leaves it
            // empty or partly filled instead of keeping older names. A null nama_lokasi adds a
            // null entry.
            activity.locationNames = new ArrayList<String>();

            if (json != null) {
                try {
                    JSONArray topics = json.isNull("topics")?null:json.getJSONArray("topics");

                    for(int i = 0; topics != null && i < topics.length(); i++) {
                        JSONObject topic = topics.getJSONObject(i);

                        activity.locationNames.add(topic.isNull("nama_lokasi")?null:topic.getString("nama_lokasi"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Rebuilds the picker adapter so its rows and the click positions stay in step with
            // the new list.
            activity.loadListArray();
        }
    }


    /**
     * Looks up the item by tag id and passes the returned rows to loadListItemArray.
     */
    class prosesLoadItem extends AsyncTask{

        private String id;
        public prosesLoadItem(String s) {
            id = s;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchItem((String[]) params);
        }

        protected JSONObject fetchItem(String... args) {
            try {
                // The id is URL-encoded as UTF-8; the request and the reading of the reply follow
                // the same steps as the other two tasks.
                String url = CommonUtilities.SERVER_HOME_URL + "/store/androidItemDataStore.php?id=" + URLEncoder.encode(id, "UTF-8");

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);

                MultipartEntity reqEntity = new MultipartEntity();
                httppost.setEntity(reqEntity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                InputStream is = r_entity.getContent();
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

        @Override
        protected void onPostExecute(Object result) {
            handleItemResponse((JSONObject) result);
        }

        /**
         * A null reply leaves itemJsonList unchanged (null on the first load), so the form keeps
         * what onCreate set. The list is created before topics is read, so a topics value that is
         * not an array leaves it empty and loadListItemArray loops over nothing.
         */
        protected void handleItemResponse(JSONObject json) {

            if (json != null) {
                try {
                    JSONArray topics = null;
                    itemJsonList = new ArrayList<JSONObject>();
                    topics = json.isNull("topics")?null:json.getJSONArray("topics");

                    for(int i = 0; topics != null && i < topics.length(); i++) {
                        JSONObject topic = topics.getJSONObject(i);

                        itemJsonList.add(topic);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            loadListItemArray();
        }
    }
}
