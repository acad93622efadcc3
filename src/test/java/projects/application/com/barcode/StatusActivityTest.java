package projects.application.com.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

public class StatusActivityTest extends BackendTest {

    String page(String username, int tipe) {
        login(username, tipe);
        StatusActivity status = start(StatusActivity.class, new Intent());
        return shadowOf((WebView) status.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void eachUserTypeGetsItsPage() {
        assertEquals(server + "/store/index.php?npk=hitung&rule=2", page("hitung", 2));
        assertEquals(server + "/store/indexver.php?npk=verif&rule=3", page("verif", 3));
        assertEquals(server + "/store/indexkoor.php?npk=koor&rule=4", page("koor", 4));
        assertNull(page("tamu", 5));
    }

    @Test
    public void backWalksThePageHistoryBeforeLeaving() {
        login("hitung", 2);
        StatusActivity status = start(StatusActivity.class, new Intent());
        WebView web = status.findViewById(R.id.webView);
        // the page and a link followed from it
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(server + "/store/index.php?npk=hitung&rule=2#T200");

        status.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(status.isFinishing());
        status.onBackPressed();
        assertTrue(status.isFinishing());
    }
}
