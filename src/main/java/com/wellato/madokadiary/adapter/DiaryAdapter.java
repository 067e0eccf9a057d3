/*
 * Shows a list of Diary records in a RecyclerView: an entry with the header id gets a header
 * layout, and every other entry gets a diary card. getItemViewType picks the kind for each
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills diary
 * cards from the Diary at that position. A card's look depends on that Diary's own colors, alpha,
 * blur and picture paths, and on two app settings read on every bind. Tapping a card starts
 * EditActivity for that diary through the Activity passed in.
 */
package com.wellato.madokadiary.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.utils.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.edit.EditActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.wasabeef.blurry.Blurry;

public class DiaryAdapter extends RecyclerView.Adapter {
    /**
     * Supplies settings, assets and theme attributes and starts EditActivity, so it has to be an
     * Activity and not just a Context.
     */
    public Activity activity;
    /**
     * Held by reference, not copied; each adapter position is a direct index into it, the header
     * entry included.
     */
    public List<Diary> diaries;

    public DiaryAdapter(Activity activity, List<Diary> diaries) {
        this.activity = activity;
        this.diaries = diaries;
    }

    /**
     * One holder type serves both the header and the diary card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_diary_left_lay) public LinearLayout leftLay;
        @BindView(R.id.item_diary_month_text) public TextView monthText;
        @BindView(R.id.item_diary_day_text) public TextView dayText;
        @BindView(R.id.item_diary_time_text) public TextView timeText;
        @BindView(R.id.item_diary_content_text) public TextView contentText;
        @BindView(R.id.item_diary_background_lay) public LinearLayout backgroundLay;
        @BindView(R.id.item_diary_background_img) public ImageView backgroundImg;
        public View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            // ButterKnife.bind throws IllegalStateException when a required id is missing from the
            // layout, as in the header layout. Catching it lets a header holder be built, with the
            // fields that were not bound left null.
            try {
                ButterKnife.bind(this, view);
            } catch (IllegalStateException illegalStateException) {
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        // Type 1 is the header. It is filled here once with the current date and time because
        // onBindViewHolder binds nothing for it, so the text shows when the holder was created.
        if (viewType == 1) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header_time, viewGroup, false);
            TextView dateText = (TextView) itemView.findViewById(R.id.item_header_date_text);
            TextView timeText = (TextView) itemView.findViewById(R.id.item_header_time_text);
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6.
            // A Wednesday gives 4 - 1 = 3 and "Wed", and Sunday's 0 falls to the default.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            calendar.setTime(new Date());
            dateText.setText(new SimpleDateFormat("yyyy MM dd").format(new Date()));
            String week;
            switch (dayOfWeek) {
                case 1:
                    week = "Mon";
                    break;
                case 2:
                    week = "Tue";
                    break;
                case 3:
                    week = "Wed";
                    break;
                case 4:
                    week = "Thu";
                    break;
                case 5:
                    week = "Fri";
                    break;
                case 6:
                    week = "Sat";
                    break;
                default:
                    week = "Sun";
                    break;
            }
            // The weekday is followed by 24-hour time, for example "Wed 14:05".
            timeText.setText(week + new SimpleDateFormat(" HH:mm").format(new Date()));
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_diary, viewGroup, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        if (getItemViewType(position) == 1) {
            // header item, nothing to bind
        } else {
            Diary diary = diaries.get(position);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(diary.getCreatedTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

            String month;
            // Calendar.MONTH counts from 0, so adding 1 maps January to 1; a March date has MONTH
            // 2, which gives 3 and "Mar".
            switch (calendar.get(Calendar.MONTH) + 1) {
                case 1:
                    month = "Jan";
                    break;
                case 2:
                    month = "Feb";
                    break;
                case 3:
                    month = "Mar";
                    break;
                case 4:
                    month = "Apr";
                    break;
                case 5:
                    month = "May";
                    break;
                case 6:
                    month = "Jun";
                    break;
                case 7:
                    month = "Jul";
                    break;
                case 8:
                    month = "Aug";
                    break;
                case 9:
                    month = "Sep";
                    break;
                case 10:
                    month = "Oct";
                    break;
                case 11:
                    month = "Nov";
                    break;
                case 12:
                    month = "Dec";
                    break;
                default:
                    month = "NaN";
                    break;
            }
            holder.monthText.setText(month);
            holder.dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            holder.timeText.setText(simpleDateFormat.format(diary.getCreatedTime()));
            holder.contentText.setText(diary.getText());
            // Each bind replaces the listener, so the id sent is the one from the diary bound
            // last. Request code 1000 marks the result when it comes back to the activity's
            // onActivityResult.
            holder.rootView.setOnClickListener(view -> {
                Intent intent = new Intent(activity, EditActivity.class);
                intent.putExtra("id", diary.getId());
                activity.startActivityForResult(intent, 1000);
            });

            // The font is loaded from assets on every bind and is applied only to the month and
            // day texts.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/exo2_medium.otf");
            holder.monthText.setTypeface(typeface);
            holder.dayText.setTypeface(typeface);
            //change diary lay style

            String style = AppUtil.getAppSettings(activity).getString("diaryCardStyle", "colorful");
            // A non-zero stored left color overrides the setting, and zero counts as no custom
            // color.
            if (diary.getLeftLayColor() != 0) {
                style = "custmize";
            }
            // A style that matches none of the cases leaves the left panel's background as it was.
            switch (style) {
                // nextInt(11) yields 0 to 10. 0 takes the default, which sets the same color as
                // case 4, so that color is twice as likely. A new color is drawn on every bind, so
                // a card can change color when it is bound again.
                case "colorful": {
                    //random color
                    switch (new Random().nextInt(11)) {
                        case 1: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#4caf50"));
                            break;
                        }
                        case 2: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#03a9f4"));
                            break;
                        }
                        case 3: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#9c27b0"));
                            break;
                        }
                        case 4: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#ff9800"));
                            break;
                        }
                        case 5: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#e91e63"));
                            break;
                        }
                        case 6: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#ff5722"));
                            break;
                        }
                        case 7: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#f44336"));
                            break;
                        }
                        case 8: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#009688"));
                            break;
                        }
                        case 9: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#3f51b5"));
                            break;
                        }
                        case 10: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#00bcd4"));
                            break;
                        }
                        default: {
                            holder.leftLay.setBackgroundColor(Color.parseColor("#ff9800"));
                            break;
                        }
                    }
                    break;
                }
                case "sample": {
                    holder.leftLay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    holder.monthText.setTextColor(Color.parseColor("#000000"));
                    holder.dayText.setTextColor(Color.parseColor("#000000"));
                    break;
                }
                case "follow": {
                    // Reads color_primary from the current theme and falls back to the given color
                    // when the theme lacks it. recycle hands the TypedArray back to the pool, so
                    // it has to come after the read.
                    TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[]{
                            R.attr.color_primary}
                    );
                    holder.leftLay.setBackgroundColor(attributes.getColor(0, Color.parseColor("#212121")));
                    attributes.recycle();
                    break;
                }
                case "custmize": {
                    holder.leftLay.setBackgroundColor(diary.getLeftLayColor());
                    break;
                }
            }
            // Zero means no custom color, and the text then keeps the color it already had.
            if (diary.getTextColor() != 0) {
                holder.contentText.setTextColor(diary.getTextColor());
            }
            if (diary.getSubTextColor() != 0) {
                holder.timeText.setTextColor(diary.getSubTextColor());
            }
            // Alpha above 1 is treated as a 0–255 drawable alpha, e.g. 128 is about half; 1 or
            // less is a 0–1 view alpha. A recycled holder starts opaque again.
            holder.leftLay.setAlpha(1f);
            if (diary.getLeftLayAlpha() != 0) {
                if (diary.getLeftLayAlpha() > 1) {
                    holder.leftLay.getBackground().setAlpha((int)diary.getLeftLayAlpha());
                } else {
                    holder.leftLay.setAlpha(diary.getLeftLayAlpha());
                }
            }
            // A recycled holder may still show the picture of the diary it held before.
            holder.backgroundImg.setImageDrawable(null);
            // The setting defaults to true, so pictures are shown unless it has been turned off.
            if (AppUtil.getAppSettings(activity).getBoolean("allowedDiaryCardUseImg", true)) {
                String picturePath = diary.getPicturePaths();
                // Only the first comma-separated path is shown: "a.jpg,b.jpg" uses "a.jpg". An
                // empty string splits into one empty element and "," into none, and both skip the
                // picture.
                String[] paths = picturePath.split(",");
                if (paths.length != 0 && !TextUtils.isEmpty(paths[0])) {
                    // The layout measures at its natural height, used to cap the image height.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    holder.backgroundLay.measure(widthSpec, heightSpec);
                    int measuredHeight = holder.backgroundLay.getMeasuredHeight();
                    holder.backgroundImg.setMaxHeight(measuredHeight);
                    // decodeFile returns null when the file is missing or cannot be decoded.
                    Bitmap bitmap = BitmapFactory.decodeFile(paths[0]);
                    //blur
                    if (diary.getBlurRadius() == 0) {
                        // A radius of 0 shows the picture unblurred.
                        holder.backgroundImg.setImageBitmap(bitmap);
                    } else {
                        // async makes Blurry blur in the background with the diary's stored radius
                        // and then set the result on backgroundImg.
                        Blurry.Composer builder = Blurry.with(activity);
                        builder.async();
                        builder.radius(diary.getBlurRadius());
                        builder.from(bitmap).into(holder.backgroundImg);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header entry, since it is an element of the list.
        return diaries.size();
    }

    /**
     * Type 1 selects the header layout and type 2 the diary card. onBindViewHolder calls this
     * again to decide whether to bind.
     */
    @Override
    public int getItemViewType(int position) {
        // a diary with this id stands for the header item
        if (diaries.get(position).getId() == 20041123) {
            return 1;
        } else {
            return 2;
        }
    }
}
