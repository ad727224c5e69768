/*
 * Gson fills the four fields from the JSON keys named in @SerializedName. A key missing from the
 * response leaves its field null, and that includes the results list despite its initializer.
 */
package jallenix.fakecallerid.fakecall.prankcall.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one page of the person list (popular or search).
 */
public class PopularStatus {

    @SerializedName("page")
    @Expose
    public Integer page;
    @SerializedName("results")
    @Expose
    public List<Result> results = null;
    @SerializedName("total_pages")
    @Expose
    public Integer totalPages;
    @SerializedName("total_results")
    @Expose
    public Integer totalResults;

    /**
     * Can be null when the response has no "results" key, so check for null before iterating.
     */
    public List<Result> getResults() {
        return results;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public Integer getTotalResults() {
        return totalResults;
    }
}
