/*
 * Retries verification of Google purchase records kept as JSON files on external storage. A timer
 * lists the files under a chosen subfolder every ten seconds and posts each path to a handler. The
 * handler reads the file, takes its productId and asks the server for an order. The returned order
 * id is added to the JSON, which is sent for verification, and the file is deleted once the verify
 * call reports code 0. Files that are not confirmed stay on disk and are posted again on the next
 * tick.
 */
package com.quadario.chatlive.pay.googleorder;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quadario.chatlive.biz2.pay.GoogleOrderApi;
import com.quadario.chatlive.biz2.model.pay.PayGetGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.VerifyGoogleOrderModel;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.FileUtils2;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GooglePayOrderManager {

    public static GooglePayOrderManager instance;

    /**
     * Ends with a separator, so startPolling can append the folder name directly; for example,
     * folder "a" gives the path under googleorder/a.
     */
    public static String orderDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppUtils.getProductName()+File.separator+ "googleorder"
            + File.separator;

    private Timer timer;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the manager, so file
     * reads and query calls run there rather than on the timer thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                String filePath = (String) message.obj;
                String orderStr = FileUtils2.readFile(filePath);
                String productId;
                try {
                    JSONObject jsonObject = new JSONObject(orderStr);
                    productId = jsonObject.getString("productId");
                } catch (Exception e) {
                    // An unreadable file or one without productId still goes to queryPayOrder,
                    // with an empty productId.
                    productId = "";
                    e.printStackTrace();
                }
                queryPayOrder(orderStr, productId, filePath);
            }
            return false;
        }
    });

    /**
     * Lazily creates the single instance, using double-checked locking on the class so concurrent
     * first calls build it only once.
     */
    public static GooglePayOrderManager getInstance() {
        if (instance == null) {
            synchronized (GooglePayOrderManager.class) {
                if (instance == null) {
                    instance = new GooglePayOrderManager();
                }
            }
        }
        return instance;
    }


    /**
     * 开始轮询本地支付订单
     */
    public void startPolling(final String folderName) {
        timer = new Timer();
        // The first run comes after 10 seconds (10 * 1000 ms), then runs repeat every 10 seconds
        // on the timer's own background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                List<String> list = FileUtils2.listFilesRecursive(orderDir+folderName);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = list.get(i);
                        handler.sendMessage(message);
                    }
                }
            }
        }, 10 * 1000, 10 * 1000);
    }


    /**
     * A cancelled Timer cannot be rescheduled, which is why startPolling builds a new one each
     * time.
     */
    public void stopPolling() {
        if (timer != null) {
            timer.cancel();
        }
    }


    private void queryPayOrder(final String orderStr, String productId, final String filePath) {
        GoogleOrderApi.getInstance().queryOrder(null, productId, new ResultListener<PayGetGoogleOrderModel>() {
            @Override
            public void onSuccess(String response, PayGetGoogleOrderModel data) {
                // If parsing or reading the order id throws, verifyOrder is still called with this
                // empty string.
                String localOrderStr = "";
                try {
                    JSONObject jsonObject = new JSONObject(orderStr);
                    jsonObject.put("heheda_id", data.getData().getOrder_id());
                    localOrderStr = jsonObject.toString();
                    Log.e("onPurchasesUpdated", "onPurchasesUpdated: " + localOrderStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                verifyOrder(localOrderStr, filePath);
            }

            @Override
            public void onError(String errMsg, String errCode, String data) {

            }
        });
    }

    private void verifyOrder(final String orderStr, final String filePath) {
        GoogleOrderApi.getInstance().verifyOrder(null, orderStr, new ResultListener<VerifyGoogleOrderModel>() {
            @Override
            public void onSuccess(String response, VerifyGoogleOrderModel data) {
                Log.e("GooglePayUtil", "errCode: " + data.errCode);
                // Any other code leaves the file in place, so the next polling tick submits it
                // again.
                if (data.errCode == 0) {
                    FileUtils2.deleteFileWithLog(filePath);
                }
            }

            @Override
            public void onError(String errMsg, String errCode, String data) {
                // An error callback carrying code "0" is treated like success and also removes the
                // file.
                if (errCode.equals("0")) {
                    FileUtils2.deleteFileWithLog(filePath);
                }
            }
        });
    }

}
