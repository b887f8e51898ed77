/*
 * Checks for an app update on a background thread: it fetches fsUpdate.json from
 * AppConfig.serverHost with an HTTP GET and reports to MainActivity's handler. The JSON's
 * VersionName is compared as an exact string with the installed version name. A match sends 5001;
 * anything else sends 4001 with the whole JSON as obj. Non-200 responses, I/O errors and malformed
 * JSON all send 6001.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：应用版本升级检查
 * 
 * 检测更新线程类，通过访问升级服务器，来获取新版本的内容、版本号和下载链接，
 * 比较是否跟当前版本号一致，如不一致则提示更新
 *
 */
final class VersionCheckTask implements Runnable
{
    final MainActivity mainActivity;
    
    VersionCheckTask(MainActivity mainActivity)
    {
    	this.mainActivity = mainActivity;
    }
    
    @Override
    public final void run()
    {
        HttpURLConnection conn = null;
        try
        {
            String address = "http://" + AppConfig.serverHost
                + "/" + "fsUpdate.json";

            final URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            // Five-second connect and read limits stop a silent server from stalling the thread; a
            // timeout surfaces as an IOException and so as 6001.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            
            if(conn.getResponseCode() == 200)
            {
                InputStream is = conn.getInputStream();
                String inputStr = AppUtils.readStream(is);
                JSONObject json = new JSONObject(inputStr);
                String newVersion = json.getString("VersionName");
                Message msg = new Message();
                msg.obj = json;
                // Any difference counts as new, so a server version older than the installed one
                // also triggers the upgrade prompt.
                if(newVersion.equals(mainActivity.getVersionName()) == true)
                {
                    msg.what = 5001;
                }
                else
                {
                    msg.what = 4001;
                }
                mainActivity.handler.sendMessage(msg);
            }
            else
            {
                Message msg = new Message();
                msg.what = 6001;
                mainActivity.handler.sendMessage(msg);
            }
        }
        catch(MalformedURLException e)
        {
            // A malformed address is only logged, and no message is sent.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 6001;
            mainActivity.handler.sendMessage(msg);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 6001;
            mainActivity.handler.sendMessage(msg);
        }
        finally
        {
            // The connection is released on every path, including the error paths.
            if(conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
