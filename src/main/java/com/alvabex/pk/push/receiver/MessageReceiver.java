/*
 * Receives callbacks from the Tencent XG push SDK. When a notification is shown, it copies the
 * notification's id, title, content, action type and activity into a PushMessage stamped with the
 * current local time. It stores that message through PushMessageDao and then broadcasts an update
 * intent so a listening screen can refresh. The other callbacks (register, unregister, tag set and
 * delete, notification click, text message) only build a log line and write it under the
 * TPushReceiver tag. Most of them return early on a null context.
 */
package com.alvabex.pk.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvabex.pk.push.db.PushMessageDao;
import com.alvabex.pk.push.model.PushMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    // 消息到达的Intent
    private Intent updateIntent = new Intent("com.alvabex.pk.activity.UPDATE_LISTVIEW");

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult showedResult) {
        if (context == null || showedResult == null) {
            return;
        }
        PushMessage pushMessage = new PushMessage();
        pushMessage.setMsgId(showedResult.getMsgId());
        pushMessage.setTitle(showedResult.getTitle());
        pushMessage.setContent(showedResult.getContent());
        pushMessage.setActionType(showedResult.getNotificationActionType());
        pushMessage.setActivity(showedResult.getActivity());
        // A new SimpleDateFormat is built on each call, using the device's default locale and time
        // zone, so the stored string is local wall-clock time.
        pushMessage.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().getTime()));
        // insert is called before the broadcast, so listeners are notified only after the store
        // call has returned.
        PushMessageDao.getInstance(context).insert(pushMessage);
        context.sendBroadcast(updateIntent);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // The code treats error code 0 as success, here and in the other result callbacks; any
        // other value is logged with the code appended.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d("TPushReceiver", text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The tag name is wrapped in double quotes in the log text so that empty or
            // space-padded names stay visible.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);

    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Action type 0 is logged as opened and 2 as cleared; any other value leaves text empty,
        // so an empty line is logged at the end.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }

        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                new JSONObject(customContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("TPushReceiver", text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult registerRet) {
        if (context == null || registerRet == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = registerRet + "注册成功";
            // 在这里拿token
            registerRet.getToken();
        } else {
            text = registerRet + "注册失败，错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // 获取自定义key-value
        String text = "收到消息:" + message.toString();
        String customContent = message.getCustomContent();
        // Only a non-null "key" entry of the custom JSON is logged; other fields are ignored.
        // Malformed JSON is printed to standard error, and the final log call still runs.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d("TPushReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("TPushReceiver", text);
    }

}
