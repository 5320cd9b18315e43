/*
 * Takes text shared to the app with ACTION_SEND, chooses a parser by looking for a site marker in
 * that text, and, once the parser's callback delivers a mainUrlClass with at least one entry,
 * shows its title, a site icon, a quality spinner and a storage spinner. The public fields url,
 * title, thumbnail_url and type, plus storageURL, are shared state: setValues and the spinners
 * write them, and SendItNow_bn reads them when the download button is pressed. Title edits go
 * through editTitleActivity with request code 1. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy rebuilds the storage spinner whenever its custom action arrives.
 */
package com.ixrabex.downloader.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.lib.storages;
import com.ixrabex.downloader.lib.urlClasses.mainUrlClass;
import com.ixrabex.downloader.settings;
import com.ixrabex.downloader.share.parsers.dm_.getUrlRequestDM;
import com.ixrabex.downloader.share.parsers.ll.getUrlRequestLL;
import com.ixrabex.downloader.share.parsers.mc.getUrlRequestMC;
import com.ixrabex.downloader.share.parsers.rt.getURLRequestRT;
import com.ixrabex.downloader.share.parsers.videoBash.getUrlRequestVB;
import com.ixrabex.downloader.share.parsers.yt.YoutubeUrlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnShareActivity extends Activity {
    /**
     * Set to this in onCreate so the anonymous listeners and parser callbacks can reach the
     * activity and its fields.
     */
    public OnShareActivity con1;
    public String url;
    public String title;
    public String thumbnail_url;
    /**
     * Stays 0 until UrlAnalyse picks a branch; setValues uses it to choose the icon and
     * SendItNow_bn forwards it in the broadcast.
     */
    public int type = 0;
    /**
     * Empty until the storage spinner reports a selection; SendItNow_bn saves whatever value it
     * holds when the download is pressed.
     */
    String storageURL = "";
    private LinearLayout previewLinearLayout;
    private BroadcastReceiver usbReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con1 = this;

        setContentView(R.layout.share);
        // Must run after setContentView, because the parser callbacks later look up views in this
        // layout; the requests are asynchronous, so the info container is filled only when a
        // callback fires.
        setUrlData();
        setEditclick();
        ((TextView) findViewById(R.id.free_space)).setText(con1.getResources().getString(R.string.aviable_space) + getFreeSpace(con1));

        // set storage select dialog
        String[] d = storages.getStorageDirectories();
        // Logs the number of storage directories and each path; it has no effect on the screen.
        Log.d("ffile_", "=" + d.length);
        for (int i = 0; i < d.length; i++) {
            Log.d("ffile_", d[i]);
        }
        setSpinnerStorage();
        IntentFilter intentFilterUSB;

        // Each broadcast with this action rebuilds the storage list, so the spinner reflects
        // storage that appears or disappears while the screen is open.
        intentFilterUSB = new IntentFilter("com.clipflick.free.share.evUSB");
        usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setSpinnerStorage();
            }
        };
        registerReceiver(usbReceiver, intentFilterUSB);

    }

    /**
     * Only an ACTION_SEND intent that carries EXTRA_TEXT starts a lookup; any other intent leaves
     * the screen without a request, so the info container is never revealed.
     */
    private void setUrlData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null) {
            if (action.equalsIgnoreCase(Intent.ACTION_SEND)) {
                if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                    String text_url = intent.getStringExtra(Intent.EXTRA_TEXT);
                    UrlAnalyse(text_url);
                }

            }
        }
    }

    /**
     * Both the edit button and the title label open the editor, prefilled with the title currently
     * shown; request code 1 is the one onActivityResult checks.
     */
    private void setEditclick() {
        findViewById(R.id.share_edit_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(con1, editTitleActivity.class);
                intent.putExtra("current_url", ((TextView) findViewById(R.id.share_name)).getText().toString());
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.share_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(con1, editTitleActivity.class);
                intent.putExtra("current_url", ((TextView) findViewById(R.id.share_name)).getText().toString());
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or any other request code leaves the title unchanged; on OK the new name goes
        // to both the label and the title field, so the later broadcast uses the edited text.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ((TextView) findViewById(R.id.share_name)).setText(data.getStringExtra("new_name"));
                title = data.getStringExtra("new_name");
            }
        }
    }//onActivityResult

    /**
     * Callers pass this only a result with a non-empty listURL. The default url comes from index 1
     * when there are more than 2 entries, otherwise index 0; for example, 3 entries give index 1
     * and 2 entries give index 0. Once the quality spinner reports its selection, url is replaced
     * with that entry's path.
     */
    void setValues(final mainUrlClass res) {
        ((TextView) findViewById(R.id.share_name)).setText(res.title);
        title = res.title;
        thumbnail_url = res.thumbnail_url;
        if (res.listURL.size() > 2) url = res.listURL.get(1).path;
        else url = res.listURL.get(0).path;
        // Only wires the download button; the fields it sends are read from this activity at click
        // time, not now.
        new SendItNow_bn(con1, res);
        initPreviewButton(res);

        // set video qualities
        if (res.listURL.size() > 0) setSpinner(res);

        // The search-tab type reuses the videobash icon; TYPE_YOUTUBE has no branch, so the icon
        // from the layout stays.
        if (type == settings.TYPE_SEARCH_TAB) {
            Drawable d = getResources().getDrawable(R.drawable.videobash_31x21);
            findViewById(R.id.file_ico_).setBackgroundDrawable(d);
        }
        if (type == settings.TYPE_VIDEOBASH) {
            Drawable d = getResources().getDrawable(R.drawable.videobash_31x21);
            findViewById(R.id.file_ico_).setBackgroundDrawable(d);
        }
        if (type == settings.TYPE_DAILYMOTION) {
            Drawable d3 = getResources().getDrawable(R.drawable.dailymotion_31x21);
            findViewById(R.id.file_ico_).setBackgroundDrawable(d3);
        }
        if (type == settings.TYPE_METACAFE) {
            Drawable d = getResources().getDrawable(R.drawable.metacafe_31x21);
            findViewById(R.id.file_ico_).setBackgroundDrawable(d);
        }
        if (type == settings.TYPE_LIVELEAK) {
            Drawable d = getResources().getDrawable(R.drawable.liveleak_31x21);
            findViewById(R.id.file_ico_).setBackgroundDrawable(d);
        }

    }

    /**
     * Preview always plays res.getLowestQualityVideoUrl(), whatever quality is picked in the
     * spinner.
     */
    private void initPreviewButton(final mainUrlClass res) {

        previewLinearLayout = (LinearLayout) findViewById(R.id.share_preview_now);

        previewLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String videoUrl = res.getLowestQualityVideoUrl();
                openPreviewActivity(videoUrl);
            }
        });
    }

    private void openPreviewActivity(String videoUrl) {
        Intent previewIntent = new Intent(this, PreviewActivity.class);
        previewIntent.putExtra("video_url", videoUrl);
        startActivity(previewIntent);
    }

    /**
     * Spinner position i maps straight to listURL index i, because the labels are added in list
     * order. With fewer than 2 entries the spinner is made INVISIBLE, which still keeps its space
     * in the layout.
     */
    private void setSpinner(final mainUrlClass res) {
        final Spinner spinner = (Spinner) findViewById(R.id.share_quality_select);
        // Spinner Drop down elements
        final List<String> list = new ArrayList<String>();
        for (int i = 0; i < res.listURL.size(); i++) list.add(res.listURL.get(i).getQuality());
        if (list.size() < 2) spinner.setVisibility(View.INVISIBLE);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                url = res.listURL.get(i).path;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner.setPrompt(con1.getResources().getString(R.string.select_quality));

        // The default pick is index 3 when there are more than 3 entries, otherwise index 0; for
        // example, 4 entries select the fourth and 3 entries select the first.
        if (res.listURL.size() > 3) spinner.setSelection(3); else spinner.setSelection(0);
    }

    /**
     * The checks run in order and the first match wins. Text containing "youtube." ends the
     * activity with an error toast, so it never reaches getYoutubeID_v. Text in which no branch
     * finds a match shows a dialog whose OK button finishes the activity.
     */
    void UrlAnalyse(String url) {

        if (url.contains("youtube.")) {
            Toast.makeText(con1, con1.getResources().getString(R.string.yt_error), Toast.LENGTH_LONG).show();
            con1.finish();
        } else if (url.contains("seachFC_")) {
            type = settings.TYPE_SEARCH_TAB;
            // Everything after the first 8 characters becomes the id; for example, "seachFC_abc"
            // yields "abc". This assumes the marker starts the string.
            String videoId = url.substring("seachFC_".length(), url.length());
            Log.d("id_Y", videoId);
            new getUrlRequest(this, videoId) {
                @Override
                public void PostRequest(mainUrlClass res) {
                    // Every callback follows the same rule: a null or empty result gives a toast
                    // and finishes the activity, and anything else fills the screen and reveals
                    // the info container.
                    if(res == null || res.listURL.size() == 0) {
                        Toast.makeText(con1, con1.getResources().getString(R.string.loading_forbiden), Toast.LENGTH_SHORT).show();
                        // con is the request's own activity field, which here is this activity.
                        con.finish();
                    } else {
                        setValues(res);
                        con1.findViewById(R.id.share_info_contaner).setVisibility(View.VISIBLE);
                    }
                }
            };
        } else {
            // Reached only when the text has neither marker; a non-null id sends it through the
            // same info request that the search-tab branch uses.
            String videoId = YoutubeUrlParser.getYoutubeID_v(url);
            if (videoId != null) {
                type = settings.TYPE_YOUTUBE;
                new getUrlRequest(this, videoId) {
                    @Override
                    public void PostRequest(mainUrlClass res) {
                        if(res == null || res.listURL.size() == 0) {
                            Toast.makeText(con1, con1.getResources().getString(R.string.loading_forbiden), Toast.LENGTH_SHORT).show();
                            con.finish();
                        } else {
                            setValues(res);
                            con1.findViewById(R.id.share_info_contaner).setVisibility(View.VISIBLE);
                        }
                    }
                };
            } else {
                // Site parsers receive the whole shared text rather than an extracted id.
                if (url.contains("m.videobash.com")) {
                    type = settings.TYPE_VIDEOBASH;
                    new getUrlRequestVB(this, url) {
                        @Override
                        public void PostRequest(mainUrlClass res) {
                            if(res == null || res.listURL.size() == 0) {
                                Toast.makeText(con1, con1.getResources().getString(R.string.loading_forbiden), Toast.LENGTH_SHORT).show();
                                con1.finish();
                            } else {
                                setValues(res);
                                con1.findViewById(R.id.share_info_contaner).setVisibility(View.VISIBLE);
                            }
                        }
                    };
                } else if (url.contains("dailymotion.com")) {
                    type = settings.TYPE_DAILYMOTION;
                    new getUrlRequestDM(this, url) {
                        @Override
                        public void PostRequest(mainUrlClass res) {
                            if(res == null || res.listURL.size() == 0) {
                                Toast.makeText(con1, con1.getResources().getString(R.string.loading_forbiden), Toast.LENGTH_SHORT).show();
                                con1.finish();
                            } else {
                                setValues(res);
                                con1.findViewById(R.id.share_info_contaner).setVisibility(View.VISIBLE);
                            }
                        }
                    };
                } else if (url.contains("liveleak.com")) {
                    type = settings.TYPE_LIVELEAK;
                    new getUrlRequestLL(this, url) {
                        @Override
                        public void PostRequest(mainUrlClass res) {
                            if(res == null || res.listURL.size() == 0) {
                                Toast.makeText(con1, con1.getResources().getString(R.string.loading_forbiden), Toast.LENGTH_SHORT).show();
                                con1.finish();
                            } else {
                                setValues(res);
                                con1.findViewById(R.id.share_info_contaner).setVisibility(View.VISIBLE);
                            }
                        }
                    };
                } else if (url.contains("metacafe.com")) {
                    type = settings.TYPE_METACAFE;
                    new getUrlRequestMC(this, url) {
                        @Override
                        public void PostRequest(mainUrlClass res) {
                            if(res == null || res.listURL.size() == 0) {
                                Toast.makeText(con1, con1.getResources().getString(R.string.loading_forbiden), Toast.LENGTH_SHORT).show();
                                con1.finish();
                            } else {
                                setValues(res);
                                con1.findViewById(R.id.share_info_contaner).setVisibility(View.VISIBLE);
                            }
                        }
                    };
                } else if (url.contains("redtube.com")) {
                    // This branch also sets TYPE_METACAFE, so redtube links get the metacafe icon
                    // and that type value in the broadcast.
                    type = settings.TYPE_METACAFE;
                    new getURLRequestRT(this, url) {
                        @Override
                        public void PostRequest(mainUrlClass res) {
                            if(res == null || res.listURL.size() == 0) {
                                Toast.makeText(con1, con1.getResources().getString(R.string.loading_forbiden), Toast.LENGTH_SHORT).show();
                                con1.finish();
                            } else {
                                setValues(res);
                                con1.findViewById(R.id.share_info_contaner).setVisibility(View.VISIBLE);
                            }
                        }
                    };
                } else getUrlRequest.showMessage(con1.getResources().getString(R.string.can_not_retrive_video), con1);

            }

        }
    }

    /**
     * Free bytes are the available block count times the block size of the directory returned by
     * storages.getStorageURI, multiplied as longs; for example, 1000 blocks of 4096 bytes give
     * 4,096,000 bytes, which Formatter renders as a readable size.
     */
    public static String getFreeSpace(Activity con) {
        File path = storages.getStorageURI(con);

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(con, availableBlocks * blockSize);
    }

    /**
     * Spinner positions map to devList entries. A selection stores the path in storageURL, saves
     * it through storages and refreshes the free-space label. The whole adapter is rebuilt on each
     * call, including calls from the receiver.
     */
    private void setSpinnerStorage() {
        final Spinner spinner = (Spinner) findViewById(R.id.share_storage_select);
        // Spinner Drop down elements
        final List<String> list = new ArrayList<String>();
        final String[] devList = storages.getStorageDirectories();
        for (int i = 0; i < devList.length; i++) list.add(devList[i]);

        if (list.size() < 2) {
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                storageURL = devList[i];
                storages.saveCurrentStorage(con1, con1.storageURL);
                ((TextView) findViewById(R.id.free_space)).setText(con1.getResources().getString(R.string.aviable_space) + getFreeSpace(con1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner.setPrompt(con1.getResources().getString(R.string.select_storage));

        // Restores the index that storages reports as active, which fires the listener and so also
        // fills storageURL.
        spinner.setSelection(storages.getStorageActiveId(con1));
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onCreate is removed before super.onDestroy, so it cannot call
        // back into a destroyed activity.
        unregisterReceiver(usbReceiver);
        super.onDestroy();
        Runtime.getRuntime().gc();

    }
}
