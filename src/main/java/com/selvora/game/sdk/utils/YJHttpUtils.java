/*
 * Wraps HttpURLConnection for GET and POST requests whose parameters are sent as a URL-encoded
 * form string. Every request is opened by openHttpURLConnection, which sets the timeouts and a
 * User-Agent built from the application context returned by YJState.get(). The body is read only
 * on HTTP 200; any other status logs the error body and returns null, and I/O failures are printed
 * and also give null. Each request ends in a finally block that disconnects and passes its streams
 * to closeStream. getBitmap, getFile and getJSON fetch raw bytes through httpGetByte and convert
 * them.
 */
package com.selvora.game.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.webkit.WebSettings;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class YJHttpUtils {
    private static final String USER_AGENT_NAME = "HaixingGame";
    private static final String CHARSET = "utf-8";//工具类默认 UTF-8 编码
    /**
     * Milliseconds, applied separately to connecting and to reading, so one slow request can wait
     * longer than 20 s in total.
     */
    protected static final int REQUEST_HTTP_TIMEOUT = 20000;
    private static final String CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";

    public static HttpURLConnection openHttpURLConnection(String url) throws IOException {
        URL u = new URL(url);//创建URL
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();//创建链接
        conn.setConnectTimeout(REQUEST_HTTP_TIMEOUT);
        conn.setReadTimeout(REQUEST_HTTP_TIMEOUT);
        // Produces the suffix "HaixingGame/1.9.4" that is appended to both User-Agent variants
        // below.
        String userAgent = String.format("%s/%s", USER_AGENT_NAME, "1.9.4");//链接信息组装
        // WebSettings.getDefaultUserAgent exists from API 17, so newer devices send the WebView's
        // default agent plus "; SHGR HaixingGame/1.9.4".
        if (android.os.Build.VERSION.SDK_INT >= 17) {//Android4.2以上获取UserAgent方式
            conn.setRequestProperty("User-Agent",
                    WebSettings.getDefaultUserAgent(YJState.get().getApplicationContext())
                            + String.format("; SHGR %s", userAgent));
        } else {//Android4.2以下获取UserAgent方式
            // Older devices get a fixed browser-like agent string with the same SHGR suffix.
            conn.setRequestProperty("User-Agent",
                    String.format("Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; SHGR %s", userAgent));
        }
        return conn;
    }

    /**
     * 关闭流
     *
     * @param obj 关闭流对象 类型为InputStream、OutputStream或Reader
     */
    public static void closeStream(Object obj) {
        //关闭Inputstream
        if (obj != null && obj instanceof InputStream) {
            // Null and any object that is not an InputStream, OutputStream or Reader are ignored,
            // and close failures are printed rather than thrown, so finally blocks can call this
            // without their own try.
            InputStream is = (InputStream) obj;
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //关闭OutputStream
        } else if (obj != null && obj instanceof OutputStream) {
            OutputStream os = (OutputStream) obj;
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (obj != null && obj instanceof Reader) {

            Reader returnReader = (Reader) obj;
            try {
                returnReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 根据路由地址下载位图
     *
     * @param Url 请求网络的url地址
     * @return 返回请求到的Bitmap
     */
    public static Bitmap getBitmap(String Url) {//重新封装一个根据路由获取位图
        // Returns null when the download fails; BitmapFactory also returns null when the bytes are
        // not a decodable image.
        byte[] aByte = httpGetByte(Url, null);
        if (aByte != null) {
            return BitmapFactory.decodeByteArray(aByte, 0, aByte.length);
        }
        return null;
    }

    /**
     * 根据路由地址下载文件
     *
     * @param Url 请求网络的url地址
     * @return 返回请求到的Bitmap
     */
    public static Bitmap getFile(String Url) {//重新封装一个根据路由获取文件
        // Decodes the downloaded bytes exactly as getBitmap does, so data that is not an image
        // yields null.
        byte[] aByte = httpGetByte(Url, null);
        if (aByte != null) {
            return BitmapFactory.decodeByteArray(aByte, 0, aByte.length);
        }
        return null;
    }

    public static String getJSON(String Url) {//重新封装一个根据路由获取JSON字符串
        byte[] aByte = httpGetByte(Url, null);
        if (aByte != null) {
            try {
                // The body is always decoded as UTF-8, whatever charset the server declares.
                return new String(aByte, CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 执行Get请求
     *
     * @param url 请求网络的url地址
     * @return 返回请求结果
     */
    public static String httpGet(String url) {
        // Passing null params means no query string is appended.
        return httpGet(url, null);
    }

    /**
     * 执行Get请求
     *
     * @param url    请求网络的url地址
     * @param params 请求携带的参数
     * @return 返回请求结果
     */
    public static String httpGet(String url, Map<String, Object> params) {
        StringBuffer conn = new StringBuffer(url);

        Log.d("YJHttp", "request method:GET url--->" + url);

        if (params != null && params.size() > 0) {
            String paramsString = toUrlEncodedFormParams(params);
            conn.append("?");
            conn.append(paramsString);
            Log.d("YJHttp", "params--->" + paramsString);
        }

        HttpURLConnection Httpconn = null;
        String results = null;
        InputStream is = null;
        try {
            Httpconn = openHttpURLConnection(conn.toString());
            Httpconn.setRequestMethod("GET");
            // Only 200 counts as success; any other status, including other 2xx codes, leaves
            // results null.
            if (Httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {//判断返回是否成功
                is = Httpconn.getInputStream();
                results = readString(is);//解析流 返回字符串
                Log.d("YJHttp", url + " GET result--->" + results);

            } else {
                InputStream es = Httpconn.getErrorStream();
                // getErrorStream can return null when there is no error body, hence the check
                // before reading it.
                Log.d("YJHttp", url + " GET result--->" + (es != null ? readString(es) : null));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (Httpconn != null) {
                Httpconn.disconnect();//断开链接
            }
            closeStream(is);
        }
        return results;
    }

    /**
     * 执行Get请求
     *
     * @param url    请求网络的url地址
     * @param params 请求携带的参数
     * @return 返回请求结果 byte[]
     */
    public static byte[] httpGetByte(String url, Map<String, Object> params) {
        // Same flow as httpGet(String, Map), but the body is returned as raw bytes for callers
        // that decode images or text themselves.
        StringBuffer conn = new StringBuffer(url);

        Log.d("YJHttp", "request method:GET url--->" + url);

        if (params != null && params.size() > 0) {
            String paramsString = toUrlEncodedFormParams(params);
            conn.append("?");
            conn.append(paramsString);
            Log.d("YJHttp", "params--->" + paramsString);
        }

        HttpURLConnection Httpconn = null;
        byte[] results = null;
        InputStream is = null;
        try {
            Httpconn = openHttpURLConnection(conn.toString());
            Httpconn.setRequestMethod("GET");
            if (Httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = Httpconn.getInputStream();
                results = readByte(is);
            } else {
                results = null;
                InputStream es = Httpconn.getErrorStream();
                Log.d("YJHttp", url + " GET result--->" + (es != null ? readString(es) : null));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, including a partial read, discards the result so callers see only
            // null.
            results = null;
        } finally {
            if (Httpconn != null) {
                Httpconn.disconnect();
            }

            closeStream(is);

        }
        return results;
    }

    /**
     * 执行POST请求
     *
     * @param url 请求网络的url地址
     * @return 返回请求结果
     */
    public static String httpPost(String url) {
        return httpPost(url, null);
    }

    /**
     * 执行POST请求
     *
     * @param url    请求网络的url地址
     * @param params 请求携带的参数
     * @return 返回请求结果
     */
    public static String httpPost(String url, Map<String, Object> params) {
        HttpURLConnection Httpconn = null;
        String results = null;

        InputStream is = null;
        OutputStream outputStream = null;

        Log.d("YJHttp", "request method:POST url--->" + url);

        try {
            Httpconn = openHttpURLConnection(url);
            Httpconn.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or the body cannot be
            // written.
            Httpconn.setDoOutput(true);
            Httpconn.setRequestMethod("POST");

            // Tells the server to parse the body as key=value pairs joined by "&", the format
            // toUrlEncodedFormParams produces.
            Httpconn.setRequestProperty("Content-Type", CONTENT_TYPE_URL_ENCODED);//发送POST必须设置
            Httpconn.setRequestProperty("Charset", CHARSET);

            // The output stream is opened even without params, so such a POST goes out with an
            // empty body.
            outputStream = Httpconn.getOutputStream();
            if (params != null && params.size() > 0) {
                String paramsString = toUrlEncodedFormParams(params);
                Log.d("YJHttp", "params--->" + paramsString);
                // URLEncoder output contains only ASCII characters, so encoding with the platform
                // default charset yields the same bytes as UTF-8 for ASCII-compatible defaults.
                outputStream.write(paramsString.getBytes());
                outputStream.flush();
            }

            // Asking for the response code completes sending the request body and waits for the
            // reply.
            if (Httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = Httpconn.getInputStream();
                results = readString(is);
                Log.d("YJHttp", url + " POST result--->" + results);

            } else {
                Log.d("YJHttp", url + " POST result--->" + readString(Httpconn.getErrorStream()));
            }
        } catch (Exception e) {
            // Catches every exception, not only IOException, and results stays null.
            e.printStackTrace();
        } finally {
            if (Httpconn != null) {
                Httpconn.disconnect();
            }
            closeStream(is);
            closeStream(outputStream);
        }
        return results;
    }

    /**
     * 读取输入流
     *
     * @param is 传入读取的流
     * @return 返回流中全部字节
     * @throws IOException
     */
    private static byte[] readByte(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies in 128-byte chunks; read reports how many bytes arrived, and only that many are
        // written, so the last partial chunk is not padded.
        byte[] temp = new byte[128];
        int len = -1;
        while ((len = is.read(temp)) != -1) {
            bos.write(temp, 0, len);
        }
        byte[] byteArray = bos.toByteArray();
        bos.flush();
        closeStream(bos);
        return byteArray;
    }


    public static String readString(InputStream inputStream) throws IOException {
        // No charset is given, so the platform default is used to decode the body.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuffer resultBuffer = new StringBuffer();
        String line = null;

        // readLine drops line terminators and the lines are appended with no separator, so a body
        // "a\nb" comes back as "ab".
        while ((line = bufferedReader.readLine()) != null) {
            resultBuffer.append(line);
        }
        // Closing the reader also closes the InputStream it wraps.
        closeStream(inputStreamReader);

        return resultBuffer.toString();
    }

    /**
     * Pairs come out in the map's key iteration order, e.g. a LinkedHashMap {name="a b", id=7}
     * gives "name=a+b&id=7", because URLEncoder turns a space into "+".
     */
    public static String toUrlEncodedFormParams(Map<String, Object> params) {
        StringBuffer paramsString = new StringBuffer();
        Iterator<String> iterators = params.keySet().iterator();

        while (iterators.hasNext()) {
            try {
                String key = iterators.next();
                Object value = params.get(key);
                // Keys and values are URL-encoded as utf-8; a null value is sent as
                // "null".
                paramsString.append(URLEncoder.encode(key, CHARSET)).append("=")
                        .append(URLEncoder.encode(String.valueOf(value), CHARSET));
                // "&" is written only when another key follows, so the result never ends with a
                // separator.
                if (iterators.hasNext()) {
                    paramsString.append("&");
                }
            } catch (Exception e) {
                Log.d(iterators.next() + " key is error");
            }
        }

        // An empty map yields an empty string.
        return paramsString.toString();
    }
}
