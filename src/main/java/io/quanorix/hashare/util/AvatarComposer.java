/*
 * Builds a round group avatar from a list of entries. Each entry is either a Bitmap, drawn scaled
 * into a region, or a String, drawn as white text on a coloured block. compose first stores the
 * canvas size in static fields that both draw helpers read, so the helpers give meaningful results
 * only inside a compose call. It then paints an opaque circle and places the entries by count: one
 * fills the canvas, two take the left and right halves, three take the left half plus the two
 * right quarters, and four take the four quarters.
 */
package io.quanorix.hashare.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

public class AvatarComposer {
    /*
     1*2格式
         __________________
        |        |         |
        |        |         |
        |        |         |
        |        |         |
        |        |         |
        |________|_________|
*/

    private static int canvasWidth;  //画布宽度，也是返回的bitmap宽度
    private static int canvasHeight; //画布高度，也是返回的bitmap高度

    /**
     * Region codes that compose passes to the helpers. REGION_FALLBACK has the same value 0 as
     * REGION_FULL, so both helpers treat it as the whole canvas.
     */
    private static final int REGION_FULL = 0;       //充满整个画布的区域，单头像
    private static final int REGION_LEFT_CENTER = 1; //左中
    private static final int REGION_RIGHT_CENTER = 2; //右中
    private static final int REGION_TOP_LEFT = 3; //左上
    private static final int REGION_BOTTOM_LEFT = 4; //左下
    private static final int REGION_TOP_RIGHT = 5; //右上
    private static final int REGION_BOTTOM_RIGHT = 6; //右下
    private static final int REGION_FALLBACK = 0; //空区域，放置兜底图片


