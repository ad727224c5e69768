/*
 * Maps a Gson response of status, message and a list of Ad entries to public fields, each bound to
 * its same-named JSON key; the accessors read and write those fields directly.
 */
package jallenix.fakecallerid.fakecall.prankcall.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Adstatus {

    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;

    public List<Ad> getAds() {
        return ads;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStatus() {
        return this.status;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stays null when the JSON has no "ads" key, so callers of getAds must handle null.
     */
    @SerializedName("ads")
    @Expose
    public List<Ad> ads = null;
}
