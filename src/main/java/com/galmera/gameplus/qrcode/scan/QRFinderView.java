/*
 * Draws a scanning overlay around a frame rectangle given through setFrame: transparent fills
 * outside it, a white inner border, green corner brackets just outside it, a hint string above it
 * and a gradient oval that sweeps down inside it. Nothing is drawn until a frame is set. After
 * that, each draw schedules a redraw of the frame area 10 ms later, so the sweep moves one step
 * per pass. Points from addPossibleResultPoint collect in a set that each draw moves into the
 * last-points slot. The sweep position is held in static fields, so every instance shares it.
 */
package com.galmera.gameplus.qrcode.scan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.velrizo.sdk.R;
import com.galmera.gameplus.utils.DensityUtil;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

public final class QRFinderView extends View {

    /**
     * Full alpha. The current-points branch sets this value, and the last-points branch sets half
     * of it, 127.
     */
    private static final int OPAQUE = 0xFF;//透明度
    private final Paint paint;//画笔
    private Rect frame;//矩形
    /**
     * Its alpha is zero, so the exterior rectangles leave whatever lies under the view visible.
     */
    private final int maskColor = 0x00000000;//透明
    private final int resultPointColor;//圆点颜色
    /**
     * The laser gradient's center color. shadeColor derives the outer color from it.
     */
    private final int laserColor = Color.parseColor("#E76372");//扫描线

    //画矩形四角
    private final int CORNER_MARGIN;
    /**
     * Arm length of each corner bracket, from 26 dp through DensityUtil.dip2px.
     */
    private final int CORNER_TALL;
    /**
     * Thickness of each bracket arm. CORNER_MARGIN, set just before it, is the gap between the
     * frame edge and the brackets.
     */
    private final int CORNER_FAT;

    /**
     * borderThickness is the inner border thickness, hintTextSize the hint text size, and hintTextGap
     * the gap from the text baseline up to the frame top.
     */
    private final int borderThickness, hintTextSize, hintTextGap;

    /**
     * Points added since the last draw. When it is non-empty, onDraw replaces it with a fresh set.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * Holds the set taken at the previous draw, or null if that draw found no points.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;
    //扫描线
    public static int scannerStart = 0;
    /**
     * These are static and public, so every instance and outside code share the laser's top y and
     * its lower bound. A zero in either one makes the next onDraw reload both from the frame.
     */
    public static int scannerEnd = 0;
    /**
     * The laser moves 5 px down per draw, and the oval is 7 px tall.
     */
    private static final int SCANNER_LINE_MOVE_DISTANCE = 5;
    private static final int SCANNER_LINE_HEIGHT = 7;
    /**
     * Starts at frame.top, moves 3 px per draw and wraps before reaching the frame bottom.
     */
    private int slideTop;

    /**
     * Stays false until the first draw with a frame, which seeds slideTop and sets it true.
     */
    public boolean isFirst;

    /**
     * All four constructors repeat the same setup: a new paint, an empty point set, the point
     * color from resources, and sizes from DensityUtil.dip2px for fixed dp counts.
     */
    public QRFinderView(Context context) {
        super(context);
        paint = new Paint();
        Resources resources = getResources();
        //点颜色
        possibleResultPoints = new HashSet<>(5);
        //加载默认颜色
        resultPointColor = resources.getColor(R.color.scan_rect_corner_color);

        //四角参数
        CORNER_TALL = DensityUtil.dip2px(context, 26);
        CORNER_FAT = DensityUtil.dip2px(context, 1);
        CORNER_MARGIN = DensityUtil.dip2px(context, 0);

        borderThickness = DensityUtil.dip2px(context, 1);
        hintTextSize = DensityUtil.dip2px(context, 15);
        hintTextGap = DensityUtil.dip2px(context, 20);
    }

