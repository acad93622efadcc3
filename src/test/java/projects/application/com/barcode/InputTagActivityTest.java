package projects.application.com.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import projects.application.com.model.item;

public class InputTagActivityTest extends BackendTest {

    InputTagActivity fill(String tag) {
        InputTagActivity form = start(InputTagActivity.class, new Intent());
        form.idEdit.setText(tag);
        form.itemNumberEdit.setText("IT-900");
        form.descriptionEdit.setText("Baut & Mur");
        form.locationMfgEdit.setText("MFG 1");
        form.unitEdit.setText("PCS");
        form.quantityEdit.setText("15");
        form.locationEdit.setText("GUDANG A");
        form.lotNoEdit.setText("LOT-1");
        form.noteEdit.setText("baru");
        return form;
    }

    @Test
    public void aSavedEmptyTagReachesTheBackendAndTheFormStartsAfresh() throws Exception {
        login("hitung", 2);
        InputTagActivity form = fill("K900");
        click(form, R.id.save);

        JSONObject stored = record("androidItemDataTagKosongStore.php", "K900");
        assertEquals("IT-900", stored.getString("Kode"));
        assertEquals("Baut & Mur", stored.getString("Desc_1"));
        assertEquals("15", stored.getString("Qty Input"));
        assertTrue(form.isFinishing());
        assertEquals(InputTagActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedSaveShowsTheDialogAndCancelCloses() {
        login("hitung", 2);
        InputTagActivity form = fill("K500");
        click(form, R.id.save);
        assertTrue(form.errorDialog.isShowing());
        assertEquals("Gagal Menyimpan", form.statusTitle.getText().toString());
        assertEquals("TAG K500 sudah ada atau kosong", form.statusMessage.getText().toString());
        form.errorDialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(form.errorDialog.isShowing());
        assertFalse(form.isFinishing());

        click(form, R.id.cancel);
        assertTrue(form.isFinishing());
    }

    @Test
    public void aScanOpensEditCheckActivity() {
        login("verif", 3);
        InputTagActivity form = start(InputTagActivity.class, new Intent());
        click(form, R.id.scan_id);
        Intent scan = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "T200"));
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(EditCheckActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("T200", ((item) opened.getSerializableExtra("item")).getId());
    }
}
