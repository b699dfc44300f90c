/*
 * QR code scanner screen. initViews configures the ScannerView for QR_CODE mode with a beep sound,
 * a 1-unit laser line and the main theme colour. The completion listener routes each scan by its
 * parsed type: text is returned to the caller under "SCAN_RESULT" with RESULT_OK, a URI opens a
 * web page through JumpHelper, and anything else is toasted. The activity finishes after every
 * scan. onResume and onPause forward to the view so it follows the activity lifecycle.
 */
package com.dz.office.functionmodel.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;

public class ScannerActivity extends TitleBaseActivity {
    //扫描
    private ScannerView scannerView;
    // 扫描结果
    private Result mLastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        setHeaderTitle("扫一扫");
        //扫描控件
        scannerView = findViewById(R.id.scannerView);
        ScannerOptions.Builder scannerBuilder = new ScannerOptions.Builder();
        scannerBuilder.setMediaResId(R.raw.weixin_beep);
        scannerBuilder.setScanMode("QR_CODE");
        scannerBuilder.setLaserLineHeight(1);
        //设置扫描线颜色
        scannerBuilder.setLaserLineColor(getResources().getColor(R.color.colorMainPrimary));
        //设置扫描框四角颜色
        scannerBuilder.setFrameCornerColor(getResources().getColor(R.color.colorMainPrimary));
        //设置扫描框线框颜色
        scannerBuilder.setFrameStrokeColor(getResources().getColor(R.color.colorMainPrimary));
        ScannerOptions scannerOptions = scannerBuilder.build();
        scannerView.setScannerOptions(scannerOptions);
    }

    @Override
    protected void initListener() {
        scannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                // A null raw result means nothing decoded. The activity finishes without calling
                // setResult, so the caller gets the default RESULT_CANCELED.
                if (rawResult == null){
                    toast("不是有效的二维码");
                    finish();
                    return;
                }
                // The parsed type chooses the branch; the casts below depend on the type matching.
                ParsedResultType rawResultType = parsedResult.getType();
                if (rawResultType == ParsedResultType.TEXT) {//文本信息
                    TextParsedResult result = (TextParsedResult)parsedResult;
                    // The launching Intent is reused as the result data, so any extras the caller
                    // sent come back alongside SCAN_RESULT.
                    Intent intent = getIntent();
                    intent.putExtra("SCAN_RESULT", result.getText());
                    setResult(RESULT_OK, intent);
                }else if (rawResultType == ParsedResultType.URI){
                    URIParsedResult result = (URIParsedResult)parsedResult;
                    // The URI branch sets no result, so a caller waiting for a result sees
                    // RESULT_CANCELED while the web page opens.
                    JumpHelper.jumpCommWeb(ScannerActivity.this,result.getURI(), -1);//网址
                }else{
                    toast("不是有效的二维码");
                }
                // Reached from all three branches, so the scanner never stays open after a
                // completed scan.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // resetStatusView can set the field to null, so each lifecycle forward checks it first.
        if (scannerView != null)
            scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (scannerView != null)
            scannerView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view reference is cleared before the base class tears the activity down.
        resetStatusView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed to restart the preview only while a previous result is held; otherwise
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            if (mLastResult != null){
                restartPreviewAfterDelay(0L);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the view to restart its preview after delayMS, then drops the activity's view reference
     * through resetStatusView.
     */
    private void restartPreviewAfterDelay(long delayMS) {
        scannerView.restartPreviewAfterDelay(delayMS);
        resetStatusView();
    }

    private void resetStatusView() {
        scannerView = null;
    }
}
