/*
 * A TextureView that shrinks its measured size to a width:height ratio chosen by setAspectRatio,
 * within the space its parent offers. setAspectRatio stores the ratio and requests a layout pass;
 * onMeasure then picks the largest box of that ratio that fits.
 */
package com.galmera.gameplus.qrcode.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {

    /**
     * Zero in either ratio field means no ratio is set, so onMeasure uses the offered size
     * unchanged.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 设置比例，既宽高比16:9/4:3
     */
    public void setAspectRatio(final int width, final int height) {
        // Negative values are ignored and keep the old ratio. Zero is accepted and switches the
        // ratio off.
        if (width < 0 || height < 0) {
            return;
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        //根据前面设置的宽高比例调整该View的宽高，其中height对应系统分配的高度
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);//如果未设置比例，使用系统给予的尺寸
        } else {
            // Integer math truncates. Example: offered 1080x1920 with ratio 3:4 gives 1920*3/4 =
            // 1440, which is more than 1080, so the width stays and the height becomes 1080*4/3 =
            // 1440.
            if (width < height * ratioWidth / ratioHeight) {
                //宽度不够，保持宽度，高度按照比例计算
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                //保持高度，宽度按照比例计算
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }

}