    /**
     * The four-argument View constructor exists only from API level 21.
     */
    public QRFinderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint = new Paint();
        Resources resources = getResources();
        //点颜色
        possibleResultPoints = new HashSet<>(5);
        //加载默认颜色
        resultPointColor = resources.getColor(R.color.scan_rect_corner_color);

        //四角参数
        CORNER_TALL = DensityUtil.dip2px(context, 26);
        CORNER_FAT = DensityUtil.dip2px(context, 1);
        CORNER_MARGIN = DensityUtil.dip2px(context, 0);

        borderThickness = DensityUtil.dip2px(context, 1);
        hintTextSize = DensityUtil.dip2px(context, 15);
        hintTextGap = DensityUtil.dip2px(context, 20);
    }

    public QRFinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        Resources resources = getResources();
        //点颜色
        possibleResultPoints = new HashSet<>(5);
        //加载默认颜色
        resultPointColor = resources.getColor(R.color.scan_rect_corner_color);

        //四角参数
        CORNER_TALL = DensityUtil.dip2px(context, 26);
        CORNER_FAT = DensityUtil.dip2px(context, 1);
        CORNER_MARGIN = DensityUtil.dip2px(context, 0);

        borderThickness = DensityUtil.dip2px(context, 1);
        hintTextSize = DensityUtil.dip2px(context, 15);
        hintTextGap = DensityUtil.dip2px(context, 20);
    }

    public QRFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        Resources resources = getResources();
        //点颜色
        possibleResultPoints = new HashSet<>(5);
        //加载默认颜色
        resultPointColor = resources.getColor(R.color.scan_rect_corner_color);

        //四角参数
        CORNER_TALL = DensityUtil.dip2px(context, 26);
        CORNER_FAT = DensityUtil.dip2px(context, 1);
        CORNER_MARGIN = DensityUtil.dip2px(context, 0);

        borderThickness = DensityUtil.dip2px(context, 1);
        hintTextSize = DensityUtil.dip2px(context, 15);
        hintTextGap = DensityUtil.dip2px(context, 20);
    }

    /**
     * 取景框外的背景
     */
    private void drawExterior(Canvas canvas, Rect frame, int width, int height) {
        //画遮盖层
        paint.setColor(maskColor);
        // These four rectangles cover the areas above, left of, right of and below the frame. The
        // +1 offsets start the right and bottom parts one pixel past frame.right and frame.bottom.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * 画扫描线
     */
    private void drawLaserScanner(Canvas canvas, Rect rect) {
        paint.setColor(laserColor);
        // Integer division applies here: the center is at the frame's horizontal middle and 3 px
        // (7/2) below scannerStart.
        float centerX = rect.left + rect.width() / 2;
        float centerY = scannerStart + SCANNER_LINE_HEIGHT / 2;

        // The gradient has a 360 px radius and runs from laserColor at the center to its faint
        // shade at the edge, mirrored beyond that.
        RadialGradient radialGradient = new RadialGradient(
                centerX,
                centerY,
                360,
                laserColor,
                shadeColor(laserColor),
                Shader.TileMode.MIRROR);
        paint.setShader(radialGradient);

        // Example with frame top 200 and bottom 700: the oval is drawn at 200, 205 and so on up to
        // 695. At 700 no oval is drawn and the start resets to 200. The oval is inset 14 px (2*7)
        // from each side.
        if (scannerStart < scannerEnd) {
            RectF oval = new RectF(
                    rect.left + 2 * SCANNER_LINE_HEIGHT,
                    scannerStart,
                    rect.right - 2 * SCANNER_LINE_HEIGHT,
                    scannerStart + SCANNER_LINE_HEIGHT);
            canvas.drawOval(oval, paint);
            scannerStart += SCANNER_LINE_MOVE_DISTANCE;
        } else {
            scannerStart = rect.top;

        }
        // Clears the shader so later drawing with this shared paint uses flat colors again.
        paint.setShader(null);
    }

    public void setFrame(Rect frame) {
        // The caller's Rect object is kept, not copied, so later changes to it show up on the next
        // draw. This method does not request a redraw itself.
        this.frame = frame;
        scannerEnd = 0;
    }

    /**
     * Keeps the RGB of the color and sets its alpha to 0x20 by swapping the first two hex digits.
     * For example, opaque #E76372 gives "ffe76372", then "20e76372". This relies on the hex string
     * having eight digits, which holds for any alpha of at least 0x10.
     */
    public int shadeColor(int color) {
        String hex = Integer.toHexString(color);
        String result = "20" + hex.substring(2);
        return Integer.valueOf(result, 16);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a frame the method returns before postInvalidateDelayed, so no redraw loop
        // starts until the view is invalidated again.
        Rect frame = this.frame;
        if (frame == null) {
            return;
        }
        // Both bounds are taken from the frame only while one of them is zero. setFrame zeroes
        // scannerEnd, so a new frame gives new bounds.
        if (scannerStart == 0 || scannerEnd == 0) {
            scannerStart = frame.top;
            scannerEnd = frame.bottom;
        }

        int width = getWidth();
        int height = getHeight();

        // 绘制取景框外的背景
        drawExterior(canvas, this.frame, width, height);

        // Seeds the slide position from the frame top once, on the first draw that has a frame.
        if (!isFirst) {
            isFirst = true;
            slideTop = this.frame.top;
        }

        // 使之外层的背景是透明的
        paint.setColor(0x00000000);
        canvas.drawRect(0, 0, width, this.frame.top, paint);
        canvas.drawRect(0, this.frame.top, this.frame.left, this.frame.bottom + 1, paint);
        canvas.drawRect(this.frame.right + 1, this.frame.top, width, this.frame.bottom + 1, paint);
        canvas.drawRect(0, this.frame.bottom + 1, width, height, paint);

        // 绘制取景内的边线
        paint.setColor(0xFFFFFFFF);
        // The four border bars lie inside the frame, each borderThickness thick.
        canvas.drawRect(
                this.frame.left,//left
                this.frame.top,//top
                this.frame.left + this.borderThickness,//right
                this.frame.bottom,//bottom
                paint);//左
        canvas.drawRect(
                this.frame.left,//left
                this.frame.top,//top
                this.frame.right,//right
                this.frame.top + this.borderThickness,//bottom
                paint);//上
        canvas.drawRect(
                this.frame.right - this.borderThickness,//left
                this.frame.top,//top
                this.frame.right,//right
                this.frame.bottom,//bottom
                paint);//右
        canvas.drawRect(
                this.frame.left,//left
                this.frame.bottom - this.borderThickness,//top
                this.frame.right,//right
                this.frame.bottom,//bottom
                paint);//下

        //绘制取景框四角
        paint.setColor(0xFF65E102);
        // Each bracket is two rectangles: a vertical arm outside the left or right edge and a
        // horizontal arm above or below the frame. With margin 0, thickness 1 and length 26 px,
        // and a frame at left 100 and top 200, the top-left arms span x 99 to 100, y 200 to 226,
        // and x 99 to 125, y 199 to 200.
        canvas.drawRect(
                this.frame.left - this.CORNER_MARGIN - this.CORNER_FAT,
                this.frame.top - this.CORNER_MARGIN,
                this.frame.left - this.CORNER_MARGIN,
                this.frame.top - this.CORNER_MARGIN + this.CORNER_TALL,
                paint);//左上
        canvas.drawRect(
                this.frame.left - this.CORNER_MARGIN - this.CORNER_FAT,
                this.frame.top - this.CORNER_MARGIN - this.CORNER_FAT,
                this.frame.left - this.CORNER_MARGIN - this.CORNER_FAT + this.CORNER_TALL,
                this.frame.top - this.CORNER_MARGIN,
                paint);//左上
        canvas.drawRect(
                this.frame.right + this.CORNER_MARGIN,
                this.frame.top - this.CORNER_MARGIN,
                this.frame.right + this.CORNER_MARGIN + this.CORNER_FAT,
                this.frame.top - this.CORNER_MARGIN + this.CORNER_TALL,
                paint);//右上
        canvas.drawRect(
                this.frame.right + this.CORNER_MARGIN + this.CORNER_FAT - this.CORNER_TALL,
                this.frame.top - this.CORNER_MARGIN - this.CORNER_FAT,
                this.frame.right + this.CORNER_MARGIN + this.CORNER_FAT,
                this.frame.top - this.CORNER_MARGIN,
                paint);//右上
        canvas.drawRect(
                this.frame.left - this.CORNER_MARGIN - this.CORNER_FAT,
                this.frame.bottom + this.CORNER_MARGIN - this.CORNER_TALL,
                this.frame.left - this.CORNER_MARGIN,
                this.frame.bottom + this.CORNER_MARGIN,
                paint);//左下
        canvas.drawRect(
                this.frame.left - this.CORNER_MARGIN - this.CORNER_FAT,
                this.frame.bottom + this.CORNER_MARGIN,
                this.frame.left - this.CORNER_MARGIN - this.CORNER_FAT + this.CORNER_TALL,
                this.frame.bottom + this.CORNER_MARGIN + this.CORNER_FAT,
                paint);//左下
        canvas.drawRect(
                this.frame.right + this.CORNER_MARGIN,
                this.frame.bottom + this.CORNER_MARGIN - this.CORNER_TALL,
                this.frame.right + this.CORNER_MARGIN + this.CORNER_FAT,
                this.frame.bottom + this.CORNER_MARGIN,
                paint);//右下
        canvas.drawRect(
                this.frame.right + this.CORNER_MARGIN + this.CORNER_FAT - this.CORNER_TALL,
                this.frame.bottom + this.CORNER_MARGIN,
                this.frame.right + this.CORNER_MARGIN + this.CORNER_FAT,
                this.frame.bottom + this.CORNER_MARGIN + this.CORNER_FAT,
                paint);//右下

        // 更新滑动位置
        this.slideTop += 3;
        // Wraps back to the frame top once the position is within 20 px of the frame bottom.
        if (this.slideTop >= this.frame.bottom - 20) {
            this.slideTop = this.frame.top;
        }

        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(this.hintTextSize);
        // The hint string is read from resources and measured on every draw, using the hint text
        // size set just above.
        String text = getResources().getString(R.string.zx_layout_focus_qrcode);
        float textWidth = paint.measureText(text);
        // The hint is centered across the whole view width, with its baseline hintTextGap above
        // the frame top.
        float x = (width - textWidth) / 2;
        float y = this.frame.top - this.hintTextGap;
        canvas.drawText(text, x, y, paint);

        // Both sets are read before the swap, so the last-points check below sees the set from the
        // previous draw.
        Collection<ResultPoint> currentPossible = possibleResultPoints;
        Collection<ResultPoint> currentLast = lastPossibleResultPoints;
        // When non-empty, the current set itself is kept as the last set, not a copy, and a new
        // set takes the next points. When empty, the last set is cleared.
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            possibleResultPoints = new HashSet<>(5);
            lastPossibleResultPoints = currentPossible;
            paint.setAlpha(OPAQUE);
            paint.setColor(resultPointColor);
        }
        if (currentLast != null) {
            paint.setAlpha(OPAQUE / 2);
            paint.setColor(resultPointColor);
        }
        //画扫描线
        drawLaserScanner(canvas, frame);
        //延迟重绘
        postInvalidateDelayed(
                10,
                frame.left,
                frame.top,
                frame.right,
                frame.bottom
        );
    }

    /**
     * Adds a possible result point
     *
     * @param point the point to add
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Adds to whichever set is current. Since it is a HashSet, points that are equal by
        // ResultPoint.equals are kept only once until the next draw swaps the set out.
        possibleResultPoints.add(point);
    }

}
