/*
 * Shows the main menu after login. It first makes sure the local item table exists, then shows the
 * stored user and labels the list button by the user's tipe. Each of the seven buttons opens one
 * screen, five of them for a result. When one of those returns RESULT_OK with a "sukses" extra,
 * the sukses and gagal counts appear in the result text.
 */
package projects.application.com.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import projects.application.com.customfonts.MyTextView;
import projects.application.com.libs.CommonUtilities;
import projects.application.com.libs.DatabaseHandler;
import projects.application.com.model.user;

/**
 * The main menu: one button a screen; shows the sukses and gagal counts that an upload hands back.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared by every screen opened for a result; onActivityResult does not check it, so any of
     * them may set the counts.
     */
    public static final int REQUEST_FROM_MENU = 1;

    Context context;
    user loginUser;
    MyTextView userText, resultText, hanyaListButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The item table must exist before any screen queries it.
        new DatabaseHandler(context).createTable();
        // Read after the table is created and used right away for the texts, so a user must
        // already have been stored by the login.
        loginUser = CommonUtilities.getLoginUser(context);
        setContentView(R.layout.activity_main);

        userText = (MyTextView) findViewById(R.id.text_user);
        resultText = (MyTextView) findViewById(R.id.text_result);
        hanyaListButton = (MyTextView) findViewById(R.id.menu_hanya_list);
        userText.setText(loginUser.getNama() + " (" + loginUser.getUsername() + ")");
        // Users of tipe 3 get the verification label and others the input label; both open
        // InputActivity with the "button" extra set to "list".
        hanyaListButton.setText(loginUser.getTipe() == 3 ? "Verifikasi Data Hanya List" : "Input Data Hanya List");

        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.menu_item:
                        startActivityForResult(new Intent(context, ItemActivity.class), REQUEST_FROM_MENU);
                        break;
                    case R.id.menu_input:
                        startActivityForResult(new Intent(context, InputActivity.class), REQUEST_FROM_MENU);
                        break;
                    case R.id.menu_hanya_list:
                        startActivityForResult(new Intent(context, InputActivity.class).putExtra("button", "list"), REQUEST_FROM_MENU);
                        break;
                    case R.id.menu_input_tag:
                        // Opened without a result, like StatusActivity below, so neither can
                        // change the counts.
                        startActivity(new Intent(context, InputTagActivity.class));
                        break;
                    case R.id.menu_input_tagkosong:
                        startActivityForResult(new Intent(context, InputTagKosongActivity.class), REQUEST_FROM_MENU);
                        break;
                    case R.id.menu_check_tagkosong:
                        startActivityForResult(new Intent(context, TagKosongCheckActivity.class), REQUEST_FROM_MENU);
                        break;
                    case R.id.menu_status:
                        startActivity(new Intent(context, StatusActivity.class));
                        break;
                }
            }
        };
        // One listener serves all seven ids; its switch picks the screen from the clicked view's
        // id.
        for (int id : new int[]{R.id.menu_item, R.id.menu_input, R.id.menu_hanya_list, R.id.menu_input_tag,
                R.id.menu_input_tagkosong, R.id.menu_check_tagkosong, R.id.menu_status}) {
            findViewById(id).setOnClickListener(menuListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Needs RESULT_OK, an intent and a non-null "sukses"; "gagal" is not checked. Sukses "5"
        // and gagal "1" show "Sukses: 5 Gagal: 1".
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getStringExtra("sukses") != null) {
            resultText.setText("Sukses: " + intent.getStringExtra("sukses") + " Gagal: " + intent.getStringExtra("gagal"));
        }
    }
}
