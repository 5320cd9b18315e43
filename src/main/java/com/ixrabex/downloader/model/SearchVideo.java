/*
 * Holds one search result as five strings (link, title, thumbnail URL, site name and duration) and
 * passes it between Android components as a Parcelable. A static helper turns a link into a view
 * intent so another app can open it.
 */
package com.ixrabex.downloader.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class SearchVideo implements Parcelable {

    private String link, title, thumbnailUrl, websiteName;
    private String duration;

    public SearchVideo(String link, String title, String thumbnailUrl, String websiteName, String duration) {
        this.link = link;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.websiteName = websiteName;
        this.duration = duration;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public String getDuration() {
        return duration;
    }

    public static Intent getIntentWithUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(!url.startsWith("https://") && !url.startsWith("http://") ? "http://" + url : url));
        return intent;
    }

    /**
     * Compares all five fields by calling equals on this object's values, so every field must be
     * non-null or a NullPointerException follows. hashCode has the same requirement.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchVideo that = (SearchVideo) o;

        return duration.equals(that.duration)
                && link.equals(that.link)
                && thumbnailUrl.equals(that.thumbnailUrl)
                && title.equals(that.title)
                && websiteName.equals(that.websiteName);

    }

    @Override
    public int hashCode() {
        int result = link.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + thumbnailUrl.hashCode();
        result = 31 * result + websiteName.hashCode();
        result = 31 * result + duration.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(link);
        dest.writeString(title);
        dest.writeString(thumbnailUrl);
        dest.writeString(websiteName);
        dest.writeString(duration);
    }

    /**
     * Android finds this static field to recreate instances from a parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SearchVideo createFromParcel(Parcel source) {
            return new SearchVideo(source);
        }

        @Override
        public SearchVideo[] newArray(int size) {
            return new SearchVideo[size];
        }
    };

    public SearchVideo(Parcel in) {
        link = in.readString();
        title = in.readString();
        thumbnailUrl = in.readString();
        websiteName = in.readString();
        duration = in.readString();
    }
}
