/*
 * Builds a single Retrofit, with an OkHttp client and a Gson converter, on the first getClient
 * call, and returns that same object from then on. The override property is read only at that
 * moment, so setting it later changes nothing.
 */
package jallenix.fakecallerid.fakecall.prankcall.retrofit;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance; the first baseUrl wins. When the system property
 * "prankcall.api.url" is set (e.g. http://127.0.0.1:8089/), every request keeps its path and
 * query but goes to that scheme, host and port: this is how a stand-in server is reached.
 */
public class RetrofitClient {

    public static final String API_URL_PROPERTY = "prankcall.api.url";

    /**
     * Shared by all callers in the process; it stays null until getClient first runs.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl) {
        if (retrofit == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            String apiUrl = System.getProperty(API_URL_PROPERTY);
            // A null or empty value adds no interceptor, so requests go to baseUrl unchanged.
            if (apiUrl != null && !apiUrl.isEmpty()) {
                // HttpUrl.get throws IllegalArgumentException on a malformed value, and that
                // exception surfaces from the first getClient call.
                final HttpUrl target = HttpUrl.get(apiUrl);
                client.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl url = request.url().newBuilder()
                                .scheme(target.scheme()).host(target.host()).port(target.port())
                                .build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    }
                });
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
