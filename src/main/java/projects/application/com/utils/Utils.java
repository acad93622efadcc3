/*
 * Supplies Retrofit access to the server under BASE_URL. getAPIService builds its service through
 * RetrofitClient. getClient instead builds and caches its own Retrofit instance with a lenient
 * Gson converter.
 */
package projects.application.com.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import projects.application.com.libs.CommonUtilities;

public class Utils {
    /**
     * Retrofit requires a base URL ending in "/", so relative paths such as "getList.php" resolve
     * under /store/.
     */
    public static final String BASE_URL = CommonUtilities.SERVER_HOME_URL + "/store/";

    public static ApiService getAPIService() {
        return RetrofitClient.getClient(BASE_URL).create(ApiService.class);
    }

    private static Retrofit retrofit = null;

    private static Context context;

    public static Retrofit getClient() {
        // The client is built on the first call and the same instance is returned afterwards.
        if (retrofit == null) {
            // Lenient parsing accepts slightly malformed JSON from the server.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }

        return retrofit;
    }
}
