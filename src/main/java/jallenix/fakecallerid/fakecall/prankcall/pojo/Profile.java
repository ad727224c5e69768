/*
 * Holds one image entry that Gson reads from JSON. Each field is bound to the snake_case key named
 * in its SerializedName, and Expose marks it for a Gson instance built to honour that annotation.
 * The public fields and the plain getters and setters read and write the same value, so either
 * path can be used.
 */
package jallenix.fakecallerid.fakecall.prankcall.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profile {

    /**
     * Every field is a boxed type, so a key missing from the JSON leaves its field null instead of
     * zero, and callers must null-check before unboxing.
     */
    @SerializedName("aspect_ratio")
    @Expose
    public Double aspectRatio;
    @SerializedName("file_path")
    @Expose
    public String filePath;
    @SerializedName("height")
    @Expose
    public Integer height;
    /**
     * Typed as Object, so Gson stores whatever JSON type arrives under this key, and a JSON null
     * stays null. Callers must check the runtime type before casting.
     */
    @SerializedName("iso_639_1")
    @Expose
    public Object iso6391;
    @SerializedName("vote_average")
    @Expose
    public Double voteAverage;
    @SerializedName("vote_count")
    @Expose
    public Integer voteCount;
    @SerializedName("width")
    @Expose
    public Integer width;

    public Double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Object getIso6391() {
        return iso6391;
    }

    public void setIso6391(Object iso6391) {
        this.iso6391 = iso6391;
    }

    public Double getVoteAverage() {
        return voteAverage;
    }

    public void setVoteAverage(Double voteAverage) {
        this.voteAverage = voteAverage;
    }

    public Integer getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(Integer voteCount) {
        this.voteCount = voteCount;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

}
