/*
 * Builds service request URLs and performs synchronous HTTP GET and POST calls with the Apache
 * HttpClient API. Callers form a URL with CreateSqlStr or CreateLoginStr, then pass it, or a
 * prepared HttpPost, to a queryString method. That method runs the request and maps the outcome to
 * one string: the body on status 200, null on any other status, and the fixed text 网络异常! when the
 * request throws. Each call creates its own DefaultHttpClient, so no client state is shared
 * between calls.
 */
package com.cn.melnevel.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    //基础路径，系统属性melnevel.baseurl可指向其他服务器
    public static final String BASE_URL = System.getProperty("melnevel.baseurl", "http://www.cycleservice.example/");
    public static HttpGet  getHttpGet(String url){

        //get请求
        HttpGet request= new HttpGet(url);

        return request;

    }
    public static HttpPost getHttpPost(String url) {
        //post请求
        HttpPost request = new HttpPost(url);

        return request;
    }
    // 发送HttpGet请求
    public static HttpResponse getHttpResponse(HttpGet request)
           throws ClientProtocolException, IOException{

        // A fresh client per request, so cookies and other client state from earlier calls are not
        // carried over.
        HttpResponse response = new DefaultHttpClient().execute(request);

        return response;
    };
    // 发送HttpPost请求
    public static HttpResponse getHttpResponse(HttpPost request)
        throws ClientProtocolException, IOException{

        HttpResponse response = new DefaultHttpClient().execute(request);

        return response;
    };
/**
 * 访问网络（POST）
 * 返回字符串
 * @param url
 * @return
 */
    public static String queryStringForPost(String url) {
        //根据地址获取请求
        HttpPost request = getHttpPost(url);
        String result;
        try {
            //获取响应
            HttpResponse response = getHttpResponse(request);
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // returns null.
            if(response.getStatusLine().getStatusCode()==200){
                // EntityUtils decodes with the charset from the response Content-Type and falls
                // back to ISO-8859-1 when none is given.
                result= EntityUtils.toString(response.getEntity());
            }else{
                result=null;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Returned in place of a body, so callers must check for this literal as well as for
            // null.
            result="网络异常!";
        } catch (IOException e) {
            e.printStackTrace();
            result="网络异常!";
        }
        return result;
    }
    /**
     * 访问网络（POST）
     * 返回字符串
     * @param request
     * @return
     */
    public static String queryStringForPost(HttpPost request) {
        // Same outcome mapping as the URL overload, for a request whose entity or headers the
        // caller has already set.
        String result;
        try {
            //获取响应
            HttpResponse response = getHttpResponse(request);
            if(response.getStatusLine().getStatusCode()==200){
                result= EntityUtils.toString(response.getEntity());
            }else{
                result=null;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result="网络异常!";
        } catch (IOException e) {
            e.printStackTrace();
            result="网络异常!";
        }
        return result;
    }
    /**
     * 访问网络（Get）
     * 返回字符串
    * @param url
    * @return
    */
    public static String queryStringForGet(String url) {
        //根据地址获取请求
        HttpGet request = getHttpGet(url);
        // Parameters can travel only in the URL, since a GET carries no entity.
        String result;
        try {
            //获取响应
            HttpResponse response = getHttpResponse(request);
            if(response.getStatusLine().getStatusCode()==200){
                result= EntityUtils.toString(response.getEntity());
            }else{
                result=null;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result="网络异常!";
        } catch (IOException e) {
            e.printStackTrace();
            result="网络异常!";
        }
        return result;
    }

    /**
     * 创建查询服务的请求地址，参数值经过URL编码
     * @param memberid 用户id
     * @param operate 调用方式
     * @param strname 参数名数组
     * @param strvalue 参数值数组
     * @return  BASE_URL + MoblieService/SelectService.aspx?memberid=...&operate=...
     */
    public static String CreateSqlStr(int memberid,String operate,String[] strname, String[] strvalue){
        // Only parameter values are encoded; memberid, operate and the parameter names are
        // appended raw.
        StringBuffer sqlStrB = new StringBuffer();
        String StrSql ;

        sqlStrB.append(HttpUtil.BASE_URL);
        sqlStrB.append("MoblieService/SelectService.aspx?memberid="+ String.valueOf(memberid)+"&operate="+operate);
        // Parameters are dropped entirely when either array is null or the lengths differ, leaving
        // only memberid and operate.
        if(strname!=null && strvalue!=null && strname.length==strvalue.length){
            for(int i=0;i<strname.length;i++){
                String encodedURL="";
                try {
                    // Values are UTF-8 form-encoded. Example: memberid 7, operate q, names {d} and
                    // values {x y} give BASE_URL +
                    // MoblieService/SelectService.aspx?memberid=7&operate=q&d=x+y.
                    encodedURL = URLEncoder.encode(strvalue[i], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a required charset in Java, so this branch does not run in
                    // practice; if it did, the value would be appended as an empty string.
                    e.printStackTrace();
                }
                sqlStrB.append("&").append(strname[i]).append("=").append(encodedURL);
            }
        }
        StrSql = sqlStrB.toString();

        return StrSql;
    }

    // 创建登录服务的请求地址，参数值经过URL编码
    public static String CreateLoginStr(String operate,String[] strname, String[] strvalue){
        // Same scheme as CreateSqlStr, but aimed at LoginService.aspx and with no memberid.
        StringBuffer sqlStrB = new StringBuffer();
        String StrSql ;
        sqlStrB.append(HttpUtil.BASE_URL);
        sqlStrB.append("MoblieService/LoginService.aspx?operate="+operate);
        if(strname!=null && strvalue!=null && strname.length==strvalue.length){
            for(int i=0;i<strname.length;i++){
                String encodedURL="";
                try {
                    encodedURL = URLEncoder.encode(strvalue[i], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sqlStrB.append("&").append(strname[i]).append("=").append(encodedURL);
            }
        }
        StrSql = sqlStrB.toString();

        return StrSql;
    }
}
