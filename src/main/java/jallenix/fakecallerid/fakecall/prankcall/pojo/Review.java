/*
 * Carries one review decoded by Gson: six string fields, each filled from the JSON key named in
 * its @SerializedName, with @Expose letting Gson include it when configured to need that
 * annotation. The getters and setters only read and write the public fields and add no checks.
 */
package jallenix.fakecallerid.fakecall.prankcall.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review
{
  @SerializedName("reviewbody")
  @Expose
  public  String reviewbody;
  @SerializedName("reviewtitle")
  @Expose
  public  String reviewtitle;
  @SerializedName("reviewer")
  @Expose
  public  String reviewer;
  @SerializedName("reviewdate")
  @Expose
  public  String reviewdate;
  @SerializedName("createdate")
  @Expose
  public  String createdate;
  /**
   * The rating is kept as text rather than a number, so any numeric use needs parsing by the
   * caller, and a missing key leaves it null.
   */
  @SerializedName("stars")
  @Expose
  public  String stars;

  public String getCreatedate()
  {
    return this.createdate;
  }

  public String getReviewbody()
  {
    return this.reviewbody;
  }

  public String getReviewdate()
  {
    return this.reviewdate;
  }

  public String getReviewer()
  {
    return this.reviewer;
  }

  public String getReviewtitle()
  {
    return this.reviewtitle;
  }

  public String getStars()
  {
    return this.stars;
  }

  public void setCreatedate(String createdate)
  {
    this.createdate = createdate;
  }

  public void setReviewbody(String reviewbody)
  {
    this.reviewbody = reviewbody;
  }

  public void setReviewdate(String reviewdate)
  {
    this.reviewdate = reviewdate;
  }

  public void setReviewer(String reviewer)
  {
    this.reviewer = reviewer;
  }

  public void setReviewtitle(String reviewtitle)
  {
    this.reviewtitle = reviewtitle;
  }

  public void setStars(String stars)
  {
    this.stars = stars;
  }
}
