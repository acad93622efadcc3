/*
 * Drives the three edit screens against the backend's fixed records: a fresh tag, already-counted
 * tags, an unknown tag and, for the check screen, a tag with no count yet. Each test first stores
 * a user of a given tipe, then opens a screen with edit(). It follows the save path through the
 * quantity and confirmation dialogs and reads the stored record back. The last test feeds a reply
 * without "topics" straight into the screens' load handlers.
 */
package projects.application.com.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import projects.application.com.libs.DatabaseHandler;

/** EditActivity, EditTagKosongActivity and EditCheckActivity against the backend's records. */
public class EditScreensTest extends BackendTest {

    @Before
    public void table() {
        // Created before each test, as MainActivity does on a device, because one test reads the
        // saved location back from this table.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).createTable();
    }

    /** A tap on the location field opens the picker; a pick fills the field. */
    void pick(View field, ListView list, int row) {
        // A down and an up inside the field make one tap; the picker must then hold three
        // locations before the row at the given index is clicked.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 15, 0));
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, row, row);
    }

    @Test
    public void editActivityShowsEachKindOfRecord() {
        // Tipe 2 gets an editable form; the tipe 5 user at the end sees the same record without
        // the save button.
        login("hitung", 2);
        EditActivity fresh = edit(EditActivity.class, "T100");
        assertEquals("K-100", fresh.editKode.getText().toString());
        assertEquals("GUDANG A", fresh.editLokasi.getText().toString());
        assertFalse(fresh.editId.isEnabled());
        assertTrue(fresh.editQty.isEnabled());
        assertEquals(View.VISIBLE, fresh.saveButton.getVisibility());

        // T200 and T300 already hold counts, so the screen shows its dialog and notice, hides save
        // and locks the quantity; T300's code is still filled in.
        for (String counted : new String[]{"T200", "T300"}) {
            EditActivity locked = edit(EditActivity.class, counted);
            assertTrue(locked.infoDialog.isShowing());
            assertEquals(View.VISIBLE, locked.pesanText.getVisibility());
            assertEquals(View.INVISIBLE, locked.saveButton.getVisibility());
            assertFalse(locked.editQty.isEnabled());
        }
        assertEquals("K-300", edit(EditActivity.class, "T300").editKode.getText().toString());

        // An unknown tag closes the screen with a toast that names the tag.
        EditActivity unknown = edit(EditActivity.class, "X404");
        assertTrue(unknown.isFinishing());
        assertEquals("Tag : X404 tidak ada di System", ShadowToast.getTextOfLatestToast());

        login("tamu", 5);
        assertEquals(View.INVISIBLE, edit(EditActivity.class, "T100").saveButton.getVisibility());
    }

    @Test
    public void editActivitySavesByTheQuantityRules() throws Exception {
        login("hitung", 2);
        EditActivity edit = edit(EditActivity.class, "T103");
        pick(edit.editLokasi, edit.lokasiListView, 1);
        assertEquals("GUDANG B", edit.editLokasi.getText().toString());

        // An empty quantity brings up the quantity dialog and the text "hitung" the confirmation
        // dialog. Its No button keeps the screen open, and "9" then saves at once and closes with
        // RESULT_OK.
        click(edit, R.id.save);
        assertTrue(edit.qtyDialog.isShowing());
        edit.editQty.setText("hitung");
        click(edit, R.id.save);
        assertTrue(edit.submitDialog.isShowing());
        edit.submitDialog.findViewById(R.id.btn_no).performClick();
        assertFalse(edit.isFinishing());

        edit.editQty.setText("9");
        click(edit, R.id.save);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("9", record("androidItemDataStore.php", "T103").getString("Qty Input"));
        // The save also lands in the local table under ItemActivityTest.TODAY with the location
        // picked from index 1.
        assertEquals("GUDANG B", new DatabaseHandler(edit).getItemlist(ItemActivityTest.TODAY, "T103").get(0).getLokasi());
    }

    @Test
    public void editTagKosongActivityShowsEachKindOfRecordAndSaves() throws Exception {
        login("hitung", 2);
        // K501 and K502 already hold counts, so the dialog shows and save stays hidden.
        for (String counted : new String[]{"K501", "K502"}) {
            EditTagKosongActivity locked = edit(EditTagKosongActivity.class, counted);
            assertTrue(locked.informasiDialog.isShowing());
            assertEquals(View.INVISIBLE, locked.saveButton.getVisibility());
        }
        EditTagKosongActivity unknown = edit(EditTagKosongActivity.class, "X404");
        assertTrue(unknown.isFinishing());
        assertEquals("TAG : X404 tidak ada di System", ShadowToast.getTextOfLatestToast());

        EditTagKosongActivity edit = edit(EditTagKosongActivity.class, "K503");
        assertEquals("E-503", edit.editKode.getText().toString());
        assertFalse(edit.editKode.isEnabled());
        pick(edit.editLokasi, edit.listView, 2);
        assertEquals("LINE 1", edit.editLokasi.getText().toString());
        click(edit, R.id.save);
        assertTrue(edit.qtyDialog.isShowing());
        edit.editQty.setText("hitung");
        click(edit, R.id.save);
        assertTrue(edit.submitDialog.isShowing());
        // Cancel closes the screen on the confirmation path; the actual save is then done on a new
        // screen for K503 with quantity 2.
        click(edit, R.id.cancel);
        assertTrue(edit.isFinishing());

        edit = edit(EditTagKosongActivity.class, "K503");
        edit.editQty.setText("2");
        click(edit, R.id.save);
        assertTrue(edit.isFinishing());
        assertEquals("2", record("androidItemDataTagKosongStore.php", "K503").getString("Qty Input"));
    }

    @Test
    public void editCheckActivityChecksACountedTag() throws Exception {
        // A tipe 3 user uses the check screen; T201 is already checked and opens locked.
        login("verif", 3);
        EditCheckActivity checked = edit(EditCheckActivity.class, "T201");
        assertTrue(checked.infoDialog.isShowing());
        assertEquals(View.INVISIBLE, checked.saveButton.getVisibility());
        assertFalse(checked.qtyCheckInput.isEnabled());

        // T100 has no count yet, and X404 is unknown; each closes the screen with its own toast.
        assertTrue(edit(EditCheckActivity.class, "T100").isFinishing());
        assertEquals("Tag : T100 belum di lakukan input", ShadowToast.getTextOfLatestToast());
        assertTrue(edit(EditCheckActivity.class, "X404").isFinishing());
        assertEquals("Tag : X404 tidak ada di System", ShadowToast.getTextOfLatestToast());

        // T200 shows its counted 5 with an empty check field, and index 0 of the three locations
        // is GUDANG A.
        EditCheckActivity check = edit(EditCheckActivity.class, "T200");
        assertEquals("5", check.qtyInput.getText().toString());
        assertEquals("", check.qtyCheckInput.getText().toString());
        assertEquals(View.VISIBLE, check.saveButton.getVisibility());
        assertEquals(3, check.locationListView.getAdapter().getCount());
        check.locationListView.performItemClick(null, 0, 0);
        assertEquals("GUDANG A", check.locationInput.getText().toString());

        // The same dialog order as the count screens: empty gives the quantity dialog, "verif" the
        // confirmation, and "4" saves into Qty Check.
        click(check, R.id.save);
        assertTrue(check.qtyDialog.isShowing());
        check.qtyCheckInput.setText("verif");
        click(check, R.id.save);
        assertTrue(check.submitDialog.isShowing());
        check.qtyCheckInput.setText("4");
        click(check, R.id.save);
        assertTrue(check.isFinishing());
        assertEquals("4", record("androidItemDataStore.php", "T200").getString("Qty Check"));
    }

    /** The backend's refusal carries no "topics": the edit screens keep their form. */
    @Test
    public void aReplyWithoutTopicsLeavesTheEditScreensOpen() throws Exception {
        login("verif", 3);
        // Without an id the script answers with the refusal that is fed to the handlers below.
        JSONObject refusal = backend("androidItemDataStore.php");
        EditCheckActivity check = edit(EditCheckActivity.class, "T200");
        // The handlers are called directly on inner tasks of the open screen; the location task's
        // activity field is pointed at the screen first.
        check.new prosesLoadItem("T200").handleItemResponse(refusal);
        EditCheckActivity.prosesLoadLokasi lokasi = check.new prosesLoadLokasi();
        lokasi.activity = check;
        lokasi.handleLocationResponse(refusal);
        // The form keeps the values from the first load and the screen stays open.
        assertEquals("5", check.qtyInput.getText().toString());
        assertFalse(check.isFinishing());

        EditTagKosongActivity kosong = edit(EditTagKosongActivity.class, "K500");
        kosong.new prosesLoadItem("K500").loadItem(refusal);
        kosong.new prosesLoadLokasi().loadLokasi(refusal);
        assertEquals("E-500", kosong.editKode.getText().toString());
        assertFalse(kosong.isFinishing());
    }
}
