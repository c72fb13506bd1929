/*
 * Reacts to a deep link that opened MainActivity. The constructor reads the claimPath query
 * parameter from the launch intent, builds a claim URL carrying the public token, and hands that
 * URL to a background task. The task fetches it, reads the whole body and then calls
 * MainActivity.removeAd; any failure is only logged, so ads stay on. Without intent data no
 * request is made.
 */
package com.priravel.followTheLight;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.Utils;

public class Julius {

	/**
	 * The log tag is the framework Activity class name, not this class's name.
	 */
	private static final String TAG = Activity.class.getName();

	private static final String API_PUBLIC_TOKEN = "YOUR_API_PUBLIC_TOKEN";

	private MainActivity activity;
	
	public Julius(MainActivity parentActivity) {
		activity = parentActivity;
		
		Uri targetUrl = activity.getIntent().getData();

		Utils.print("REMOVE AD:      targetUrl = " + (targetUrl != null));

		if (targetUrl != null) {

			// extract the claim path from the deep link URL
			String claimPath = targetUrl.getQueryParameter("claimPath");

			// read an optional custom param (value unused)
			targetUrl.getQueryParameter("myparam");

			// build the full URL to the claim notification
			String claimNotificationUrl = "http://api.juliusapp.com" + claimPath + "?apt=" + API_PUBLIC_TOKEN;

			Utils.print("REMOVE AD:      targetUrl");
			// AsyncTask keeps the network call off the main thread, where Android rejects it; the
			// URL is the task's single parameter.
			new GetClaimNotificationTask().execute(claimNotificationUrl);
		}
	}

	private class GetClaimNotificationTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			getClaimNotification(params[0]);
			Utils.print("REMOVE AD:      doInBackground");
			return null;
		}
	}

	/**
	 * Any exception, from a malformed URL to a failed connection or an error status, lands in the
	 * catch and skips removeAd; the finally block disconnects whether or not the read succeeded.
	 */
	private void getClaimNotification(String url) {
		HttpURLConnection urlConnection = null;
		try {
			URL myUrl = new URL(url);
			urlConnection = (HttpURLConnection) myUrl.openConnection();

			// get the dynamic content here
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());

			String response = readStream(in);
			Log.d(TAG, "response=" + response);
			// The response text is only logged; reaching this line is what triggers the ad
			// removal.
			activity.removeAd();
			Utils.print("REMOVE AD");
		} catch (Exception ex) {
			Log.e(TAG, "error validating user's claim: " + ex.getMessage());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Copies the stream byte by byte until read returns -1. An IOException during the read yields
	 * an empty string instead of propagating, and toString decodes the bytes with the platform
	 * default charset.
	 */
	private String readStream(InputStream is) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i = is.read();
			while (i != -1) {
				bo.write(i);
				i = is.read();
			}
			
			Utils.print("REMOVE AD:     " + bo.toString());
			return bo.toString();
		} catch (IOException e) {
			return "";
		}
	}
}
