/*
 * Sends one HTTP request on a background AsyncTask and hands the parsed JSON reply to a listener
 * on the UI thread. The chained setters store the URL, method, headers, text and file parameters,
 * timeout and progress dialog options in fields, and each returns the same object. executeMethod
 * starts SendDataTask, which may show a dialog, runs the POST or GET sender off the main thread,
 * then dismisses the dialog and calls the listener with the JSON and request code. Both senders
 * return null when any step throws, and the task reads the fields while it runs, so set them
 * before executing.
 */
package com.teldevex.network.httprequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpRequestResponse {

	private final String TAG = getClass().getSimpleName();
	private String URL,requestCode;
	private ResultListener resultListener;
	private HashMap<String, String> stringParameters,headerParameters;
	private boolean isShown = false;
	private HashMap<String, File> fileParameters;
	/**
	 * Zero means the POST client keeps DefaultHttpClient's default timeouts; the GET sender never
	 * reads this field.
	 */
	private int timeoutMillis=0;
	private Method methodType = Method.POST;
	private String progressMessage;
	private Context context;

	public HttpRequestResponse(Context context) {
		this.context = context;
	}

	public HttpRequestResponse setOnResultListener(ResultListener resultListener){
		this.resultListener = resultListener;
		Log.d(TAG, "resultListener = " + resultListener);
		return this;
	}
	
	public HttpRequestResponse setSocketTimeOut(int inSeconds){
		// Seconds become milliseconds here, so 10 gives 10000; values above about 2147483 seconds
		// overflow int.
		this.timeoutMillis=inSeconds*1000;
		return this;
	}
	public HttpRequestResponse setMethod(Method methodType){
		this.methodType=methodType;
		return this;
	}
	/**
	 * Despite its name this is a setter; progressMessage is only used when isShown is true.
	 */
	public HttpRequestResponse isDialogShown(boolean isShown, String progressMessage){
		this.isShown=isShown;
		this.progressMessage=progressMessage;
		return this;
	}
	public HttpRequestResponse setUrl(String URL){
		this.URL=URL;
		return this;
	}
	public HttpRequestResponse setRequestCode(String requestCode){
		this.requestCode=requestCode;
		return this;
	}
	public HttpRequestResponse setFileParameters(HashMap<String, File> fileParameters){
		this.fileParameters=fileParameters;
		return this;
	}
	
	public HttpRequestResponse setStringParameters(HashMap<String, String> stringParameters){
		this.stringParameters=stringParameters;
		return this;
	}
	public HttpRequestResponse setHeaderParameters(HashMap<String, String> headerParameters){
		this.headerParameters=headerParameters;
		return this;
	}
	
	/**
	 * Each call starts a new task. AsyncTask.execute must be called on the UI thread, and a
	 * listener must be set first because onPostExecute calls it without a null check.
	 */
	public void executeMethod(){
		new SendDataTask().execute();
	}
	/**
	 * Send Request to the server as a multipart POST
	 * 
	 * @return the parsed JSON response, or null on failure
	 */
	private JSONObject sendToTheServerByPost() {
		JSONObject json = null;
		try {
			HttpClient httpclient =null;
			if(timeoutMillis==0){
			 httpclient = new DefaultHttpClient();}
			else{
				HttpParams httpParameters = new BasicHttpParams();
				// Connect timeout is kept 2000 ms under the socket timeout: setSocketTimeOut(10)
				// gives 8000 ms to connect and 10000 ms per read. Up to 2 seconds, connecting
				// gets the whole socket timeout.
				int timeoutConnection = timeoutMillis > 2000 ? timeoutMillis-2000 : timeoutMillis;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = timeoutMillis;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				httpclient = new DefaultHttpClient(httpParameters);
			}
			HttpPost httppost = new HttpPost(URL);

			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
			// BROWSER_COMPATIBLE mode writes the part headers in the simpler form that web
			// browsers use.
			multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			/**
			 * Set the header perameters
			 */
			if(headerParameters != null){
				for (Map.Entry<String, String> entry : headerParameters.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					Log.d(TAG, "header " + key);
					httppost.addHeader(key,value);
				}
			}

			/**
			 * Set the string perameters
			 */
			if(stringParameters != null){
				for (Map.Entry<String, String> entry : stringParameters.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					Log.d(TAG, key + "=" + value);
					multipartEntity.addTextBody(key, value);
				}
			}

			/**
			 * Set the file perameters
			 */
			if(fileParameters != null){
				for (Map.Entry<String, File> entry : fileParameters.entrySet()) {
					String key = entry.getKey();
					File value = entry.getValue();
					Log.d(TAG, key + "=" + value);
					// The file is read only when the request is executed, so a missing or
					// unreadable file makes execute throw, and the method returns null.
					multipartEntity.addPart(key,new FileBody(value));
				}
			}

			HttpEntity reqEntity = multipartEntity.build();
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String result = "";
			InputStream is = resEntity.getContent();
			try {
				// The body is decoded as UTF-8.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line= null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
				Log.d(TAG,result);
				if(result.isEmpty()){
					Log.e(TAG, "response is empty");
				}
				Log.e(TAG, result);
				// Pretty-printing parses the body, so a non-JSON body throws into the inner catch.
				// result is already set, but the final parse fails the same way and json stays
				// null.
				Log.e(TAG, new JSONObject(result).toString(4));
			} catch (Exception e) {
				Log.e(TAG, "Error converting result " + e.toString());
				is.close();
			}
			// Shutdown releases the client's connections. An exception from execute or getContent
			// jumps past it to the outer catch.
			httpclient.getConnectionManager().shutdown();
			// parse json data
			json = new JSONObject(result);		
		} catch (Exception e) {
			e.printStackTrace();		
		}
		return json;
	}
	
	private JSONObject sendToTheServerByGet() {
		JSONObject json = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(URL);

			/**
			 * Set the header perameters
			 */
			if(headerParameters != null){
				for (Map.Entry<String, String> entry : headerParameters.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					Log.d(TAG, "header " + key);
					httpget.addHeader(key,value);
				}
			}

			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			// BasicResponseHandler returns the body as a string and throws for status codes of 300
			// or more. Such replies end in the catch, and the method returns null.
			String result = httpclient.execute(httpget, responseHandler);
			httpclient.getConnectionManager().shutdown();
			Log.d(TAG, "Result : " + result);
			if(result.isEmpty()){
				Log.e(TAG, "response is empty");
			}
			Log.e(TAG, new JSONObject(result).toString(4));

			json = new JSONObject(result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	} 
	private class SendDataTask extends AsyncTask<Void, Void, JSONObject> {
		ProgressDialog progressDialog;
		public  SendDataTask() {
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if(isShown){
				progressDialog=new ProgressDialog(context);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(progressMessage);
				progressDialog.show();
			}
		}

		@Override
		public JSONObject doInBackground(Void... params) {

			JSONObject json;
			// Names are compared ignoring case, and anything that is not POST, including GET, goes
			// to the GET sender.
			if(methodType.toString().equalsIgnoreCase(Method.POST.toString())){
				 json = sendToTheServerByPost();
			}else{
				json = sendToTheServerByGet();
			}
			return json;
		}
		@Override
		public void onPostExecute(JSONObject result) {
			// progressDialog exists only when isShown was true in onPreExecute.
			if(isShown){
				progressDialog.dismiss();
			}
			// result is null when the request, the read or the JSON parse failed. requestCode is
			// passed back unchanged so one listener can tell several requests apart.
			resultListener.onPostExecute(result,requestCode);
			super.onPostExecute(result);
		}
	}

	/**
	 * Each constant's toString returns its HTTP method name, which doInBackground compares.
	 */
	public enum Method {GET {
		@Override
		public String toString() {
			return "GET";
		}
	},POST {
		@Override
		public String toString() {
			return "POST";
		}
	}
	}
	/**
	 * Called on the UI thread after the request ends, with a null json on any failure.
	 */
	public interface ResultListener {
		public void onPostExecute(JSONObject json,  String requestCode);
	}

}
