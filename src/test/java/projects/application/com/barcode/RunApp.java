package projects.application.com.barcode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start, with Robolectric as its Android host: starts the stand-in backend, opens the
 * launcher, logs in as a seeded user and prints what the main menu shows.
 *   mvn -q test -Dtest=RunApp [-Dsto.user=verif -Dsto.password=verif123]
 */
public class RunApp extends BackendTest {

    @Test
    public void start() throws Exception {
        LoginActivity login = logIn(System.getProperty("sto.user", "hitung"), System.getProperty("sto.password", "hitung123"));
        Intent menu = shadowOf(login).getNextStartedActivity();
        if (menu == null) {
            System.out.println("Login: " + ((TextView) login.infoDialog.findViewById(R.id.text_dialog)).getText());
            return;
        }
        ViewGroup screen = (ViewGroup) start(MainActivity.class, menu).findViewById(R.id.text_user).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            View view = screen.getChildAt(i);
            System.out.println((view.isClickable() ? "[ " : "") + ((TextView) view).getText() + (view.isClickable() ? " ]" : ""));
        }
    }
}
