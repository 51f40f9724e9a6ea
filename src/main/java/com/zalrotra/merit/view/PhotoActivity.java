/*
 * Shows one picture full screen. A non-null "chatImage" extra takes priority over "imageId".
 */
package com.zalrotra.merit.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;

/**
 * Shows one image full screen: the extra "chatImage" (an address, loaded by Glide) or "imageId"
 * (a drawable). A tap or Back closes it.
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ImageView photo = findViewById(R.id.photo_image);
        String chatImage = getIntent().getStringExtra("chatImage");
        if (chatImage != null) {
            // picture_not_found shows while the address loads and also stays when the load fails.
            Glide.with(this)
                    .load(chatImage)
                    .apply(new RequestOptions().placeholder(R.drawable.picture_not_found).error(R.drawable.picture_not_found))
                    .into(photo);
        } else {
            // When neither extra is given, the default makes the screen show picture_not_found.
            photo.setImageResource(getIntent().getIntExtra("imageId", R.drawable.picture_not_found));
        }
        // The listener is on the image view, so only taps that land on the image close the screen.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
