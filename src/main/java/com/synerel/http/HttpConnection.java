/*
 * Performs blocking HTTP GET and form POST requests with Apache HttpClient and returns the
 * response body as a string. Each call builds a fresh client with 3-second connect and read
 * timeouts and applies the shared headers from AppUtils. On status 200 it copies the first
 * Set-Cookie value into the static MainService.cookie before reading the body. Failures become
 * return values rather than thrown exceptions, so callers must tell a body apart from null and
 * from exception-name strings.
 */
package com.synerel.http;

import com.synerel.logic.MainService;
import com.synerel.model.AppUtils;
import com.synerel.model.HeaderItem;
import com.synerel.model.AppFolders;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpConnection implements AppFolders {
    public static final String  BASE_URL = "http://vipapi.example:80/api/";

    // Returns the response body on HTTP 200, null on other codes, or the exception's name on failure.
    public String httpGet(String url) {
        String rev = null;

        try {
            // A new client per call shares no connection pool or cookie store with earlier calls;
            // this class writes MainService.cookie but never reads it.
            HttpClient client = new DefaultHttpClient();
            // Both timeouts are in milliseconds: 3000 means three seconds to connect and three
            // seconds of read inactivity.
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
            
            HttpGet request = new HttpGet(url);
            
            AppUtils.logDebug("HttpConnection httpGet------>uri:" + url);

            for(HeaderItem item: AppUtils.getHeaderParams()) {
                request.setHeader(item.getName(), item.getValue());
            }

            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            AppUtils.logDebug("HttpConnection httpGet------>code:" + code);

            if(code == 200) {
                Header[] headers = response.getAllHeaders();
                for(Header h: headers) {
                    // Only the first Set-Cookie header is kept; the break skips any later ones.
                    if(h.getName().equalsIgnoreCase("Set-Cookie")) {
                        MainService.cookie = h.getValue();
                        break;
                    }
                }

                rev = EntityUtils.toString(response.getEntity());

                AppUtils.logDebug("HttpConnection httpGet------>rev:" + rev);

            }
        } catch (ConnectTimeoutException e) {
            // The timeout and protocol exceptions are subclasses of IOException, so they must be
            // caught before it; reordering would make their catches unreachable and fail to
            // compile.
            AppUtils.logDebug("------>HttpConnection  ConnectTimeoutException:" + e.toString());
            rev = "ConnectTimeoutException";
        } catch(SocketTimeoutException e) {
            AppUtils.logDebug("------>HttpConnection  SocketTimeoutException:" + e.toString());
            rev = "SocketTimeoutException";
        } catch (ClientProtocolException e) {
            AppUtils.logDebug("------>HttpConnection  ClientProtocolException:" + e.toString());
            // ClientProtocolException leaves rev null, so the caller sees the same result as for a
            // non-200 status.
            e.printStackTrace();
        } catch (IOException e) {
            AppUtils.logDebug("------>HttpConnection IOException:" + e.toString());
            rev = "IOException";
        } catch(Exception e) {
            AppUtils.logDebug("------>HttpConnection Exception:" + e.toString());
            // Runtime errors, such as an invalid URL rejected by the HttpGet constructor, also end
            // here.
            rev = "Exception";
        }

        return rev;
    }

    /**
     * Same return contract as httpGet, with the parameters sent as a UTF-8 form-encoded body; a
     * null params list throws inside the try and returns "Exception".
     */
    public String httpPost(String url, ArrayList<BasicNameValuePair> params) {
        String rev = null;
        BasicNameValuePair pair;

        try {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
            
            HttpPost request = new HttpPost(url);
            
            AppUtils.logDebug("HttpConnection httpPost------>uri:" + url);

            for(HeaderItem item: AppUtils.getHeaderParams()) {
                request.setHeader(item.getName(), item.getValue());
            }

            // Logs every name/value pair before sending, values included.
            for(int i=0; i<params.size(); i++) {
                pair = params.get(i);
                AppUtils.logDebug("pair.getName()/pair.getValue():" + pair.getName() + "/" + pair.getValue());
            }
            // Pairs are encoded in list order, e.g. content=ok and foodStar=4.0 become
            // content=ok&foodStar=4.0.
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            AppUtils.logDebug("httpPost------>code:" + code);

            if(code == 200) {
                Header[] headers = response.getAllHeaders();
                for(Header h: headers) {
                    if(h.getName().equalsIgnoreCase("Set-Cookie")) {
                        // As in httpGet, only the first Set-Cookie on a 200 response overwrites
                        // the shared cookie.
                        MainService.cookie = h.getValue();
                        break;
                    }
                }

                rev = EntityUtils.toString(response.getEntity());

                AppUtils.logDebug("HttpConnection httpPost------>rev:" + rev);
            }
        } catch (ConnectTimeoutException e) {
            AppUtils.logDebug("------>HttpConnection  ConnectTimeoutException:" + e.toString());
            rev = "ConnectTimeoutException";
        } catch(SocketTimeoutException e) {
            AppUtils.logDebug("------>HttpConnection  SocketTimeoutException:" + e.toString());
            rev = "SocketTimeoutException";
        }catch (ClientProtocolException e) {
            AppUtils.logDebug("------>HttpConnection  ClientProtocolException:" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            AppUtils.logDebug("------>HttpConnection IOException:" + e.toString());
            rev = "IOException";
        } catch(Exception e) {
            AppUtils.logDebug("------>HttpConnection Exception:" + e.toString());
            rev = "Exception";
        } 

        return rev;
    }
}
