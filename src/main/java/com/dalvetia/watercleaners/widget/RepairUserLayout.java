/*
 * Card view showing a person's avatar, name, store and star rating, plus a dial button and an
 * optional right-side image. It inflates its layout in both constructors, so it works whether
 * built from XML or in code. Each setter fills one child view.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RepairUserLayout extends FrameLayout {

    private ImageView circle_img;
    private TextView name_tv;
    private TextView store_tv;
    private RatingBar ratingBar;
    private ImageView phone_img;
    private ImageView right_img;
    private TextView rating_tv;

    public RepairUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RepairUserLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_repairuser, this);
        circle_img = (ImageView) findViewById(R.id.repairuser_head_img);
        name_tv = (TextView) findViewById(R.id.repairuser_name_tv);
        store_tv = (TextView) findViewById(R.id.repairuser_store_tv);
        ratingBar = (RatingBar) findViewById(R.id.repairuser_ratingbar);
        phone_img = (ImageView) findViewById(R.id.repairuser_phone_img);
        rating_tv = (TextView) findViewById(R.id.repairuser_appraise_tv);
        right_img = (ImageView) findViewById(R.id.repairuser_right_img);
    }

    /**
     * INVISIBLE keeps the image's space in the layout, so the rest of the row does not shift when
     * it is hidden.
     */
    public void setRightVisible(boolean isVisible) {
        if (isVisible) {
            right_img.setVisibility(VISIBLE);
        } else {
            right_img.setVisibility(INVISIBLE);
        }
    }
    
    public void setName(String name) {
        name_tv.setText(name);
    }
    
    public void setStore(String store) {
        store_tv.setText(store);
    }
    
    /**
     * The same string drives both the stars and the text. It must parse as a float, because
     * Float.valueOf throws on null or non-numeric input such as an empty string.
     */
    public void setRating(String rating) {
        ratingBar.setStar(Float.valueOf(rating));
        rating_tv.setText(rating);
    }

    public void setImg(String url) {
        // A null or empty url is skipped, so the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, circle_img);
        }

    }

    /**
     * Each call replaces the click listener. ACTION_DIAL opens the dialer with the number filled
     * in rather than placing the call, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it.
     */
    public void setPhoneNumber(final Context context, final String phone) {
        phone_img.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
