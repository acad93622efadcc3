package projects.application.com.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import projects.application.com.libs.DatabaseHandler;
import projects.application.com.model.item;

/** InputActivity, InputTagKosongActivity and TagKosongCheckActivity: the saved list, the tag button, a scan, Menu Utama. */
public class InputScreensTest extends BackendTest {

    void checkScreen(Class<? extends AppCompatActivity> screen, Class<?> editScreen, boolean checksEmptyTag) {
        login("hitung", 2);
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.createTable();
        String today = ItemActivityTest.TODAY;
        db.insertDataItem(new item(0, "T100", "", "GUDANG A", "4", today, "", "", "", "", "", "", "", "", "", ""));
        db.insertDataItem(new item(0, "T101", "", "GUDANG B", "6", today, "", "", "", "", "", "", "", "", "", ""));

        AppCompatActivity activity = start(screen, new Intent());
        ListView list = activity.findViewById(R.id.listview);
        EditText tag = activity.findViewById(R.id.edit_id);
        click(activity, R.id.cari);
        assertEquals(2, list.getAdapter().getCount());

        // delete from this screen: gone from the list shown and from the database
        list.getAdapter().getView(0, null, list).findViewById(R.id.hapus).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, db.getItemlist(today, "").size());

        click(activity, R.id.cari_id);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (checksEmptyTag) {
            assertEquals("TAG is empty!", tag.getError().toString());
            assertNull(opened);
        } else {
            assertEquals("", ((item) opened.getSerializableExtra("item")).getId());
        }

        tag.setText("T100");
        click(activity, R.id.cari_id);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(editScreen.getName(), opened.getComponent().getClassName());
        assertEquals("T100", ((item) opened.getSerializableExtra("item")).getId());

        click(activity, R.id.scan_id);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "T300"));
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(editScreen.getName(), opened.getComponent().getClassName());
        assertEquals("T300", ((item) opened.getSerializableExtra("item")).getId());
        assertEquals("T300", tag.getText().toString());

        // Menu Utama closes the screen, back to the main menu
        click(activity, R.id.menu_utama);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputActivityOpensEditActivity() {
        checkScreen(InputActivity.class, EditActivity.class, true);
    }

    @Test
    public void inputTagKosongActivityOpensEditActivity() {
        checkScreen(InputTagKosongActivity.class, EditActivity.class, true);
    }

    @Test
    public void tagKosongCheckActivityOpensEditTagKosongActivity() {
        checkScreen(TagKosongCheckActivity.class, EditTagKosongActivity.class, false);
    }

    @Test
    public void theHanyaListButtonOpensListActivityByUserType() {
        login("verif", 3);
        InputActivity input = start(InputActivity.class, new Intent().putExtra("button", "list"));
        assertEquals("Verifikasi Data Hanya List", ((TextView) input.findViewById(R.id.textView)).getText().toString());
        input.idEdit.setText("L2");
        click(input, R.id.cari_id);
        Intent opened = shadowOf(input).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("L2", opened.getStringExtra("item"));
    }
}
