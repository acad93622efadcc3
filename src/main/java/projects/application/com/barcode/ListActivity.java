/*
 * Loads the rows of one tag from the backend through Retrofit and lists them. Users of tipe 3 get
 * the verification adapter and a select-all box, and everyone else gets the entry adapter. The
 * same items list is handed to whichever adapter is set, so saveAll reads the very row objects
 * that adapter was given. saveAll queues one update call per row and counts successful replies in
 * answered. Only when every row has reported success does the screen set RESULT_OK and close.
 */
package projects.application.com.barcode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import projects.application.com.adapter.HanyaListAdapter;
import projects.application.com.adapter.HanyaListVerAdapter;
import projects.application.com.customfonts.MyTextView;
import projects.application.com.libs.CommonUtilities;
import projects.application.com.model.item;
import projects.application.com.model.user;
import projects.application.com.utils.ApiService;
import projects.application.com.utils.JSONResponse;
import projects.application.com.utils.Result;
import projects.application.com.utils.Utils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "Hanya List" screen: the rows of the tag passed as the "item" extra. Users of tipe 3 verify
 * them (OK/NOK and the checked quantity), others enter counts and notes; save sends every row.
 */
public class ListActivity extends AppCompatActivity {

    Context context;
    user loginUser;
    ApiService apiService;

    RecyclerView recyclerView;
    CheckBox selectAllCheck;
    MyTextView saveButton, messageText;

    List<item> items = new ArrayList<>();
    HanyaListVerAdapter verAdapter;
    /**
     * Successful replies counted in the current save round; compared with items.size() to decide
     * when the screen may close.
     */
    int answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        context = this;
        loginUser = CommonUtilities.getLoginUser(context);
        apiService = Utils.getAPIService();
        // The tag comes from the launching intent and is used both in the backend query and in
        // every status message.
        final String tag = getIntent().getStringExtra("item");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        selectAllCheck = (CheckBox) findViewById(R.id.check_all);
        saveButton = (MyTextView) findViewById(R.id.save);
        messageText = (MyTextView) findViewById(R.id.pesan);

        // verAdapter is assigned only for tipe 3 users, and the box is made visible only in that
        // same branch, so the listener is expected to fire only when verAdapter exists.
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    verAdapter.selectAll();
                } else {
                    verAdapter.unselectall();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAll();
            }
        });

        messageText.setText("Memuat list " + tag + "...");
        // items is replaced only when the reply carries at least one row; a null body, a null
        // array or an empty array all keep the empty list and show the no-list message.
        apiService.getHanyaList(tag).enqueue(new Callback<JSONResponse>() {
            @Override
            public void onResponse(Call<JSONResponse> call, Response<JSONResponse> response) {
                item[] rows = response.body() == null ? null : response.body().getItems();
                if (rows == null || rows.length == 0) {
                    messageText.setText("Tag " + tag + " tidak memiliki list");
                    return;
                }
                // Copied into a new ArrayList so the list is resizable and no longer backed by the
                // reply's array, as the Arrays.asList view would be.
                items = new ArrayList<>(Arrays.asList(rows));
                if (loginUser.getTipe() == 3) {
                    verAdapter = new HanyaListVerAdapter(context, items);
                    recyclerView.setAdapter(verAdapter);
                    selectAllCheck.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setAdapter(new HanyaListAdapter(context, items));
                }
                messageText.setText("Tag " + tag + ": " + items.size() + " baris");
                // Save appears only after a successful load, so saveAll is not reached with the
                // initial empty list through this button.
                saveButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<JSONResponse> call, Throwable t) {
                messageText.setText("List gagal dimuat: " + t.getMessage());
            }
        });
    }

    /**
     * Sends every row; the screen closes with RESULT_OK once the backend has taken them all.
     */
    void saveAll() {
        // Reset on each press so a new round counts from zero; jml is the row count sent with
        // every call, e.g. "3" for three rows.
        answered = 0;
        String jml = String.valueOf(items.size());
        String npk = loginUser.getUsername();
        for (item row : items) {
            Call<Result> call;
            // Both calls share jml, npk, subtag position, cimload tag, id tag and periode; tipe 3
            // sends the verified quantity, status and item, others the counted quantity, note and
            // actual location.
            if (loginUser.getTipe() == 3) {
                call = apiService.updateVerifikasi(jml, npk, row.getHl_qty_ver(), row.getHl_status_ver(),
                        row.getHl_tag_cimload(), row.getHl_subtag(), row.getHl_item(), row.getHl_id_tag(), row.getHl_periode());
            } else {
                call = apiService.updateData(jml, npk, row.getHl_qty_sto(), row.getHl_sto_catatan(),
                        row.getHl_tag_cimload(), row.getHl_subtag(), row.getHl_actual_loc(), row.getHl_id_tag(), row.getHl_periode());
            }
            call.enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    if (response.body() == null) {
                        Toast.makeText(context, "Gagal menyimpan!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // A null success counts as a failure, and the ++ runs only on success because
                    // of the short-circuit. With 3 rows all answering success, answered goes 1, 2,
                    // 3 and the third reply finishes the screen; one refusal leaves it at 2 and
                    // the screen stays open.
                    if (Boolean.TRUE.equals(response.body().getSuccess()) && ++answered == items.size()) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    // A network failure only shows a toast, so answered never reaches the row
                    // count in that round.
                    Toast.makeText(context, "Gagal menyimpan: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
