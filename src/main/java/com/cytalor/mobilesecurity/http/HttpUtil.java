package com.cytalor.mobilesecurity.http;

import com.cytalor.mobilesecurity.bean.MalwareDataBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the malware list update. The address is the System property "cytalor.update.url";
 * by default it points at the stand-in server of stubs/updateserver on this machine.
 */
public class HttpUtil {

	public static final String UPDATE_URL_KEY = "cytalor.update.url";
	public static final String DEFAULT_UPDATE_URL = "http://localhost:8765/malware.json";

	/**
	 * GETs {"malware":["packageName | label", ...]}, hands the entries to MalwareDataBase for the
	 * next scan and returns the whole reply. A refused connection, an HTTP error or a reply that
	 * is not such JSON throws IOException.
	 */
	public static JSONObject getDatabase() throws IOException {
		URL url = new URL(System.getProperty(UPDATE_URL_KEY, DEFAULT_UPDATE_URL));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("update server answered " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			JSONArray array = json.getJSONArray("malware");
			List<String> entries = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				entries.add(array.getString(i));
			}
			MalwareDataBase.setUpdateList(entries);
			return json;
		} catch (JSONException e) {
			throw new IOException("bad update reply", e);
		} finally {
			conn.disconnect();
		}
	}
}
