/*
 * Downloads a web page and parses it into a jsoup element or a W3C DOM element, and can run the
 * jsoup fetch on a background thread while a progress dialog is shown. start stores the context
 * the dialog needs, then runs TaskAjax: its background step calls getUrl, and its completion step
 * dismisses the dialog and calls post. Both fetch methods install a process-wide Authenticator
 * first. They return null on a non-200 response or on any exception, and they disconnect in a
 * finally block.
 */
package com.ixrabex.downloader.main.video_tab;

import VideoDownloadLinkExtractor.Helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.w3c.dom.Element;

/**
 * Fetches a page and parses it, either with jsoup (getUrl) or as a W3C DOM
 * (getUrlContentForW3CElement). The last parsed result and the response stream are also kept in
 * the public fields; the connection, and with it that stream, is closed when the fetch ends.
 */
public class ajax
{
    public Document document;
    public org.w3c.dom.Document documentForW3C;
    private Context context;
    public InputStream is;
    /**
     * Sets context before execute, because TaskAjax.onPreExecute reads it on the UI thread to show
     * the dialog. The returned AsyncTask is the only way to get the parsed element, for example
     * through get().
     */
    public AsyncTask<String,Void,org.jsoup.nodes.Element> start(String url,Context con)
    {
        context = con;
        return new TaskAjax().execute(url);
    }
    /**
     * Called from TaskAjax.onPostExecute after the dialog is dismissed; it does nothing in this
     * class.
     */
    public void post()
    {

    }
    public class MyAuthenticator extends Authenticator
    {
        /**
         * Answers any HTTP authentication challenge with the fixed username and password strings
         * shown. The getRequesting calls only read the challenge details, and their results are
         * not used.
         */
        protected PasswordAuthentication getPasswordAuthentication()
        {
            getRequestingPrompt();
            getRequestingHost();
            getRequestingSite();
            getRequestingPort();

            String username = "USERNAME";
            String password = "PASSWORD";
            return new PasswordAuthentication(username, password.toCharArray());
        }
    }
    /**
     * Checks for a 200 response on its own connection, then gets the page text from
     * Helper.DownloadWebPage, so the page is requested a second time. It escapes stray ampersands,
     * parses the text with jsoup using myurl as the base URI, and returns the document's last
     * child node.
     */
    public org.jsoup.nodes.Element getUrl(String myurl)
    {
        org.jsoup.nodes.Element element = null;
        HttpURLConnection conn = null;
        // Authenticator.setDefault replaces the default for the whole process, so every later
        // connection in the app uses MyAuthenticator.
        Authenticator.setDefault(new MyAuthenticator());
        try{
            URL url = new URL(myurl);
            conn = (HttpURLConnection) url.openConnection();
// Starts the query
            conn.setReadTimeout(20000 /* milliseconds */);
            // This method waits up to 20 seconds, while getUrlContentForW3CElement waits 15.
            conn.setConnectTimeout(20000 /* milliseconds */);
            conn.connect();
            int response = conn.getResponseCode();
            if ( response == HttpURLConnection.HTTP_OK)
            {
                is = conn.getInputStream();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.newDocumentBuilder();
                String SampleXml = Helper.DownloadWebPage(myurl);
                // Escapes an ampersand unless it already ends in ";". For example "a&b=1" becomes
                // "a&amp;b=1", while "&amp;" stays unchanged.
                SampleXml = SampleXml.replaceAll("&([^;]+(?!(?:\\w|;)))","&amp;$1");
                Log.e("Clipflik",SampleXml);
                document= Jsoup.parse(new ByteArrayInputStream(SampleXml.getBytes("UTF-8")),"UTF-8", myurl);
                // If the last child is not an Element, for example a trailing comment, the cast
                // throws, and the catch below leaves element null.
                element = (org.jsoup.nodes.Element) document.childNode(document.childNodeSize() - 1);
            }
        }
        catch(Exception e){e.printStackTrace();}
        finally{if (conn != null) conn.disconnect();}


        return element;
    }
    /**
     * Parses the response body as XML into documentForW3C and returns its root element. A non-200
     * response or any parse failure returns null.
     */
    public Element getUrlContentForW3CElement(String myurl)
    {
        Element element = null;
        HttpURLConnection conn = null;
        Authenticator.setDefault(new MyAuthenticator());
        try{
            URL url = new URL(myurl);
            conn = (HttpURLConnection) url.openConnection();
// Starts the query

            conn.setReadTimeout(15000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.connect();
            int response = conn.getResponseCode();
            if ( response == HttpURLConnection.HTTP_OK)
            {
                is = conn.getInputStream();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setExpandEntityReferences(false);
                try
                {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (Exception e)
                {
                    // not every parser supports these features
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                // Parses the connection stream directly. Every failure is printed, and the
                // method then returns null.
                documentForW3C = db.parse(is);
                element = documentForW3C.getDocumentElement();
            }
        }
        catch(Exception e){e.printStackTrace();}
        finally{if (conn != null) conn.disconnect();}


        return element;
    }
    /**
     * Joins every line of the stream using the platform default charset and drops the line breaks,
     * so "a\nb" becomes "ab". On an IOException it returns whatever it has read so far.
     */
    private static String getStringFromInputStream(InputStream is)
    {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The dialog is therefore shown and dismissed on the UI thread around the network
     * call.
     */
    private class TaskAjax extends AsyncTask<String,Void,org.jsoup.nodes.Element>
    {
        public ProgressDialog waitDialog;
        @Override
        protected org.jsoup.nodes.Element doInBackground(String... param)
        {
            return getUrl(param[0]);
        }
        protected void onProgressUpdate()
        {

        }
        @Override
        protected void onPostExecute(org.jsoup.nodes.Element elmt)
        {
            // waitDialog is set in onPreExecute, which always runs before this method.
            waitDialog.dismiss();
            post();
        }
        @Override
        protected void onPreExecute()
        {
            waitDialog = ProgressDialog.show(context, "",
                    "Loading. Please wait...", true);
        }

    }
}
