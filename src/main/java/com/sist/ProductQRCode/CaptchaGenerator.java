/*
 * Draws the login screen's image code. Each getBitmap() call picks four random characters and
 * stores them in code, where they stay for comparison until the next call. It then renders them on
 * a light grey canvas with random colour, skew and offset, and crosses them with six random lines.
 * The single instance is created on first use.
 */
package com.sist.ProductQRCode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 功能：登录界面的图片验证码
 *
 * Singleton. Each getBitmap() call draws a new random code, which is kept in code until the next
 * call.
 */
public final class CaptchaGenerator
{
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();

    private static final int CODE_LENGTH = 4;

    private static final int WIDTH = 200;

    private static final int HEIGHT = 80;

    private static final int LINE_COUNT = 6;

    private static CaptchaGenerator instance = null;

    private final Random random = new Random();

    // 当前验证码
    public String code = "";

    private CaptchaGenerator()
    {
    }

    public static CaptchaGenerator getInstance()
    {
        if (instance == null)
        {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    /**
     * 生成新的验证码并画成图片
     */
    public Bitmap getBitmap()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++)
        {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // The width is split into CODE_LENGTH + 1 = 5 slots of 200 / 5 = 40 px. Character i starts
        // at 40*i + 20 plus 0 to 9 px of jitter, so the four characters start between x = 20 and x
        // = 149.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++)
        {
            paint.setColor(randomColor());
            // nextInt(11) / 10 - 0.5 gives a skew from -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2 + random.nextInt(10),
                    HEIGHT * 0.7f + random.nextInt(10), paint);
        }

        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++)
        {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
                    random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomColor()
    {
        // Keeping each channel below 160 makes every character and line darker than the 238 grey
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
