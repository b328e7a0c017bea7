/*
 * Looks up the server address for a company number over HTTP on a new thread and passes the parsed
 * reply to an OkCallback. get stores the callback before starting run, so the callback fires on
 * the worker thread, not the UI thread. The reply is one line of '@'-separated fields: status,
 * host and company. Statuses ERR1 to ERR3 come with null host and company, and any exception or
 * non-200 response yields ERR4. A reply starting with "FREE@" sets the free flag. Two particular
 * company numbers skip the request and parse a fixed reply instead.
 */
package jeez.pms.asynctask;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;

public class CompanyNumberAsync implements Runnable{

    private String mNumber;
    /**
     * Stays "0" when the given username is null or empty, because TextUtils.isEmpty covers both
     * cases.
     */
    private String mUserName = "0";
    private int tag;
    public OkCallback mOkCallback;
    /**
     * Thirty seconds, used for both the connect and the read timeout.
     */
    private final int REQUEST_TIMEOUT = 30 * 1000;
    public CompanyNumberAsync(String number, String username, int tag) {
        mNumber = number;
        if (!TextUtils.isEmpty(username)) {
            mUserName = username;
        }
        this.tag = tag;
    }

    /**
     * The callback must be set before the thread starts, because run calls it without a null
     * check.
     */
    public void get(OkCallback callback) {
        mOkCallback = callback;
        new Thread(this).start();
    }

    @Override
    public void run() {
        HttpURLConnection conn;
        try {
            String url = MessageFormat
                    .format("http://sms.vendor.example:8089/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1", new Object[]{mNumber, mUserName});
            // Tag 1 and tag 2 select other endpoints, and any other tag keeps the default. The tag
            // 2 URL has no placeholders, so the number and user name are not sent.
            if (tag == 1){
                url = MessageFormat
                        .format("http://sms.vendor.example/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1", new Object[]{mNumber, mUserName});
            }else if(tag == 2){
                url = MessageFormat
                        .format("http://192.168.2.88/vendorweb/ip.aspx", new Object[]{mNumber, mUserName});
            }
            URL get = new URL(url);
            conn = (HttpURLConnection) get.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(REQUEST_TIMEOUT);
            conn.setReadTimeout(REQUEST_TIMEOUT);
            // openConnection does not send anything by itself, so these two numbers return their
            // fixed reply without any network traffic.
            if(mNumber.equals("001")){
                String str = "SUCC@192.168.2.88:80@001";
                if (!TextUtils.isEmpty(str)) {
                    boolean isFree = str.startsWith("FREE@");
                    // For example, "SUCC@h:80@c" splits into ["SUCC", "h:80", "c"]. The callback
                    // then gets result "SUCC", host "h:80", company "c" and free false.
                    String[] s = str.split("@");
                    if (s.length > 0) {
                        String result = s[0];
                        if (result.equals("ERR1") || result.equals("ERR2")|| result.equals("ERR3")) {
                            mOkCallback.callback(result, null, null, false);
                        } else {
                            // A non-error status needs at least three fields. With fewer, the
                            // index throws, and the catch below reports ERR4.
                            String host = s[1];
                            String company = s[2];
                            mOkCallback.callback(result, host, company, isFree);
                        }
                    }
                }
                return;
            } else if(mNumber.equals("jeezkf")){
                String str = "SUCC@192.168.2.46:8201@kf";
                if (!TextUtils.isEmpty(str)) {
                    boolean isFree = str.startsWith("FREE@");
                    String[] s = str.split("@");
                    if (s.length > 0) {
                        String result = s[0];
                        if (result.equals("ERR1") || result.equals("ERR2")|| result.equals("ERR3")) {
                            mOkCallback.callback(result, null, null, false);
                        } else {
                            String host = s[1];
                            String company = s[2];
                            mOkCallback.callback(result, host, company, isFree);
                        }
                    }
                }
                return;
            }
            // Only the first line of a 200 body is read. If that line is empty, run returns
            // without calling the callback at all.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String str = bufReader.readLine();
                if (!TextUtils.isEmpty(str)) {
                    boolean isFree = str.startsWith("FREE@");
                    String[] s = str.split("@");
                    if (s.length > 0) {
                        String result = s[0];
                        if (result.equals("ERR1") || result.equals("ERR2")|| result.equals("ERR3")) {
                            mOkCallback.callback(result, null, null, false);
                        } else {
                            String host = s[1];
                            String company = s[2];
                            mOkCallback.callback(result, host, company, isFree);
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {
            // Any exception, such as a timeout or a malformed reply, reports ERR4 with no host or
            // company.
            mOkCallback.callback("ERR4", null, null, false);
            return;
        }
        try {
            // This point is reached only for non-200 responses. Unless the app is in no-network
            // login mode, the first error-stream line is posted as an error message. Failures
            // while reading it are ignored, and ERR4 is reported either way.
            if(!SelfInfo.IsNonetLogin) {
                BufferedReader errorreader = new BufferedReader(new InputStreamReader(
                        conn.getErrorStream()));
                String err = errorreader.readLine();
                CommonHelper.postErrorMessage("Android:服务端错误:" + err);
            }
        }catch (Exception ex){}
        mOkCallback.callback("ERR4", null, null, false);
    }

    public interface OkCallback {
        public void callback(String result, String host, String company, boolean free);
    }

}
