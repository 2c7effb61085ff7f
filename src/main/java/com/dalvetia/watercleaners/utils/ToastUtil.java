/*
 * Offers two ways to show a toast. The toast overloads build a new short Toast on each call. The
 * showToast overloads reuse one centred Toast, created at class load from the application context,
 * and only change its text before showing it again.
 */
package com.dalvetia.watercleaners.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.JApplication;

public class ToastUtil {

    /**
     * This field must stay declared above toast. Static fields initialise in order, so getToast
     * reads this value.
     */
    private static Context context = JApplication.getContext();
    
    private static Toast toast = getToast();


    public static void toast(final Context context, final String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
    
    public static void toast(final Context context, final int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    
    public static void toastError(Context context) {
        Toast.makeText(context, R.string.testString12, Toast.LENGTH_SHORT).show();
    }


    /**
     * 提示
     *
     * @param string
     */
    public static void showToast(String string) {
        toast.setText(string);
        toast.show();
    }

    /**
     * 提示
     *
     * @param stringId
     */
    public static void showToast(int stringId) {
        toast.setText(context.getString(stringId));
        toast.show();
    }


    /**
     * 拼接多段文字后提示
     *
     * @param strings
     */
    public static void showToast(String... strings) {
        // Each piece is followed by a full-width colon, including the last: ("a", "b") gives
        // "a：b：". No arguments give empty text.
        String infoMessage = "";
        for (String info : strings) {
            infoMessage += info;
            // 每段之后加全角冒号
            infoMessage += "：";
        }

        toast.setText(infoMessage);
        toast.show();
    }


    private static Toast getToast() {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }


}
