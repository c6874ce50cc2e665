/*
 * Screen that only shows the video_wp_local_set_activity layout. launch starts it through an
 * explicit intent.
 */
package com.ixdetro.picasso.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.androidesk.R;

/**
 * 视频壁纸的本地设置页（设置图标打开），目前没有设置项
 */
public class VideoWpLocalSetActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, VideoWpLocalSetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_wp_local_set_activity);
    }
}
