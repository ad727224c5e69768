/*
 * Maps one entry of a JSON result list through Gson, with each field tied by SerializedName to its
 * key. The public fields are mirrored by plain getters and setters that read and write the same
 * values.
 */
package jallenix.fakecallerid.fakecall.prankcall.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("profile_path")
    @Expose
    public String profilePath;
    @SerializedName("popularity")
    @Expose
    public Double popularity;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * Boxed Boolean, so it is null when the key is absent, and unboxing it directly would throw.
     */
    @SerializedName("adult")
    @Expose
    public Boolean adult;
    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * Starts null and stays null when the key is missing. Gson builds the list of KnownFor from a
     * JSON array, and setKnownFor stores the reference it is given, so callers must null-check
     * before iterating.
     */
    @SerializedName("known_for")
    @Expose
    public List<KnownFor> knownFor = null;

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public Double getPopularity() {
        return popularity;
    }

    public void setPopularity(Double popularity) {
        this.popularity = popularity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getAdult() {
        return adult;
    }

    public void setAdult(Boolean adult) {
        this.adult = adult;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<KnownFor> getKnownFor() {
        return knownFor;
    }

    public void setKnownFor(List<KnownFor> knownFor) {
        this.knownFor = knownFor;
    }

}
