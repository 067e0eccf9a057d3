package com.wellato.madokadiary.bean;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.LitePalSupport;

/**
 * Persisted through LitePal, and Serializable so a diary can travel as the "diary" Intent extra
 * that EditCardActivity reads. The id field is the key that update() writes against.
 */
public class Diary extends LitePalSupport implements Serializable {
    /**
     * 唯一标识符
     */
    public int id;
    /**
     * 日记文本
     */
    public String text;
    /**
     * 图片路径列表
     */
    public String picturePaths;
    /**
     * 日记创建时间
     */
    public Date createdTime;
    /**
     * 最后一次修改日期
     */
    public Date lastUpdatedTime;
    /**
     * 标签
     */
    public String tags;
    /**
     * 左侧色块的颜色
     */
    public int leftLayColor;
    /**
     * 左侧色块透明度
     */
    public float leftLayAlpha;
    /**
     * 日记文本的颜色
     */
    public int textColor;
    /**
     * 副文本的颜色
     */
    public int subTextColor;
    /**
     * 背景模糊半径
     */
    public int blurRadius;
    /**
     * 背景透明度
     */
    public int dim;

    /**
     * 获取日记背景模糊半径
     * @return 模糊半径大小
     */
    public int getBlurRadius() {
        // The blur radius is taken straight from the editor's seek bar progress.
        return blurRadius;
    }

    /**
     * 获取日记创建时间
     * @return 创建的时间
     */
    public Date getCreatedTime() {
        return createdTime;
    }

    /**
     * 获取日记唯一标识符
     * @return 日记的ID
     */
    public int getId() {
        return id;
    }

    /**
     * 获取日记最后一次更新的时间
     * @return 最后一次更新的日期
     */
    public Date getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    /**
     * 获取日记左侧色块透明度
     * @return 左侧色块透明度
     */
    public float getLeftLayAlpha() {
        // The left block alpha has two scales. Values above 1 are read as 0–255, others as a 0–1
        // fraction. For example, 204 and 0.8 both put the editor's seek bar at 80.
        return leftLayAlpha;
    }

    /**
     * 获取日记左侧色块颜色
     * @return 日记左侧色块颜色
     */
    public int getLeftLayColor() {
        // EditCardActivity saves 0 here when the user picked no left colour. On load it overwrites
        // this field with the theme colour for the preview.
        return leftLayColor;
    }

    /**
     * 获取日记图片路径列表
     * @return 图片路径列表
     */
    public String getPicturePaths() {
        return picturePaths;
    }

    /**
     * 获取日记副文本颜色
     * @return 副文本颜色
     */
    public int getSubTextColor() {
        return subTextColor;
    }

    /**
     * 获取日记标签
     * @return 日记标签
     */
    public String getTags() {
        return tags;
    }

    /**
     * 获取日记文本
     * @return 日记文本
     */
    public String getText() {
        return text;
    }

    /**
     * 获取日记文本颜色
     * @return 日记文本颜色
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 设置日记背景模糊半径
     * @param blurRadius 日记背景模糊半径
     */
    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    /**
     * 设置日记创建时间
     * @param createdTime 创建的时间
     */
    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * 设置日记唯一标识符
     * @param id 日记ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置日记最后更新的日期
     * @param lastUpdatedTime 日记最后更新的日期
     */
    public void setLastUpdatedTime(Date lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    /**
     * 设置日记左侧色块透明度
     * @param leftLayAlpha 左侧色块透明度
     */
    public void setLeftLayAlpha(float leftLayAlpha) {
        // Either scale may be stored: the editor writes 0–255 when its switch is on and 0–1
        // otherwise.
        this.leftLayAlpha = leftLayAlpha;
    }

    /**
     * 设置日记左侧色块颜色
     * @param leftLayColor 日记左侧色块颜色
     */
    public void setLeftLayColor(int leftLayColor) {
        this.leftLayColor = leftLayColor;
    }

    /**
     * 设置日记图片路径列表
     * @param picturePaths 图片路径列表
     */
    public void setPicturePaths(String picturePaths) {
        this.picturePaths = picturePaths;
    }

    /**
     * 设置日记文本副颜色
     * @param subTextColor 副文本颜色
     */
    public void setSubTextColor(int subTextColor) {
        this.subTextColor = subTextColor;
    }

    /**
     * 设置日记标签
     * @param tags 日记标签
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * 设置日记文本
     * @param text 日记文本
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 设置日记文本颜色
     * @param textColor 日记文本颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
