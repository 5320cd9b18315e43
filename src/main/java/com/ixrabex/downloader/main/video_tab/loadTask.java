/*
 * Downloads one video into the chosen storage and records it as a numbered item_N entry. The
 * constructor picks the next free number, switches to the first tab, creates the notification and
 * progress view, makes the main, info and item folders, queues the thumbnail through loadImagTask,
 * then starts task. task streams the response into a .tmp file and reports progress at most once a
 * second. When the stream ends it renames the file and writes an XML info file through saveInfo.
 * onPostExecute removes the progress view, then reports a cancel, a failure or a success; a
 * success also rescans media, can open share and ad dialogs, and can autoplay the file.
 */
package com.ixrabex.downloader.main.video_tab;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ixrabex.downloader.R;
import com.ixrabex.downloader.lib.fileLib;
import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.main.advertiseBox;
import com.ixrabex.downloader.main.shareDialog;
import com.ixrabex.downloader.settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class loadTask
{
    /**
     * Default only; the constructor always replaces it with url_in.
     */
    private String url = "http://r2---sn-gvnuxaxjvh-304e.c.video-host.example/videoplayback?burst=40&algorithm=throttle-factor&source=videohost&sver=3&fexp=900148%2C929117%2C929121%2C929906%2C929907%2C929127%2C929129%2C929131%2C925720%2C925722%2C925718%2C925714%2C929917%2C929919%2C912521%2C919206%2C904830%2C919373%2C904122%2C936303%2C900816%2C936301%2C912711%2C935000%2C921057%2C929309&ipbits=8&ip=203.0.113.66&key=yt1&expire=1374167429&cp=U0hWSVFRVV9HU0NONl9JS1lFOnBZbEl3RXV3aW5o&itag=17&ms=au&factor=1.25&upn=0b73v9yh46k&id=30060f7e4f01effd&mv=m&mt=1374142768&sparams=algorithm%2Cburst%2Ccp%2Cfactor%2Cid%2Cip%2Cipbits%2Citag%2Csource%2Cupn%2Cexpire&signature=8435E9B11F0480D719CA5DC55AC1D27597C1B929.6FAC77774E766863DED8F73724D2EFDA406D652B";
    public String subFolderStr = "video1";
    private String title = "my title file";
    public String mainFolderStr = "youLoader";
    /**
     * Both notification and loadProgressView are built in the constructor from title and type, and
     * task updates them.
     */
    LoadNotification_ notification;
    LoadProgressView loadProgressView;
    /**
     * Set by getSubFolderStr to the new item number before the notification is created with it.
     */
    private int loadId = 0;
    /**
     * Public so that other code can cancel. task checks it after each chunk it writes, and
     * onPostExecute then reports a cancel instead of an error.
     */
    public boolean stop = false;
    public int type = 0;
    public MyActivity con;
    public loadTask( MyActivity c,String url_in,String title_in,String imagePath_in,int type_in)
    {
        con = c;
        url = url_in;
        type = type_in;
        title = title_in;
        mainFolderStr = settings.mainFolder1;
        // Must run before the LoadNotification_ line, because getSubFolderStr sets loadId, which
        // the notification receives.
        subFolderStr = getSubFolderStr();
        Log.d("subFolderStr",subFolderStr);
        c.switchToTabByNumber(0);
        notification = new LoadNotification_(con,loadId,title,type);
        loadProgressView = new LoadProgressView(this,title,type);

        // mkdir creates only the last folder, so this relies on the storage root already existing.
        File root = new File(storages.getStorageURI(con),mainFolderStr);
        if(!root.exists())
        {
            root.mkdir();
        }
        File folder = new File(storages.getStorageURI(con),settings.mainFolder1 + "/" + settings.infoFolder) ;
        if (!folder.exists())
        {
            if(!folder.mkdir())
            {
                Toast.makeText(con,con.getResources().getString(R.string.error_of_folder_creation),Toast.LENGTH_LONG).show();
            }
        }
        // mainFolderStr equals settings.mainFolder1 at this point, so this is the same path as the
        // folder checked just above.
        File infofolder = new File(storages.getStorageURI(con),mainFolderStr + "/" + settings.infoFolder) ;
        if(!infofolder.exists())
        {
            infofolder.mkdir();
        }
        // item_N inside the info folder holds this download's thumbnail and info file.
        File itemFolder = new File(infofolder,subFolderStr);
        if(!itemFolder.exists())
        {
            boolean folder1 = itemFolder.mkdir();
            if(folder1 == false)
            {
                Log.d("loadImagTask_","file NOT created");
            }
            else
            {
                Log.d("loadImagTask_","file created");
            }
        }
        // The thumbnail goes to main/info/item_N/imageFile; loadImagTask starts that download
        // after a 1000 ms delay.
        new loadImagTask(con,imagePath_in,mainFolderStr + "/" +settings.infoFolder + "/" + subFolderStr + "/" + settings.imageFile);

        // The target is relative to the storage root: the main folder, then item_N plus the
        // settings.get_3gp() suffix. task writes it with ".tmp" added and renames it when done.
        new task().execute(url,mainFolderStr + "/" +subFolderStr + settings.get_3gp());
    }
    /**
     * For each storage root, before KitKat it broadcasts ACTION_MEDIA_MOUNTED for the root's file
     * URI. From KitKat on it asks MediaScannerConnection to scan the root path and sends the
     * custom broadcast each time a scan completes.
     */
    public static void updateGallery(Activity con)
    {
        File storAr [] = storages.getStorageFiles();
        for(int i = 0;i < storAr.length;i++)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                con.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + storAr[i])));
            }
            else
            {
                MediaScannerConnection.scanFile(con, new String[] {storAr[i].getAbsolutePath()}, null,new MediaScannerConnection.OnScanCompletedListener()
                {
                    public void onScanCompleted(String path, Uri uri)
                    {
                        Intent i = new Intent("com.clipflick.free.share.evUSB");
                        con.sendBroadcast(i);
                    }
                });
            }
        }
    }
    /**
     * The mainFolderStr parameter hides the field. task passes the absolute path
     * storage/main/info, so the file ends up at storage/main/info/item_N/infoFile. size is the
     * response content length as text and is "-1" when the length is unknown.
     */
    private void saveInfo(String size,String mainFolderStr)
    {
        logFlurryLoad(type);
        fileLib fl = new fileLib(con);
        String txt = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n";
        // "&" must be replaced first, or the "&lt;" just produced would be altered. For example
        // "Tom & Jerry <HD>" becomes "Tom  and  Jerry &lt;HD&gt;".
        txt+= "<title>" + title.replace("&"," and ").replace("<","&lt;").replace(">","&gt;") + "</title>\n";
        // The time is in epoch milliseconds at the moment the download finished.
        txt+= "<time>" + System.currentTimeMillis() + "</time>\n";
        txt+= "<size>" + size + "</size>\n";
        txt+= "<type>" + type + "</type>\n";
        txt+= "</root>";
        Log.d("saveInfo",txt);

        // The path is absolute because the caller builds it from the storage's absolute path, so
        // it does not depend on the working directory.
        File folder = new File(mainFolderStr + "/" +subFolderStr);
        if (!folder.exists())
        {
            folder.mkdir();
        }

        fl.write(mainFolderStr + "/" +subFolderStr + "/" + settings.infoFile,txt);
    }
    /**
     * Scans every storage's main folder for names with "item_" and ".3gp", and its info folder for
     * item_N folders, takes the highest number and adds one. With item_3.3gp and item_7.3gp_
     * present it returns item_8. With no matches it returns item_1. The constructor makes the
     * item's info folder at once, so a download whose video file is not created yet keeps its
     * number.
     */
    private String getSubFolderStr()
    {
        int id = 0;
        File[] storAr = storages.getStorageFiles();
        List<File> listFile = new ArrayList<File>();
        for (int i =0;i < storAr.length;i++)
        {
            if(storAr[i].exists())
            {
                // listFiles returns null when the folder is missing or is not a directory, and the
                // null check skips that storage.
                File[] f = new File(storAr[i], settings.mainFolder1).listFiles();
                if (f != null)
                {
                    for (int j = 0; j < f.length; j++)
                    {
                        if (f[j].exists())
                        {
                            listFile.add(f[j]);
                        }
                    }
                }
                f = new File(storAr[i], settings.mainFolder1 + "/" + settings.infoFolder).listFiles();
                if (f != null)
                {
                    // Adds the item_N folders from the info folder, so numbers held only by
                    // thumbnails or info files are still counted.
                    listFile.addAll(Arrays.asList(f));
                }
            }
        }
        File[] child = new File[listFile.size()];
        listFile.toArray(child);
        int idi = -1;
        for(int i =0; i< child.length;i++)
        {
            try
            {
                String childName = child[i].getName();
                if(childName.contains("item_"))
                {
                    // "item_7.3gp_" also contains ".3gp", so it is handled here too. The index of
                    // ".3gp" bounds the number, which gives 7.
                    if (childName.contains(".3gp"))
                    {
                        idi = Integer.parseInt(childName.substring("item_".length(), childName.indexOf(".3gp", "item_".length())));
                    }
                    else if (childName.contains(".3gp_"))
                    {
                        idi = Integer.parseInt(childName.substring("item_".length(), childName.indexOf(".3gp_", "item_".length())));
                    }
                    else
                    {
                        // Folder names such as "item_3" give 3. A name whose text after the first
                        // five characters is not an integer, such as "item_x" or "old_item_3",
                        // throws. The catch then skips that name, and id is left unchanged.
                        idi = Integer.parseInt(childName.substring("item_".length()));
                    }
                    if(idi > id)
                    {
                        id = idi;
                    }
                    Log.d("subFolderStr","good!!");
                }
                Log.d("subFolderStr",childName);
            }
            catch(Exception e)
            {
                Log.d("subFolderStr","error");
            }
        }
        // With the highest number 7 the result is 8; with no match id stays 0 and the result is 1.
        id++;
        loadId = id;
        return "item_" + id;
    }
    /**
     * Maps the type constant to a host label; a type that matches none keeps "unknown". It then
     * logs the Flurry event "Video id loaded" with that label as the Host parameter.
     */
    void logFlurryLoad(int typeint)
    {
        String host = "unknown";
        if(typeint == settings.TYPE_DAILYMOTION)
        {
            host = "DAYLYMOTION";
        }
        if(typeint == settings.TYPE_VIDEOBASH)
        {
            host = "VIDEOBASH";
        }
        if(typeint == settings.TYPE_LIVELEAK)
        {
            host = "LIVELEAK";
        }
        if(typeint == settings.TYPE_METACAFE)
        {
            host = "METACAFE";
        }
        if(typeint == settings.TYPE_SEARCH_TAB)
        {
            host = "SEARCH_TAB";
        }
        Map<String, String> params = new HashMap<String,String>();
        params.put( "Host",host);
        FlurryAgent.logEvent("Video id loaded",params);
    }
    /*-----------------------download task----------------------*/
    private class task extends AsyncTask<String,Integer,Boolean>
    {
        /**
         * Time of the last progress shown, in milliseconds. It starts at 0, so the first chunk
         * always passes the one-second check.
         */
        long time = 0;
        /**
         * Captured on the UI thread before the download starts, and passed to
         * loadProgressView.deleteItem afterwards.
         */
        File storage;
        @Override
        protected void onPreExecute()
        {
            storage = storages.getStorageURI(con);
        }


        @Override
        protected Boolean doInBackground(String...params)
        {
            String strUrl = params[0];
            String fileName = params[1];
            // Stays false, so the non-200 path and the exception path both return false.
            boolean ok = false;
            HttpURLConnection conn = null;
            java.io.OutputStream outStream = null;
            Log.d("saveFile_log","mark 1");
            try
            {
                // Absolute storage path, used later to build the folder passed to saveInfo.
                String mystorageFolder = storages.getStorageURI(con).getAbsolutePath();
                java.net.URL url = new java.net.URL(strUrl);
                url.getAuthority();
                conn = (HttpURLConnection) url.openConnection();
                // System.setProperty sets the process-wide http.agent to settings.browser and
                // returns the property's previous value. That previous value is what this request
                // property receives.
                conn.setRequestProperty("http.agent",System.setProperty("http.agent",settings.browser));

                conn.setReadTimeout(35000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000 /* milliseconds */);

                // setDefaultUseCaches changes the default for URLConnections created after this
                // call, not only for this one.
                conn.setDefaultUseCaches(false);
                conn.connect();
                Log.d("savef1_", strUrl + " code: " + conn.getResponseCode());
                if ( conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    File f = new File(storages.getStorageURI(con),fileName + ".tmp");
                    Log.d("satSavefile", strUrl + " code: " + conn.getResponseCode());
                    outStream = new java.io.FileOutputStream(f);
                    java.io.InputStream is = conn.getInputStream();

                    byte[] buffer = new byte[1024];
                    int msize = 0;
                    // getContentLength returns -1 when the server sends no length. It is passed as
                    // the total to onProgressUpdate and later written as the size.
                    int lenth_int = conn.getContentLength();
                    Log.d("savef1_",strUrl + " lenth: " + lenth_int);

                    while (true)
                    {
                        // read returns -1 at the end of the stream, which takes the else branch
                        // and completes the file.
                        int bufferLength = is.read(buffer);
                        if( bufferLength > 0)
                        {
                            outStream.write(buffer, 0, bufferLength);
                            msize += bufferLength;
                            publishProgress(lenth_int,msize);
                            if(stop == true)
                            {
                                Log.d("savef1_","stop");
                                return false;
                            }
                            // Also ends the download when the activity's started flag is false.
                            // Because stop stays false, onPostExecute then reports a connection
                            // error rather than a cancel.
                            if(con.started == false)
                            {
                                Log.d("savef1_","!started");
                                return false;
                            }
                        }
                        else
                        {
                            Log.d("satSavefile", "mark0");
                            outStream.close();
                            Log.d("satSavefile", "mark1");

                            // Removes ".tmp" from the absolute path, so ".../item_8" plus the
                            // suffix plus ".tmp" becomes the final video path.
                            File tof = new File(f.getAbsolutePath().replace(".tmp",""));

                            Log.d("satSavefile", "mark2");
                            if(!f.renameTo(tof)){}
                            Log.d("loadImagTask_",mainFolderStr + "/" +settings.infoFolder + "/" + subFolderStr + "/" + settings.imageFile);
                            // saveInfo also logs the Flurry event and writes the item's info XML.
                            saveInfo(""+lenth_int,mystorageFolder + "/" + mainFolderStr + "/" +settings.infoFolder);
                            return true;
                        }
                    }
                }
                else
                {
                    // Appends "url  codeN" and a blank line to clipflick_error_url.txt on the
                    // first storage. When read returns null, the log starts with this entry alone.
                    int code = conn.getResponseCode();
                    Log.d("file_","code=" + code);
                    fileLib mf = new fileLib(con);
                    String res = mf.read(storages.getStorageFiles()[0].getPath() + "/clipflick_error_url.txt");
                    if (res == null)
                    {
                        res = strUrl + "  code" + code + "\n\n";
                    }
                    else
                    {
                        res = res + strUrl + "  code" + code + "\n\n";
                    }
                    mf.write(storages.getStorageFiles()[0].getPath() + "/clipflick_error_url.txt",res);

                    Log.d("satSavefile", "error http code" + conn.getResponseCode() + " for url" + strUrl);
                }
            }
            catch(Exception e)
            {
                Log.d("satSavefile", "error save file " + strUrl + " error code: " + e.getMessage());
            }
            finally
            {
                // Closes the file and the connection on every path, also after a cancel or a
                // failed read or write.
                try { if (outStream != null) outStream.close(); } catch (Exception e) {}
                if (conn != null) conn.disconnect();
            }

            return ok;
        }
        @Override
        protected void onPostExecute(Boolean res)
        {
            // The progress row is removed before the result is reported, on every outcome.
            loadProgressView.deleteItem(storage);
            if(stop == true)
            {
                notification.cancel();
                Toast.makeText(con, con.getResources().getString(R.string.canceled_by_user), Toast.LENGTH_LONG).show();
            }
            else
            {
                if(res == false)
                {
                    notification.endLoading(con.getResources().getString(R.string.load_error), title);
                    Toast.makeText(con, con.getResources().getString(R.string.cannection_aborted), Toast.LENGTH_LONG).show();
                    Log.d("des1", "null((");
                }
                else
                {
                    updateGallery(con);
                    Toast.makeText(con, con.getResources().getString(R.string.video_downloaded), Toast.LENGTH_LONG).show();
                    if (!con.isDialogShowed)
                    {
                        new advertiseBox(con);
                        boolean ap = PreferenceManager.getDefaultSharedPreferences(con).getBoolean("share_soc",true);
                        if(ap)
                        {
                            new shareDialog(con,title);
                        }
                    }

                    notification.endLoading(con.getResources().getString(R.string.load_complete) ,title);

                    // Autoplay is off unless the user has enabled the "autoplay" preference; res
                    // is always true in this branch.
                    boolean ap = PreferenceManager.getDefaultSharedPreferences(con).getBoolean("autoplay",false);

                    if(ap)
                    {
                        if(res)
                        {
                            // Rebuilds the same absolute path that the download renamed the .tmp
                            // file to.
                            String videoURL = storages.getStorageURI(con).getAbsolutePath() + "/" + mainFolderStr + "/" + subFolderStr + settings.get_3gp();
                            con.Ad.show(videoURL);
                        }
                    }

                }
            }
        }
        @Override
        protected void onProgressUpdate(Integer...progress)
        {
            long t = Calendar.getInstance().getTimeInMillis();
            // Updates the notification and view at most once per second. It only does so while the
            // total is positive, so a download of unknown length shows no progress.
            if(t - time >1000 && progress[0] > 0)
            {
                time =t;
                // Percent is done divided by total. For example 512000 of 2048000 gives 25. An
                // unknown (-1) or zero total shows no percentage.
                Integer progress1 = Math.round(100.0F * progress[1] / progress[0]);
                notification.updateNotification(progress1);
                loadProgressView.updateProgress(progress1);
            }
        }
    }
}
