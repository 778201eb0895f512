/*
 * Shows one image full screen. The imgpath extra is appended to the server base address and loaded
 * by Glide with a placeholder, and tapping the image closes the screen.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

/**
 * 查看大图；extra imgpath 是相对路径
 */
public class BigImgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img);

        String imgpath = getIntent().getStringExtra("imgpath");
        ImageView img = (ImageView) findViewById(R.id.img);
        // The path is joined with no separator. String concatenation turns a missing extra into
        // the text null at the end of the URL.
        Glide.with(this).load(DomainName.domainName + imgpath)
                .placeholder(R.drawable.placeholder).into(img);
        // 点击图片关闭
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
