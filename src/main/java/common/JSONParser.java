package common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Calls the shop and reads its JSON answer; null when the shop can't be reached or answers no
 * JSON.
 */
public class JSONParser {

	public JSONParser() {

	}

	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			String paramString = params == null || params.isEmpty() ? ""
					: URLEncodedUtils.format(params, "utf-8");
			boolean isPost = method.equals("POST");
			if (!isPost && paramString.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + paramString;
			}
			// some callers put raw spaces in the query
			HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(" ", "%20"))
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(isPost ? "POST" : "GET");
			if (isPost) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(paramString.getBytes("UTF-8"));
				os.close();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
			conn.disconnect();
			return new JSONObject(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
