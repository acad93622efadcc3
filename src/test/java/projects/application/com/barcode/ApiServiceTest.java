/*
 * Calls getStatus and the two second-form update methods synchronously and checks their replies.
 * It then reads the stored rows straight from the backend to confirm that the accepted updates
 * were kept.
 */
package projects.application.com.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import projects.application.com.model.item;
import projects.application.com.utils.ApiService;
import projects.application.com.utils.Result;
import projects.application.com.utils.Utils;

/** The ApiService calls that no screen makes, through both of Utils' clients. */
public class ApiServiceTest extends BackendTest {

    @Test
    public void statusAndTheSecondUpdateCallsReachTheBackend() throws Exception {
        ApiService api = Utils.getClient().create(ApiService.class);
        // The status of tag L1 holds two rows, and C11 comes first; the stored-row checks below
        // rely on that order.
        item[] rows = Utils.getAPIService().getStatus("L1").execute().body().getItems();
        assertEquals(2, rows.length);
        assertEquals("C11", rows[0].getHl_tag_cimload());

        Result counted = api.updateData2("2", "koor", "12", "dus", "C12", "2", "LINE 3", "L1", "2026-12", "1").execute().body();
        assertTrue(counted.getSuccess());
        Result verified = api.updateVerifikasi2("2", "koor", "11", "OK", "C11", "1", "IT-11", "L1", "2026-12", "1").execute().body();
        assertTrue(verified.getSuccess());
        // A row id that is absent from the tag's list is refused with a message naming both the
        // row and the tag.
        Result unknownRow = api.updateData2("2", "koor", "1", "", "C99", "9", "", "L1", "2026-12", "1").execute().body();
        assertFalse(unknownRow.getSuccess());
        assertEquals("Baris C99 tidak ada di list L1", unknownRow.getMessage());

        // Read over plain HTTP rather than through Retrofit, so the check does not depend on the
        // client's own parsing.
        JSONArray stored = backend("getStatus.php?tag=L1").getJSONArray("items");
        JSONObject c11 = stored.getJSONObject(0);
        JSONObject c12 = stored.getJSONObject(1);
        assertEquals("OK", c11.getString("hl_status_ver"));
        assertEquals("11", c11.getString("hl_qty_ver"));
        assertEquals("12", c12.getString("hl_qty_sto"));
        assertEquals("LINE 3", c12.getString("hl_actual_loc"));
    }
}
