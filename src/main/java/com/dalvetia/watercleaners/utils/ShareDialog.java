/*
 * A bottom-anchored menu dialog for one device. The constructor applies the menu layout, stores
 * the device id, physical id and title, and registers the dialog as the click handler of four menu
 * rows. onClick routes by view id. One row starts ShareDeviceActivity with the device id, another
 * starts ShareDeviceListActivity with the device id and title, and the cancel row dismisses.
 * Touching outside the menu also closes it.
 */
package com.dalvetia.watercleaners.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.activity.ShareDeviceActivity;
import com.dalvetia.watercleaners.activity.ShareDeviceListActivity;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Pairs a context with the layout inflater looked up from it once at construction.
     */
    private static class MenuParams {
        public final Context mContext;
        public final LayoutInflater mInflater;
        public MenuParams(Context context) {
            mContext = context;
            mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    int deviceId;
    String physicalDeviceId;
    String title;



    public ShareDialog(Context context, int deviceId, String physicalDeviceId, String title) {
        // The layout is set in the constructor, before the findViewById calls, because those
        // lookups need the inflated rows. onCreate adds nothing beyond the parent's behaviour.
        super(context, R.style.Mengchong_Theme_Dialog_Alert);
        setContentView(R.layout.dialog_share_menu);
        setCanceledOnTouchOutside(true);

        this.deviceId = deviceId;
        this.physicalDeviceId = physicalDeviceId;
        this.title = title;

        LinearLayout llShareDevice = ((LinearLayout) findViewById(R.id.ll_dialog_share_menu1));
        LinearLayout llShareQrcode = ((LinearLayout) findViewById(R.id.ll_dialog_share_menu2));
        LinearLayout llCancel = ((LinearLayout) findViewById(R.id.ll_dialog_share_menu3));
        LinearLayout llShareList = ((LinearLayout) findViewById(R.id.ll_dialog_share_menu4));

        llShareDevice.setOnClickListener(this);
        llShareQrcode.setOnClickListener(this);
        llCancel.setOnClickListener(this);
        llShareList.setOnClickListener(this);

        Window window = getWindow();
        // Bottom gravity makes the menu rise from the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_dialog_share_menu1:
            {
                // Starting the activity does not dismiss this menu, so it remains showing after
                // the new screen opens.
                Intent intent = new Intent(getContext(), ShareDeviceActivity.class);
                // The extra names are plain literals, so the receiving activity must read exactly
                // "deviceId", and for the list screen also "title".
                intent.putExtra("deviceId", deviceId);
                getContext().startActivity(intent);

                break;
            }
            case R.id.ll_dialog_share_menu3:
            {
                dismiss();
                break;
            }
            case R.id.ll_dialog_share_menu4:
            {
                Intent intent = new Intent(getContext(), ShareDeviceListActivity.class);
                intent.putExtra("deviceId", deviceId);

                intent.putExtra("title", title);
                getContext().startActivity(intent);
                break;
            }
        }

    }


}
