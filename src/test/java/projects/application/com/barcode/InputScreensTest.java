package projects.application.com.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** InputActivity, InputTagKosongActivity and TagKosongCheckActivity: the saved list, the tag button, a scan, Menu Utama, upload. */
public class InputScreensTest extends BackendTest {

    /** Logs in a counting user and keeps today's entries, given as tag and quantity pairs. */
    static DatabaseHandler saved(String... tagsAndQuantities) {
        login("hitung", 2);
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.createTable();
        for (int i = 0; i < tagsAndQuantities.length; i += 2) {
            db.insertDataItem(new item(0, tagsAndQuantities[i], "", "GUDANG A", tagsAndQuantities[i + 1],
                    ItemActivityTest.TODAY, "", "", "", "", "", "", "", "", "", ""));
        }
        return db;
    }

    void checkScreen(Class<? extends AppCompatActivity> screen, Class<?> editScreen, boolean checksEmptyTag) {
        DatabaseHandler db = saved("T100", "4", "T101", "6");
        String today = ItemActivityTest.TODAY;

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

    @Test
    public void inputTagKosongActivityUploadsEachListedRow() throws Exception {
        DatabaseHandler db = saved("K500", "4", "X404", "6");

        // K500 is taken and leaves the database, X404 is refused and stays
        InputTagKosongActivity screen = start(InputTagKosongActivity.class, new Intent());
        click(screen, R.id.cari);
        click(screen, R.id.upload);
        assertEquals("4", record("androidItemDataTagKosongStore.php", "K500").getString("Qty Input"));
        assertTrue(screen.infoDialog.isShowing());
        assertFalse(screen.isFinishing());
        assertEquals("X404", db.getItemlist(ItemActivityTest.TODAY, "").get(0).getId());
        assertEquals(1, screen.listView.getAdapter().getCount());

        // once every listed row is taken, the screen closes with the counts
        saved("K500", "5");
        screen = start(InputTagKosongActivity.class, new Intent());
        screen.idEdit.setText("K500");
        click(screen, R.id.cari);
        click(screen, R.id.upload);
        assertEquals("5", record("androidItemDataTagKosongStore.php", "K500").getString("Qty Input"));
        assertTrue(screen.isFinishing());
        assertEquals("1 Data.", shadowOf(screen).getResultIntent().getStringExtra("sukses"));
    }
}