    public static Bitmap compose(List<Object> list, int width, int height) {
        canvasWidth = width;
        canvasHeight = height;

        /*第一步：准备圆形头像画布*/
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        // The circle is centred on the canvas and its radius is half the width. For width 100 and
        // height 120 it spans rows 10 to 110, so the top and bottom bands stay transparent.
        path.addCircle(width/2, height/2, width/2, Path.Direction.CCW);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // This black circle becomes the mask. Image and background draws below use SRC_IN, which
        // keeps new pixels only where the circle already has alpha, and that gives the round clip.
        canvas.drawPath(path, paint);

        /*第二步：根据数量进行填充*/
        switch (list.size()) {
            // An entry that is neither a Bitmap nor a String draws nothing, so its region stays as
            // the black circle. Text backgrounds take a fixed colour by list index, not by region.
            case 1:
                if (list.get(0) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(0), REGION_FULL);
                } else if (list.get(0) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(0), "#ff0000", REGION_FULL);
                }
                break;
            case 2:
                if (list.get(0) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(0), REGION_LEFT_CENTER);
                } else if (list.get(0) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(0), "#ff0000", REGION_LEFT_CENTER);
                }
                if (list.get(1) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(1), REGION_RIGHT_CENTER);
                } else if (list.get(1) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(1), "#00ff00", REGION_RIGHT_CENTER);
                }
                break;
            // With three entries, the first takes the left half as a centre strip and the other
            // two share the right side as quarters.
            case 3:
                if (list.get(0) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(0), REGION_LEFT_CENTER);
                } else if (list.get(0) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(0), "#ff0000", REGION_LEFT_CENTER);
                }
                if (list.get(1) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(1), REGION_TOP_RIGHT);
                } else if (list.get(1) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(1), "#00ff00", REGION_TOP_RIGHT);
                }
                if (list.get(2) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(2), REGION_BOTTOM_RIGHT);
                } else if (list.get(2) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(2), "#0000ff", REGION_BOTTOM_RIGHT);
                }
                break;
            case 4:
                if (list.get(0) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(0), REGION_TOP_LEFT);
                } else if (list.get(0) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(0), "#ff0000", REGION_TOP_LEFT);
                }
                if (list.get(1) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(1), REGION_BOTTOM_LEFT);
                } else if (list.get(1) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(1), "#00ff00", REGION_BOTTOM_LEFT);
                }
                if (list.get(2) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(2), REGION_TOP_RIGHT);
                } else if (list.get(2) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(2), "#0000ff", REGION_TOP_RIGHT);
                }
                if (list.get(3) instanceof Bitmap) {
                    drawImageRegion(canvas, (Bitmap) list.get(3), REGION_BOTTOM_RIGHT);
                } else if (list.get(3) instanceof String) {
                    drawTextRegion(canvas, (String) list.get(3), "#009999", REGION_BOTTOM_RIGHT);
                }
            // Case 4 falls through to here and only breaks. An empty list, or one with more than
            // four entries, returns the bare circle.
            default:
                break;
        }
        return output;
    }



    /*传有头像的region*/
    private static void drawImageRegion(Canvas canvas, Bitmap bitmap, int region) {
        /*画布准备*/
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The same SRC_IN mask is used for every region, so parts of a bitmap outside the circle
        // are dropped.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        /*裁剪bitmap并绘制bitmap*/
        if (region == REGION_FULL) {
            // The bitmap is stretched to the canvas size without filtering and is not cropped, so
            // a non-square source loses its aspect ratio.
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, canvasWidth, canvasHeight, false), 0, 0, paint);
        } else if (region == REGION_LEFT_CENTER) {
            // For a half, the bitmap is first stretched to the whole canvas and then its middle
            // strip is cut out, so the centre of the picture fills the half. With width 200, the
            // strip runs from x 50 and is 100 wide, and it is drawn at x 0 here or at x 100 for
            // the right half.
            canvas.drawBitmap(Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, canvasWidth, canvasHeight, false), canvasWidth/4 + 0, 0, canvasWidth/2 - 0 , canvasHeight), 0, 0, paint);
        } else if (region == REGION_RIGHT_CENTER) {
            canvas.drawBitmap(Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, canvasWidth, canvasHeight, false), canvasWidth/4 + 0, 0, canvasWidth/2 - 0 , canvasHeight), canvasWidth/2 + 0, 0, paint);
        } else if (region == REGION_TOP_LEFT) {
            // For a quarter, the whole bitmap is squashed to half width and half height and placed
            // at that corner. Nothing is cut away.
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, canvasWidth/2 - 0 , canvasHeight/2 - 0, false), 0, 0, paint);
        } else if (region == REGION_BOTTOM_LEFT) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, canvasWidth/2 - 0 , canvasHeight/2 - 0, false), 0, canvasHeight/2 + 0, paint);
        } else if (region == REGION_TOP_RIGHT) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, canvasWidth/2 - 0 , canvasHeight/2 - 0, false), canvasWidth/2 + 0, 0, paint);
        } else if (region == REGION_BOTTOM_RIGHT) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, canvasWidth/2 - 0 , canvasHeight/2 - 0, false), canvasWidth/2 + 0, canvasHeight/2 + 0, paint);
        }
    }

    /*传没有头像（纯文字）的region*/
    private static void drawTextRegion(Canvas canvas, String str, String color, int region) {
        //1、区域性纯色背景绘制  2、文字绘制
        float rectLeftTopX = 0.0f;
        float rectLeftTopY = 0.0f;
        float rectRightBottomX = 0.0f;
        float rectRightBottomY = 0.0f;
        // These defaults apply only when region matches none of the codes. In that case a
        // zero-size rectangle is drawn and the text sits at the origin.
        float textSize = 50.0f;
        float textWidth = 0.0f;
        Paint rectPaint = new Paint();
        //设置矩形背景颜色
        rectPaint.setColor(Color.parseColor(color));
        rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The background rectangle covers the region. Text size is half the canvas width for the
        // full region and a quarter for every other region, so width 200 gives 100 px or 50 px.
        if (region == REGION_FULL) {
            rectLeftTopX = 0.0f;
            rectLeftTopY = 0.0f;
            rectRightBottomX = canvasWidth;
            rectRightBottomY = canvasHeight;
            textSize = canvasWidth/2;
        } else if (region == REGION_LEFT_CENTER) {
            rectLeftTopX = 0.0f;
            rectLeftTopY = 0.0f;
            rectRightBottomX = canvasWidth/2 + 0;
            rectRightBottomY = canvasHeight;
            textSize = canvasWidth/4;
        } else if (region == REGION_RIGHT_CENTER) {
            rectLeftTopX = canvasWidth/2 + 0;
            rectLeftTopY = 0.0f;
            rectRightBottomX = canvasWidth ;
            rectRightBottomY = canvasHeight;
            textSize = canvasWidth/4;
        } else if (region == REGION_TOP_LEFT) {
            rectLeftTopX = 0.0f;
            rectLeftTopY = 0.0f;
            rectRightBottomX = canvasWidth/2 + 0 ;
            rectRightBottomY = canvasHeight/2 + 0;
            textSize = canvasWidth/4;
        } else if (region == REGION_BOTTOM_LEFT) {
            rectLeftTopX = 0.0f;
            rectLeftTopY = canvasHeight/2 + 0;
            rectRightBottomX = canvasWidth/2 + 0 ;
            rectRightBottomY = canvasHeight;
            textSize = canvasWidth/4;
        } else if (region == REGION_TOP_RIGHT) {
            rectLeftTopX = canvasWidth/2 + 0;
            rectLeftTopY = 0.0f;
            rectRightBottomX = canvasWidth ;
            rectRightBottomY = canvasHeight/2 + 0;
            textSize = canvasWidth/4;
        } else if (region == REGION_BOTTOM_RIGHT) {
            rectLeftTopX = canvasWidth/2 + 0;
            rectLeftTopY = canvasHeight/2 + 0;
            rectRightBottomX = canvasWidth;
            rectRightBottomY = canvasHeight;
            textSize = canvasWidth/4;
        }
        canvas.drawRect(rectLeftTopX, rectLeftTopY, rectRightBottomX, rectRightBottomY, rectPaint);


        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // In these metrics top is negative and bottom is positive, both measured from the
        // baseline.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        if (region == REGION_FULL) {
            textWidth = canvasWidth/2;
            // From here rectLeftTopY holds the text baseline and textWidth holds its x centre,
            // because the paint is centre-aligned. The baseline is the region's middle minus the
            // average of top and bottom, which centres the glyph box. For example, height 200, top
            // -80 and bottom 20 give 100 + 40 - 10 = 130.
            rectLeftTopY = canvasHeight/2 - top/2 - bottom/2;
        } else if (region == REGION_LEFT_CENTER) {
            textWidth = canvasWidth/4 + 0;
            rectLeftTopY = canvasHeight/2 - top/2 - bottom/2;
        } else if (region == REGION_RIGHT_CENTER) {
            // The integer arithmetic divides before multiplying, so width 202 gives an x of 150,
            // not 151.5.
            textWidth = canvasWidth/4*3 + 0;
            rectLeftTopY = canvasHeight/2 - top/2 - bottom/2;
        } else if (region == REGION_TOP_LEFT) {
            textWidth = canvasWidth/4 + 0;
            rectLeftTopY = canvasHeight/4 - top/2 - bottom/2;
        } else if (region == REGION_BOTTOM_LEFT) {
            textWidth = canvasWidth/4 + 0;
            rectLeftTopY = canvasHeight/4*3 - top/2 - bottom/2;
        } else if (region == REGION_TOP_RIGHT) {
            textWidth = canvasWidth/4*3 + 0;
            rectLeftTopY = canvasHeight/4 - top/2 - bottom/2;
        } else if (region == REGION_BOTTOM_RIGHT) {
            textWidth = canvasWidth/4*3 + 0;
            rectLeftTopY = canvasHeight/4*3 - top/2 - bottom/2;
        }

        //写文字
        canvas.drawText(str, textWidth, rectLeftTopY, textPaint);
    }
}
