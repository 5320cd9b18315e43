/*
 * Wraps an Android Context to read and write single-line text files in app-private storage, and to
 * show or hide a progress dialog by posting to a Handler. waitShow stores the dialog in a field
 * that waitHide later dismisses, so a hide is meant to follow a show on the same instance.
 */
package com.ixrabex.downloader.lib.urlClasses;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class myfile {
	private Context context;
	/**
	 * Bound to the looper of the thread that builds this object, so the show and hide runnables
	 * run there in the order they were posted.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialog dialog;
	
	public myfile (Context mainContext) {
		context = mainContext;
	}
	
	/**
	 * Returns only the file's first line. Returns null when the file is missing, unreadable or
	 * empty.
	 */
	public String read(String filename) {
		String str=null;
		
		try {
			FileInputStream fin= context.openFileInput(filename);
			InputStreamReader inputreader = new InputStreamReader(fin);
			BufferedReader buffreader = new BufferedReader(inputreader);
		    str=buffreader.readLine();
		    fin.close();
		} catch (Exception c){
			str=null;
		}
		
		
		return str;
	}


	/**
	 * Replaces the whole file with the line's bytes in the default charset; any failure is only
	 * printed.
	 */
	public void write(String filename,String line) {
		try {
			FileOutputStream fOut = context.openFileOutput(filename,Context.MODE_PRIVATE);
			fOut.write(line.getBytes());
	        fOut.close(); 
		} catch (Exception c){
			c.printStackTrace();
		}
	}

	private void refreshWidgets1(AppWidgetManager mgr, Class<?> widgetProvider) {
			try {
				int[] ids = mgr.getAppWidgetIds(new ComponentName(context,widgetProvider));
				if (ids.length > 0) {
		  			AppWidgetProvider provider = (AppWidgetProvider) widgetProvider.getConstructor().newInstance();
		  			provider.onUpdate(context,mgr,ids);
				}
			} catch (Exception e1) {
			}
	}
	

	public void exit() {
		System.exit(0);
	}
	
	public void waitShow() {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dialog = ProgressDialog.show(context, "","Loading. Please wait...", true);
				}
			});
		} catch (Exception c){
			
		}
	}

	public void waitHide() {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		} catch (Exception c){
			
		}
	}
	
	public String ver() {
		return System.getProperty("os.version");
	}
}
