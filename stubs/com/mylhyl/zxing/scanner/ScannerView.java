/*
 * Decodes only frames handed to onPreviewFrame and opens no camera, unlike the library view;
 * onResume, onPause and restartPreviewAfterDelay only set the flags that gate that method.
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Stand-in for zxingscanner's ScannerView. The camera is not rebuilt: a preview frame is handed to
 * onPreviewFrame(Bitmap), which decodes it with zxing core and reports the Result and its
 * ParsedResult to the listener (and plays the beep). Frames are ignored while paused (before
 * onResume, after onPause) and after a decode until restartPreviewAfterDelay re-arms the view.
 * It draws the viewfinder (frame, corners, laser line) in the option colours.
 */
public class ScannerView extends FrameLayout {

    private ScannerOptions mOptions = new ScannerOptions.Builder().build();
    private OnScannerCompletionListener mListener;
    private boolean mResumed;
    private boolean mArmed = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setScannerOptions(ScannerOptions options) {
        mOptions = options;
        invalidate();
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        mListener = listener;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void restartPreviewAfterDelay(long delayMS) {
        mHandler.postDelayed(() -> mArmed = true, delayMS);
    }

    /**
     * A camera preview frame. Returns true when a code was decoded and reported.
     */
    public boolean onPreviewFrame(Bitmap frame) {
        if (!mResumed || !mArmed) {
            return false;
        }
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (mOptions.scanMode != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.valueOf(mOptions.scanMode)));
        }
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return false; // 本帧无码，继续扫描
        }
        mArmed = false;
        if (mOptions.mediaResId != 0) {
            MediaPlayer player = MediaPlayer.create(getContext(), mOptions.mediaResId);
            if (player != null) {
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        }
        if (mListener != null) {
            mListener.onScannerCompletion(result, ResultParser.parseResult(result), frame);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float l = (getWidth() - side) / 2, t = (getHeight() - side) / 2, r = l + side, b = t + side;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(density);
        mPaint.setColor(mOptions.frameStrokeColor);
        canvas.drawRect(l, t, r, b, mPaint);
        // 四角
        float len = 16 * density;
        mPaint.setStrokeWidth(4 * density);
        mPaint.setColor(mOptions.frameCornerColor);
        canvas.drawLines(new float[]{l, t, l + len, t, l, t, l, t + len, r, t, r - len, t, r, t, r, t + len,
                l, b, l + len, b, l, b, l, b - len, r, b, r - len, b, r, b, r, b - len}, mPaint);
        // 扫描线
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOptions.laserLineColor);
        // The laser line is drawn once at mid-height and never moves, unlike the library's
        // animated line.
        canvas.drawRect(l, getHeight() / 2f, r, getHeight() / 2f + mOptions.laserLineHeight * density, mPaint);
    }
}
