/*
 * Holds one downloaded video's metadata and turns it into display values: a decimal size label, a
 * localized time-ago label, a site icon resource and a downscaled thumbnail drawable. The size and
 * time-ago labels are computed on first request and then kept in fields. The thumbnail is decoded
 * in both constructors, so creating an instance reads an image from disk. Instances pass between
 * Android components as a Parcelable; the parcel carries the kept labels but not the bitmap, which
 * the parcel constructor decodes again. Two static comparators sort lists by title or by download
 * time.
 */
package com.ixrabex.downloader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.enums.VideoType;
import com.ixrabex.downloader.settings;

import java.util.Comparator;

public class DownloadedVideo implements Parcelable {

    private String title;
    private String iconPath;
    private long videoSize;
    private long downloadedTime;
    private VideoType type;
    private String videoUrl;
    /**
     * Filled by getSizeString; null until its first call.
     */
    private String sizeString;
    /**
     * Filled by getDownloadedTimeAgoString; once set it no longer follows the clock.
     */
    private String downloadedTimeAgo = null;
    /**
     * Thumbnail decoded from iconPath by getImageIconBitmap, which both constructors call.
     */
    private BitmapDrawable bitmapDrawable;

    /**
     * Orders by title, A before B. Entries with a null title sort after the others, and two null
     * titles are equal.
     */
    public static Comparator<DownloadedVideo> nameAscComparator = new Comparator<DownloadedVideo>() {
        @Override
        public int compare(DownloadedVideo lhs, DownloadedVideo rhs) {
            String o1 = lhs.getTitle();
            String o2 = rhs.getTitle();
            return o1 == null ? (o2 == null ? 0 : Integer.MAX_VALUE) : o2 == null ? Integer.MIN_VALUE : o1.compareTo(o2);
        }
    };

    /**
     * Orders by downloadedTime, oldest first, using Long.compareTo on the boxed values.
     */
    public static Comparator<DownloadedVideo> timeAscComparator = new Comparator<DownloadedVideo>() {
        @Override
        public int compare(DownloadedVideo lhs, DownloadedVideo rhs) {
            Long o1 = lhs.getDownloadedTime();
            Long o2 = rhs.getDownloadedTime();
            return o1 == null ? Integer.MAX_VALUE : o2 == null ? Integer.MIN_VALUE : o1.compareTo(o2);
        }
    };

