package projects.application.com.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;

import java.time.Duration;

/** ListActivity, started as InputActivity starts it in its "button" mode. */
public class ListActivityTest extends BackendTest {

    ListActivity open(String tag) throws Exception {
        final ListActivity list = start(ListActivity.class, new Intent().putExtra("item", tag));
        waitFor(() -> !list.messageText.getText().toString().startsWith("Memuat"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /** Scrolls the row into view, so that the adapter binds it. */
    TextView field(ListActivity list, int row, int id) {
        list.recyclerView.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    void save(final ListActivity list) throws Exception {
        click(list, R.id.save);
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void aCountingUserSavesCountsAndNotes() throws Exception {
        login("hitung", 2);
        ListActivity list = open("L1");
        field(list, 0, R.id.qty).setText("3");
        field(list, 0, R.id.ket).setText("rusak 1");
        field(list, 1, R.id.qty).setText("8");
        save(list);

        JSONArray rows = backend("getList.php?idlist=L1").getJSONArray("items");
        assertEquals("3", rows.getJSONObject(0).getString("hl_qty_sto"));
        assertEquals("rusak 1", rows.getJSONObject(0).getString("hl_sto_catatan"));
        assertEquals("8", rows.getJSONObject(1).getString("hl_qty_sto"));
        assertEquals("hitung", rows.getJSONObject(1).getString("hl_npk_sto"));
    }

    @Test
    public void aVerifyingUserMarksRowsWithTheCheckedQuantity() throws Exception {
        login("verif", 3);
        ListActivity list = open("L2");
        assertEquals(View.VISIBLE, list.selectAllCheck.getVisibility());
        list.selectAllCheck.setChecked(false);
        assertEquals("6", field(list, 1, R.id.qty).getText().toString());
        field(list, 0, R.id.qty).setText("9");
        ((CheckBox) field(list, 0, R.id.check)).setChecked(true);
        // with no view cache, as on a long list, a row scrolled away and back is bound again
        list.recyclerView.setItemViewCacheSize(0);
        field(list, 1, R.id.qty);
        assertEquals("9", field(list, 0, R.id.qty).getText().toString());
        assertTrue(((CheckBox) field(list, 0, R.id.check)).isChecked());
        save(list);

        JSONArray rows = backend("getList.php?idlist=L2").getJSONArray("items");
        assertEquals("OK", rows.getJSONObject(0).getString("hl_status_ver"));
        assertEquals("9", rows.getJSONObject(0).getString("hl_qty_ver"));
        assertEquals("NOK", rows.getJSONObject(1).getString("hl_status_ver"));
        assertEquals("6", rows.getJSONObject(1).getString("hl_qty_ver"));
        assertEquals("verif", rows.getJSONObject(1).getString("hl_npk_ver"));
    }

    @Test
    public void aTagWithoutAListOffersNothingToSaveOrSelect() throws Exception {
        login("hitung", 2);
        ListActivity list = open("X404");
        assertEquals("Tag X404 tidak memiliki list", list.messageText.getText().toString());
        assertEquals(View.GONE, list.saveButton.getVisibility());
        // a verifier gets "Pilih semua OK" only with a loaded list, since it marks that list's rows
        login("verif", 3);
        list = open("L9");
        assertEquals("Tag L9 tidak memiliki list", list.messageText.getText().toString());
        assertEquals(View.GONE, list.selectAllCheck.getVisibility());
    }
}
