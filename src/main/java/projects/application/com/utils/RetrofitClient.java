package projects.application.com.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit for the first base URL it is given, with the lenient Gson converter. Replies
 * are handed back on the main thread, as on a device.
 */
public class RetrofitClient {

    private static Retrofit retrofit = null;

    /**
     * Any later call returns the first client, whatever baseUrl it passes.
     */
    public static Retrofit getClient(String baseUrl) {
        if (retrofit == null) {
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            // Callbacks are posted to the main looper so that they can touch views. Under
            // Robolectric they run only when that looper is idled.
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(handler::post)
                    .build();
        }
        return retrofit;
    }
}
