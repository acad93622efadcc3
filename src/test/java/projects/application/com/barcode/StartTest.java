package projects.application.com.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import projects.application.com.libs.CommonUtilities;
import projects.application.com.libs.DatabaseHandler;
import projects.application.com.model.user;

public class StartTest extends BackendTest {

    @Test
    public void loginOpensTheMenuAsThatUserWithTheTable() throws Exception {
        LoginActivity login = logIn("verif", "verif123");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        user u = CommonUtilities.getLoginUser(login);
        assertEquals("verif", u.getUsername());
        assertEquals(3, u.getTipe());

        MainActivity menu = start(MainActivity.class, next);
        assertEquals("Sari Verifikasi (verif)", menu.userText.getText().toString());
        assertEquals("Verifikasi Data Hanya List", menu.hanyaListButton.getText().toString());
        assertEquals(0, new DatabaseHandler(menu).getRowCount(DatabaseHandler.TABLE_ITEM));
    }

    @Test
    public void refusedOrEmptyLoginStaysOnTheLoginScreen() throws Exception {
        LoginActivity login = logIn("hitung", "salah");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Username atau password salah!", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = logIn("", "hitung123");
        assertEquals("Username is empty!", login.usernameEdit.getError().toString());
        assertFalse(tasks.hasQueuedTasks());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, CommonUtilities.getLoginUser(login).getId());
    }

    @Test
    public void eachMenuButtonOpensItsScreen() {
        login("hitung", 2);
        MainActivity menu = start(MainActivity.class, new Intent());
        int[] buttons = {R.id.menu_item, R.id.menu_input, R.id.menu_hanya_list, R.id.menu_input_tag,
                R.id.menu_input_tagkosong, R.id.menu_check_tagkosong, R.id.menu_status};
        Class<?>[] screens = {ItemActivity.class, InputActivity.class, InputActivity.class, InputTagActivity.class,
                InputTagKosongActivity.class, TagKosongCheckActivity.class, StatusActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(buttons[i] == R.id.menu_hanya_list, opened.getStringExtra("button") != null);
        }
    }

    @Test
    public void theMenuShowsTheCountsThatAnUploadHandsBack() {
        login("hitung", 2);
        MainActivity menu = start(MainActivity.class, new Intent());
        click(menu, R.id.menu_item);
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("sukses", "2 Data.").putExtra("gagal", "1 Data."));
        assertEquals("Sukses: 2 Data. Gagal: 1 Data.", menu.resultText.getText().toString());
    }
}
