/*
 * Creates a RestApi on RetrofitClient's client for the fixed discover base URL.
 */
package jallenix.fakecallerid.fakecall.prankcall.retrofit;

public class ApiUtils {

    public static RestApi getService() {
        return RetrofitClient.getClient("https://api.themoviedb.org/3/discover/").create(RestApi.class);
    }

}
