/*
 * Shows one bitmap that can be pinch-zoomed and dragged with one finger. onTouchEvent turns
 * gestures into state (touchMode, currentScale, zoomRatio, focus point, drag deltas) and calls
 * invalidate. onDraw rebuilds the matrix from that state and writes the resulting offsets and
 * displayed size back. The two methods therefore share offsetX/offsetY as the image's top-left and
 * contentWidth/contentHeight as its on-screen size. Mode 1 fits and centres the image and sets
 * minScale, and zoom stays between minScale and four times minScale; viewWidth and viewHeight come
 * from onLayout.
 */
package com.wellato.madokadiary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View {

    public Bitmap bitmap;//要显示在控件上的图片
    /**
     * Reused for every draw and reset before each rebuild.
     */
    public Matrix matrix=new Matrix();
    public int viewWidth;//控件宽度
    public int viewHeight;//控件高度

    public float contentWidth;//图片宽
    public float contentHeight;//图片高

    public float offsetX;//偏移量
    public float offsetY;

    /**
     * Ratio of new to previous finger spacing for the latest pinch step; onDraw uses it to scale
     * the offsets about the focus point.
     */
    public float zoomRatio;//每次缩放比例

    public float currentScale;//当前缩放尺寸(倍率)
    public float focusX;//焦点坐标
    public float focusY;

    public double lastSpacing;//上次按压手指之间的距离

    public float translateX;//单点拖动坐标
    public float translateY;//单点拖动坐标

    /**
     * -1 marks that no drag is in progress, so the next single-finger move starts from its own
     * point with a zero delta.
     */
    public float lastX=-1;//记录单点拖动点
    public float lastY=-1;//记录单点拖动点

    public int touchMode=1;//手指触摸模式 1:初始适配显示;2:放大(2个手指扩大);3:缩小(2个手指缩小);4:单点拖动

    public float minScale;//记录最小的缩放倍率

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A picture that could not be decoded leaves the page blank.
        if (bitmap==null)
            return;
        // No code in this class sets touchMode back to 1, so the fit-and-centre only applies until
        // the first gesture, including after setImageBitmap.
        if (touchMode==1){
            if (bitmap!=null){
                matrix.reset();
                int bitmapWidth = bitmap.getWidth();//图片原尺寸
                int bitmapHeight = bitmap.getHeight();
                //判断图片尺寸是否大于view尺寸,小于的话居中显示
                if (bitmapWidth<=viewWidth&&bitmapHeight<=viewHeight){
                    float widthOffset=(viewWidth-bitmap.getWidth())/2f;
                    float heightoffset=(viewHeight-bitmap.getHeight())/2f;
                    matrix.postTranslate(widthOffset,heightoffset);
                    offsetX=widthOffset;
                    offsetY=heightoffset;
                    minScale=1;
                    currentScale=1;
                    contentWidth=bitmapWidth;
                    contentHeight=bitmapHeight;
                }else {
                    //图片尺寸大于view界面则按长宽比率自适应并居中显示
                    float rito,offset;
                    // The axis with the larger pixel excess decides the scale: a 2000×1000 bitmap
                    // in a 1000×1000 view gives rito 0.5, a drawn height of 500 and a top offset
                    // of (1000-500)/2 = 250.
                    if ((bitmapWidth-viewWidth)>(bitmapHeight-viewHeight)){//宽幅大
                        rito=viewWidth/(bitmapWidth*1f);
                        matrix.postScale(rito,rito);
                        //高居中
                        //以变形控件左上角为偏移量顶点(0,0),需考虑内容居中
                        offset=(viewHeight-bitmapHeight*rito)/2f;
                        matrix.postTranslate(0,offset);
                        offsetY=offset;
                    }else {//长幅大
                        rito=viewHeight/(bitmapHeight*1f);
                        matrix.postScale(rito,rito);
                        //宽居中
                        offset=(viewWidth-bitmapWidth*rito)/2f;
                        matrix.postTranslate(offset,0);
                        offsetX=offset;
                    }
                    //记录缩放倍率和显示尺寸
                    minScale=rito;
                    currentScale=rito;
                    contentWidth=minScale*bitmapWidth;
                    contentHeight=minScale*bitmapHeight;
                }
                //在画布上绘制图片
                canvas.drawBitmap(bitmap,matrix,null);
            }
            return;
        }else if (touchMode==2||touchMode==3){
            matrix.reset();
            matrix.postScale(currentScale,currentScale);//currentScale是比例值*最小化倍率的比例值(单纯的count)
            float zoomAreaWith=currentScale*bitmap.getWidth();//变形后的宽度(未锁定)
            float zoomAreaHeight=currentScale*bitmap.getHeight();//变形后的高度(未锁定)
            float realOffsetX=0;//变形后总偏移阈值
            float realOffsetY=0;
            // Uses the size from the previous draw: an image still narrower than the view is kept
            // centred horizontally instead of following the focus.
            if (contentWidth<viewWidth){
                realOffsetX=(viewWidth-zoomAreaWith)/2;
            }else {
                // Scales the old offset about the focus: offsetX -100, focusX 300 and ratio 1.1
                // give -110 + 300*(-0.1) = -140, which equals 300 + (-400)*1.1.
                float temp=offsetX*zoomRatio;//未锁定最高边界值
                temp=focusX*(1-zoomRatio)+temp;
                // The clamps stop the scaled image from leaving a gap at either edge; the
                // right-edge case pins its right side to the view's right edge.
                if (temp>0){//左边界锁定
                    realOffsetX=0;
                }else if ((viewWidth-temp)>zoomAreaWith){//右边界锁定
                    //左侧实际偏移位移=右侧最高边界值-变形部分长度
                    realOffsetX=viewWidth-zoomAreaWith;//(view宽度-形变后长度)==偏移位移
                }else {//中间没有发生冲突的情况
                    realOffsetX=temp;
                }
            }
            if (contentHeight<viewHeight){
                realOffsetY=(viewHeight-zoomAreaHeight)/2;
            }else {
                float temp=offsetY*zoomRatio;//未锁定最高边界值
                temp=focusY*(1-zoomRatio)+temp;
                if (temp>0){//上边界锁定
                    realOffsetY=0;
                }else if ((viewHeight-temp)>zoomAreaHeight){//底边边界锁定
                    //上侧实际偏移位移=底侧最高边界值-变形部分长度
                    realOffsetY=viewHeight-zoomAreaHeight;
                }else {//中间没有发生冲突的情况
                    realOffsetY=temp;
                }
            }

            //移动变型部分
            matrix.postTranslate(realOffsetX,realOffsetY);
            //每次绘制完成后,需重新记录(未锁定)偏移值对象
            offsetX=realOffsetX;
            offsetY=realOffsetY;
            //模型边缘记录赋值
            contentWidth=zoomAreaWith;
            contentHeight=zoomAreaHeight;

            canvas.drawBitmap(bitmap,matrix,null);
            return;
        }else if (touchMode==4){
            matrix.reset();
            // The deltas were already set to 0 on any axis where onTouchEvent found they would
            // open a gap, so adding them keeps the image inside the view.
            float biasX=offsetX+translateX;
            float biasY=offsetY+translateY;
            matrix.postScale(currentScale,currentScale);
            matrix.postTranslate(biasX,biasY);
            offsetX=biasX;
            offsetY=biasY;
            canvas.drawBitmap(bitmap,matrix,null);
            return;
        }
        canvas.drawBitmap(bitmap,matrix,null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            // Recording the spacing when the second finger lands makes the first pinch step a
            // ratio against that starting distance.
            case MotionEvent.ACTION_POINTER_DOWN://另一个手指按下时调用
                if (event.getPointerCount()==2){
                    //记录按压手指之间的距离
                    lastSpacing = spacing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE://手指移动时调用
                if (event.getPointerCount()==1){//触摸点仅存在一个
                    //更新记录移动点每次的偏移值的坐标
                    float x= event.getX();
                    float y= event.getY();
                    if (lastX==-1&&lastY==-1){
                        lastX=x;
                        lastY=y;
                    }
                    touchMode=4;
                    //记录偏移值
                    translateX=x-lastX;
                    translateY=y-lastY;
                    //x偏移值
                    if (offsetX+translateX>0||(viewWidth-(offsetX+translateX)>contentWidth)){
                        translateX=0;
                    }
                    //y偏移值
                    if (offsetY+translateY>0||(viewHeight-(offsetY+translateY)>contentHeight)){
                        translateY=0;
                    }
                    //更新视图
                    invalidate();
                    lastX=x;
                    lastY=y;
                }else if (event.getPointerCount()==2){
                    //两个手指按下后连续触发
                    //手指按下第一个点的坐标
                    float x1=event.getX(0);
                    float y1=event.getY(0);
                    //第二个点的坐标
                    float x2=event.getX(1);
                    float y2=event.getY(1);

                    //记录焦点坐标
                    focusX=(x1+x2)/2;
                    focusY=(y1+y2)/2;
                    //根据两个手指之间的距离判断是放大还是缩小操作
                    double newSpace=spacing(event);

                    if (newSpace>lastSpacing){//放大
                        touchMode=2;
                    }else {//缩小
                        touchMode=3;
                    }
                    // A step is applied only when zooming in below the upper bound or zooming out
                    // above minScale, so pinching beyond a bound leaves lastSpacing unchanged.
                    if (touchMode==2&&currentScale<minScale*4||touchMode==3&&currentScale>minScale){
                        //根据两次手指之间的距离差记录下缩放的比例
                        zoomRatio=(float) (newSpace/lastSpacing);
                        currentScale*=zoomRatio;//每次记录缩放比例(minScale的倍率)

                        //设置一个缩放上限和下线,上线4倍,下线原始状态图
                        if (currentScale>minScale*4){
                            currentScale=minScale*4;
                        }else if (currentScale<minScale){
                            currentScale=minScale;
                        }
                        //更新记录视图
                        invalidate();
                        lastSpacing=newSpace;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://一个手指松开就调用
                // The count still includes the finger being lifted, so 2 means one finger remains,
                // and resetting the anchor keeps the image from jumping when that finger moves.
                if (event.getPointerCount()==2){
                    //重置单点拖动记录
                    lastX=-1;
                    lastY=-1;
                }
                break;
            case MotionEvent.ACTION_UP://最后一个手指离开屏幕的时候
                lastX=-1;
                lastY=-1;
                break;
        }
        // Consuming every event keeps the later move and pointer events coming to this view after
        // the first touch.
        return true;
    }

    //计算两个手指按下的点之间的距离
    public final double spacing(MotionEvent event){
        // Only pointers 0 and 1 are measured; any further fingers are ignored.
        float x=Math.abs(event.getX(0)-event.getX(1));
        float y=Math.abs(event.getY(0)-event.getY(1));
        return Math.sqrt(y*y+x*x);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The sizes are refreshed only when the bounds change, and the fit in onDraw relies on
        // them.
        if (changed){
            viewWidth=this.getWidth();
            viewHeight=this.getHeight();
        }
    }

    /**
     * The current touchMode, scale and offsets are kept, so a new bitmap is only fitted while
     * touchMode is still 1.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }
}
