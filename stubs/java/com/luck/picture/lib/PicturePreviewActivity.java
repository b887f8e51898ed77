/*
 * Stand-in for the picture-picking library's preview screen, written from this app's callers
 * only: the given pictures (local paths or URLs, loaded with Glide) one per page, starting at
 * the given position. A tap closes it.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PicturePreviewActivity extends Activity {
    static final String EXTRA_PATHS = "picture_preview_paths";
    static final String EXTRA_POSITION = "picture_preview_position";
    static final String EXTRA_THEME = "picture_preview_theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (paths == null) {
            finish();
            return;
        }
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PicturePreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(PicturePreviewActivity.this).load(paths.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(pager);
    }
}