    /**
     * The labels start null so they are built on demand, while the thumbnail is decoded right away
     * from iconPath.
     */
    public DownloadedVideo(String title, String iconPath, long videoSize, long downloadedTime, VideoType type, String videoUrl) {
        this.title = title;
        this.iconPath = iconPath;
        this.videoSize = videoSize;
        this.downloadedTime = downloadedTime;
        this.downloadedTimeAgo = null;
        this.type = type;
        this.videoUrl = videoUrl;
        bitmapDrawable = getImageIconBitmap();
        sizeString = null;
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public long getDownloadedTime() {
        return downloadedTime;
    }

    public VideoType getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Uses decimal units and integer division, so the value truncates: 1,500,000 bytes gives
     * 1500000/1000000 = 1, so "1MB". Each larger threshold overwrites the previous label. Sizes of
     * 1000 bytes or less leave the empty string, which is kept like any other result.
     */
    public String getSizeString() {
        if (sizeString == null) {
            String size = "";
            if (videoSize > 1000L) {
                size = Math.round(videoSize / 1000L) + "KB";
            }
            if (videoSize > 1000*1000L){
                size = Math.round(videoSize / (1000*1000L)) + "MB";
            }
            if (videoSize > 1000*1000*1000L){
                size = Math.round(videoSize / (1000*1000*1000L)) + "GB";
            }
            sizeString = size;
        }
        return sizeString;
    }

    /**
     * Picks the largest unit whose threshold the age in seconds exceeds, each later check
     * overwriting the earlier one, and formats it with the matching string resource. Example: an
     * age of 7200 s passes 60 and 3600 but not 86400, so hours_ago gets 7200/3600 = 2. A month
     * counts as 30 days. The first result is kept, so later calls return the same text as time
     * passes.
     */
    public String getDownloadedTimeAgoString(Context context){
        if (downloadedTimeAgo == null) {
            // Both times are truncated to whole seconds before the subtraction.
            Long timeL = downloadedTime / 1000;
            Long now = System.currentTimeMillis() / 1000;
            Long delta = now - timeL;
            String timeS = String.format(context.getResources().getString(R.string.sec_ago), delta);
            if (delta > 60) {
                timeS = String.format(context.getResources().getString(R.string.min_ago), Math.round(delta / 60));
            }
            if (delta > 60 * 60) {
                timeS = String.format(context.getResources().getString(R.string.hours_ago), Math.round(delta / (60 * 60)));
            }
            if (delta > 24 * 60 * 60) {
                timeS = String.format(context.getResources().getString(R.string.days_ago), Math.round(delta / (24 * 60 * 60)));
            }
            if (delta > 30 * 24 * 60 * 60) {
                timeS = String.format(context.getResources().getString(R.string.monthes_ago), Math.round(delta / (30 * 24 * 60 * 60)));
            }
            downloadedTimeAgo = timeS;
        }
        return downloadedTimeAgo;
    }

    /**
     * Maps the video's site type to its small icon; any type not listed explicitly gets the
     * videobash icon.
     */
    public int getImageResourceType(){
        int i;
        switch (type){
            case TYPE_DAILYMOTION:
                i = R.drawable.dailymotion_18x12;
                break;
            case TYPE_LIVELEAK:
                i = R.drawable.liveleak_18x12;
                break;
            case TYPE_METACAFE:
                i = R.drawable.metacafe_18x12;
                break;
            default:
                i = R.drawable.videobash_18x12;
                break;
        }
        return i;
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the image dimensions,
     * which calculateInSampleSize turns into a power-of-two step toward 200x200. The second
     * decodes at that reduced size. The image is read from iconPath/settings.imageFile, and the
     * drawable is kept so later calls reuse it.
     */
    public BitmapDrawable getImageIconBitmap() {
        if (bitmapDrawable == null){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(iconPath + "/" + settings.imageFile, options);
            options.inSampleSize = calculateInSampleSize(options, 200, 200);
            options.inJustDecodeBounds = false;
            Bitmap b = BitmapFactory.decodeFile(iconPath + "/" + settings.imageFile, options);
            bitmapDrawable = new BitmapDrawable(b);
            // Only a request for garbage collection after decoding; the runtime may ignore it.
            System.gc();
        }
        return bitmapDrawable;
    }

    /**
     * Doubles the sample size while both half-dimensions, divided by it, stay above the requested
     * size. Example: a 1600x1200 image with 200x200 requested gives halves 800 and 600. The loop
     * passes at 1 and 2 and stops at 4, since 600/4 = 150, so the decode comes out 400x300. Images
     * already within bounds get 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Compares the stored fields only; the cached strings and drawable are derived from them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadedVideo that = (DownloadedVideo) o;

        return downloadedTime == that.downloadedTime
                && videoSize == that.videoSize
                && !(iconPath != null ? !iconPath.equals(that.iconPath) : that.iconPath != null)
                && !(title != null ? !title.equals(that.title) : that.title != null)
                && type == that.type
                && !(videoUrl != null ? !videoUrl.equals(that.videoUrl) : that.videoUrl != null);

    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals with the usual multiply-by-31 scheme; each long
        // is folded into an int by XORing its high and low halves.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (iconPath != null ? iconPath.hashCode() : 0);
        result = 31 * result + (int) (videoSize ^ (videoSize >>> 32));
        result = 31 * result + (int) (downloadedTime ^ (downloadedTime >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (videoUrl != null ? videoUrl.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(title);
        dest.writeString(iconPath);
        dest.writeLong(videoSize);
        dest.writeLong(downloadedTime);
        dest.writeString(downloadedTimeAgo);
        dest.writeInt(type.getId());
        dest.writeString(videoUrl);
        dest.writeString(sizeString);
    }

    /**
     * Reads fields in the order writeToParcel wrote them, then decodes the thumbnail from disk
     * again.
     */
    public DownloadedVideo(Parcel in) {
        title = in.readString();
        iconPath = in.readString();
        videoSize = in.readLong();
        downloadedTime = in.readLong();
        downloadedTimeAgo = in.readString();
        type = VideoType.fromId(in.readInt());
        videoUrl = in.readString();
        sizeString = in.readString();
        bitmapDrawable = getImageIconBitmap();
    }

    /**
     * Android looks up this static field to rebuild instances from a parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DownloadedVideo createFromParcel(Parcel source) {
            return new DownloadedVideo(source);
        }

        @Override
        public DownloadedVideo[] newArray(int size) {
            return new DownloadedVideo[size];
        }
    };
}
