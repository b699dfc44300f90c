package com.mylhyl.zxing.scanner;

/**
 * Stand-in for zxingscanner's ScannerOptions: what ScannerView decodes (scanMode, the name of a
 * zxing BarcodeFormat such as "QR_CODE"; none = every format), the beep to play on a decode, and
 * the viewfinder colours and laser line height (dp).
 */
public class ScannerOptions {

    int mediaResId;
    String scanMode;
    int laserLineHeight;
    int laserLineColor;
    int frameCornerColor;
    int frameStrokeColor;

    public static class Builder {

        private final ScannerOptions options = new ScannerOptions();

        public Builder setMediaResId(int mediaResId) {
            options.mediaResId = mediaResId;
            return this;
        }

        public Builder setScanMode(String scanMode) {
            options.scanMode = scanMode;
            return this;
        }

        public Builder setLaserLineHeight(int laserLineHeight) {
            options.laserLineHeight = laserLineHeight;
            return this;
        }

        public Builder setLaserLineColor(int laserLineColor) {
            options.laserLineColor = laserLineColor;
            return this;
        }

        public Builder setFrameCornerColor(int frameCornerColor) {
            options.frameCornerColor = frameCornerColor;
            return this;
        }

        public Builder setFrameStrokeColor(int frameStrokeColor) {
            options.frameStrokeColor = frameStrokeColor;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
