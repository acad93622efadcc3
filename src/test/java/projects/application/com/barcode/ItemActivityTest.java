package projects.application.com.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import projects.application.com.libs.DatabaseHandler;
import projects.application.com.model.item;

public class ItemActivityTest extends BackendTest {

    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Counts a tag in EditActivity, which keeps the entry and uploads it. */
    void count(String tag, String qty, String keterangan) {
        EditActivity edit = edit(EditActivity.class, tag);
        edit.editQty.setText(qty);
        edit.editKeterangan.setText(keterangan);
        click(edit, R.id.save);
        assertTrue(edit.isFinishing());
    }

    void clickRow(ItemActivity screen, int row, int button) {
        screen.listView.getAdapter().getView(row, null, screen.listView).findViewById(button).performClick();
        settle();
    }

    @Test
    public void listsSearchesDeletesAndUploadsTodaysEntries() throws Exception {
        login("hitung", 2);
        new DatabaseHandler(org.robolectric.RuntimeEnvironment.getApplication()).createTable();
        count("T101", "11", "rak atas, pipa Ø20");
        count("T102", "12", "rak bawah");

        ItemActivity screen = start(ItemActivity.class, new Intent());
        assertEquals(TODAY, screen.dateEdit.getText().toString());
        assertEquals(2, screen.listView.getAdapter().getCount());

        screen.idEdit.setText("T102");
        click(screen, R.id.cari_id);
        assertEquals(1, screen.listView.getAdapter().getCount());
        assertEquals("T102", ((item) screen.listView.getAdapter().getItem(0)).getId());

        clickRow(screen, 0, R.id.hapus);
        assertEquals(0, screen.listView.getAdapter().getCount());
        screen.idEdit.setText("");
        click(screen, R.id.cari);
        assertEquals(1, screen.listView.getAdapter().getCount());

        click(screen, R.id.upload);
        assertEquals("rak atas, pipa Ø20", record("androidItemDataStore.php", "T101").getString("keterangan"));
        assertEquals("null", record("androidItemDataStore.php", "T102").getString("keterangan"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1 Data.", shadowOf(screen).getResultIntent().getStringExtra("sukses"));
        assertEquals("0 Data.", shadowOf(screen).getResultIntent().getStringExtra("gagal"));
        assertEquals(0, new DatabaseHandler(screen).getItemlist(TODAY, "").size());
    }

    @Test
    public void editingAnEntryUpdatesItInPlace() {
        login("hitung", 2);
        DatabaseHandler db = new DatabaseHandler(org.robolectric.RuntimeEnvironment.getApplication());
        db.createTable();
        db.insertDataItem(new item(0, "T104", "", "LINE 1", "3", TODAY, "", "", "", "", "", "", "", "", "", ""));

        ItemActivity screen = start(ItemActivity.class, new Intent());
        clickRow(screen, 0, R.id.edit);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), opened.getComponent().getClassName());
        EditActivity edit = start(EditActivity.class, opened);
        edit.editQty.setText("13");
        click(edit, R.id.save);

        assertEquals(1, db.getItemlist(TODAY, "").size());
        assertEquals("13", db.getItemlist(TODAY, "T104").get(0).getQty());
    }

    @Test
    public void aRefusedUploadShowsTheServersMessageAndKeepsTheEntries() {
        DatabaseHandler db = new DatabaseHandler(org.robolectric.RuntimeEnvironment.getApplication());
        db.createTable();
        db.insertDataItem(new item(0, "X404", "", "GUDANG A", "3", TODAY, "", "", "", "", "", "", "", "", "", ""));

        ItemActivity screen = start(ItemActivity.class, new Intent());
        click(screen, R.id.upload);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("UPLOAD GAGAL", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Tidak ada data yang tersimpan", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        assertFalse(screen.isFinishing());
        assertEquals(1, db.getItemlist(TODAY, "X404").size());
    }
}
