/*
 * Shows a list of picture files in a swipeable pager, starting at a given index, with a 1-based
 * "page/total" label. onCreate reads the path list and start index from the launching intent, then
 * attaches PictureAdapter. The adapter decodes each page's file, scaled down for the screen, when
 * the pager asks for that page. spacing and midPoint measure the first two pointers of a touch
 * event for pinch handling.
 */
package com.wellato.madokadiary.ui.activities;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.utils.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.widget.ZoomImageView;
import com.wellato.madokadiary.widget.ZoomViewPager;

import java.util.List;

public class LookPictureActivity extends BaseAcivity {
    @BindView(R.id.lookpicture_viewpager)
    public ZoomViewPager viewPager;
    @BindView(R.id.lookpicture_pageinf_text)
    public TextView infText;

    /**
     * File paths passed in the "list" extra; getCount reads this list, so it must be set before
     * the adapter is attached.
     */
    public List<String> pictures;
    /**
     * Start index from the "pos" extra, 0 when absent.
     */
    public int position;

    //移动Matrix模式
    public int touchMode = 0;
    // 记录初始的imageMatrix值
    public Matrix currentMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    // 单点按下时的起始点
    public PointF startPoint = new PointF();
    // 两个触摸点的中间点
    public PointF midPoint = new PointF();
    // 用于记录开始时候的两点的距离
    public float startDistance = 1f;

    public LookPictureActivity()
    {
        super();
        //图片拖动缩放的触摸监听（创建后未被使用）
        new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                ImageView imgView = (ImageView)v;
                float x = e.getRawX();
                float y = e.getRawY();
                switch (e.getAction() & MotionEvent.ACTION_MASK) {
                    // 对于按下的事件，需要记录按下的点
                    case MotionEvent.ACTION_DOWN:
                        currentMatrix.set(imgView.getImageMatrix());     //当前图片的matrix
                        savedMatrix.set(currentMatrix);   //将当前matrix保存下来,准备进行从当前matrix开始
                        startPoint.set(e.getX(), e.getY());     //因为这里存在平移（ＭＯＶＥ）。
                        touchMode = 1;
                        break;
                    // 多点触摸时
                    case MotionEvent.ACTION_POINTER_DOWN:
                        //如果有两个手指同时 点击屏幕，触发这个事件。获得两个触摸的距离。
                        startDistance = spacing(e);     //获得两个触摸点的距离。
                        if (startDistance > 10f) {      //当两个左右接近时，忽略这个变换，
                            savedMatrix.set(currentMatrix);
                            midPoint = midPoint(e);     //保留两个触摸点的中点。
                            touchMode = 2;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {       //这里表示从当前图片的matrix开始
                            currentMatrix.set(savedMatrix);
                            currentMatrix.postTranslate(e.getX() - startPoint.x, e.getY() - startPoint.y);
                        } else if (touchMode == 2) {
                            float endDistance = spacing(e);
                            // 如果两点距离大于10，则进行缩放
                            if (endDistance > 10f) {
                                currentMatrix.set(savedMatrix);//仍然从当前图片的matrix、
                                    float scale = (endDistance / startDistance);    //记下当前的距离与开始是距离的商。
                                currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);      //进行缩放。
                            }
                        }
                        break;

                }
                imgView.setImageMatrix(currentMatrix);
                return true;
            }

        };
    }

    //获取两个触摸点的距离。
    public final float spacing(MotionEvent event) {
        // Needs at least two pointers in the event, because indexes 0 and 1 are read. Pointers at
        // (100, 100) and (130, 140) give sqrt(900 + 1600) = 50.
        float x = event.getX(0)-event.getX(1);
        float y = event.getY(0)-event.getY(1);
        return (float)Math.sqrt(x*x + y*y);
    }

    // 获取两个触摸点的中点
    public final PointF midPoint(MotionEvent event) {
        // Pointers at (100, 100) and (300, 200) give (200, 150); each call returns a new PointF.
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        return new PointF(x, y);
    }

    /**
     * Each page inflates a fresh view and decodes its file sized to the screen. Pages that are
     * removed are simply taken out of the container.
     */
    public class PictureAdapter extends PagerAdapter {

        //页数
        @Override
        public int getCount() {
            // pictures is non-null here because onCreate finishes before attaching the adapter
            // when the extra is missing.
            return pictures.size();
        }

        //创建页面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent and added to container below, since the pager expects
            // instantiateItem to attach the page itself.
            View pageView = View.inflate(LookPictureActivity.this,R.layout.item_picture_page,null);
            ZoomImageView pictureImg = (ZoomImageView) pageView.findViewById(R.id.item_picturepage_img);
            // Large photos are decoded at a power-of-two fraction of their size, no more than twice
            // the screen each way, which leaves room to zoom.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pictures.get(position), options);
            DisplayMetrics screen = getResources().getDisplayMetrics();
            options.inSampleSize = 1;
            // A 4000 x 3000 photo on a 1080 x 1920 screen: at 1, 4000 exceeds 2160, so the size
            // doubles to 2; 2000 and 1500 are within 2160 and 3840, so the page decodes at 2000 x
            // 1500.
            while (options.outWidth / options.inSampleSize > 2 * screen.widthPixels
                    || options.outHeight / options.inSampleSize > 2 * screen.heightPixels)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            pictureImg.setImageBitmap(BitmapFactory.decodeFile(pictures.get(position), options));
            container.addView(pageView);
            // The page view itself is the key object, which isViewFromObject matches by identity
            // and destroyItem removes.
            return pageView;
        }

        //移除页面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.applyTheme(this);
        setContentView(R.layout.activity_look_picture);
        ButterKnife.bind(this);
        // The extra is expected to be a serialized list of path strings; the cast is unchecked.
        pictures = (List<String>) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("pos", 0);
        // Without a list there is nothing to page through, so the screen closes right away.
        if (pictures == null) {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The label is 1-based: pos 0 in a list of 5 shows "1/5".
        infText.setText((position+1)+"/"+pictures.size());
        viewPager.setAdapter(new PictureAdapter());
        // The adapter must be set before setCurrentItem, or there is no page to move to.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe ViewPager reports the first visible page here, so the label
                // changes while the finger moves rather than only once a page settles.
                infText.setText(  (position+1)+"/"+pictures.size()  );
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
