/*
 * Bitmap helpers for recipe cards. rotateBitWithText builds a card on a canvas the size of a
 * cached frame drawable. It draws the frame, then an assets picture scaled into the frame's inner
 * area, then a centered caption on a translucent strip, and returns the card rotated by the given
 * angle. getRoundedCornerBitmap masks a decoded stream to rounded corners. Both create new bitmaps
 * and recycle their intermediates.
 */
package com.ralrarex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralrarex.R;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 *
 * 图片处理工具类
 *
 * 用于对 assets 中的图片进行处理
 *
 */
public final class ImageUtils {

    /**
     * Decoded once by getFrame and kept afterwards; no method here recycles it.
     */
    private static Bitmap frame;

    /** Paint */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ImageUtils(){
    }

    /**
     *
     * @param context
     * @param path
     * @param startDegree
     * @param text
     * @return rotated Bitmap
     */
    public static Bitmap rotateBitWithText(Context context, String path, float startDegree, String text) {

        // 获取边框，图片，大小
        Bitmap frame = getFrame(context);
        int w = frame.getWidth();
        int h = frame.getHeight();

        // Paint
        paint.reset();
        // The paint is shared across calls, so it is reset first to drop the previous call's text
        // size and color.
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        // Create Bitmap
        Bitmap temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Create Canvas
        Canvas canvas = new Canvas(temp);

        // 绘制背景
        canvas.drawBitmap(frame,  0, 0,  paint);


        // A missing asset throws IOException, which is swallowed, so the card keeps only the frame
        // and caption; ori then stays null and its recycle is skipped.
        Bitmap ori = null;
        try {
            InputStream is = context.getAssets().open(path);
            ori = BitmapFactory.decodeStream(is);

            // 边框宽度:5sp
            int border = (int)DisplayUtil.sp2px(context, 5f);

            // padding of the frame
            int padding = border;

            // 实际绘制图片的大小
            int ww = w - padding * 2;
            // Example: a 200x240 frame with a 10 px border gives a 180x220 picture drawn at
            // (10,10).
            int hh = h - padding * 2;
            // 计算图片缩放比例
            float scaleWidth = 1;
            float scaleHeight = 1;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            Bitmap newOri = Bitmap.createScaledBitmap(ori, ww, hh, true);
            // 绘制原图
            canvas.drawBitmap(newOri, padding, padding, paint);

            is.close();
        } catch (IOException e) {

        }

        // 绘制菜名
        paint.setTextSize(DisplayUtil.sp2px(context, 14f));
        float textLength = paint.measureText(text);
        // Center alignment makes x the middle of the text.
        int x = w/2;
        // 基线位于顶部下方 13 像素再加上字体的上沿高度
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so the baseline sits the font's ascent below 13 px and the glyph
        // tops land near y 13. The strip spans 4 px past each side of the text and ends 8 px under
        // the baseline; e.g. text 60 px wide on a 200 px frame spans x 66 to 134.
        float y = 13 - fm.top;
        // Alpha 80 with zero RGB gives translucent black behind the white text.
        paint.setColor(80 << 24);
        canvas.drawRect(x - 4 - textLength / 2, 14, x + 4 + textLength / 2, y + 8, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);

        // 旋转绘制
        Matrix m = new Matrix();
        // 垂直和水平
        m.postScale(1, 1);
        m.postRotate(startDegree);
        // With a rotation matrix the new bitmap is sized to the rotated bounds, so angles off
        // multiples of 90 give a bitmap larger than the frame.
        Bitmap bm = Bitmap.createBitmap(temp, 0, 0, w , h , m, true);
        temp.recycle();
        if(ori != null){
            ori.recycle();
        }

        return bm;
    }

    private static Bitmap getFrame(Context context) {
        if (frame == null) {
            frame = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.single_custom_frame);
        }
        return frame;

    }

    /**
     * The stream is decoded but not closed; the caller owns it. A stream that fails to decode
     * yields a null bitmap, and the size calls then throw.
     */
    public static Bitmap getRoundedCornerBitmap(InputStream is,float roundPx) {

        Bitmap input = BitmapFactory.decodeStream(is);
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The opaque rounded rectangle works as a mask: only its alpha matters, and the gray is
        // never seen.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, so the corners outside the
        // rounded rect stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, rect, rect, paint);

        input.recycle();
        return output;
    }
}
