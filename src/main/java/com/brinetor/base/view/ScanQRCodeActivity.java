/*
 * Turns the first usable QR scan into a QR-login handoff. onCreate makes this activity the camera
 * reader's read listener and starts a looping scan-line animation. Each decoded frame then arrives
 * in onQRCodeRead, which parses the text as JSON into a QRLogin. When uuid and token are both
 * present, it passes the QRLogin to QRCodeLoginActivity as the serializable extra "code" and
 * closes itself. The camera runs only between onResume and onPause.
 */
package com.brinetor.base.view;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinetor.base.R;
import com.brinetor.base.model.QRLogin;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.Gson;

public class ScanQRCodeActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {

    private View backButton;
    private ImageView scannerView;

    /**
     * Set once a frame is being handled, so that later frames delivered while the camera keeps
     * running are ignored; it is cleared again only when parsing throws.
     */
    private boolean resultHandled;
    private QRCodeReaderView qrCodeReaderView;
    private Gson gson;

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        if(!resultHandled) {
            resultHandled = true;
            try {
                QRLogin qrLogin = gson.fromJson(text, QRLogin.class);
                // A parse that yields null or lacks uuid or token is final: the flag stays set, a
                // toast reports the bad code and the activity closes instead of scanning again.
                if(qrLogin == null || TextUtils.isEmpty(qrLogin.uuid) || TextUtils.isEmpty(qrLogin.token)) {
                    Toast.makeText(this, "二维码信息有误", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Intent intent = new Intent(this, QRCodeLoginActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("code", qrLogin);
                intent.putExtras(b);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag lets the next decoded frame be tried, so text that is not
                // valid JSON keeps the scanner running rather than closing it.
                resultHandled = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        scannerView = findViewById(R.id.scanner);
        // Moves the scan line vertically from one of its own heights above its start to twenty
        // heights below, so the distance it travels scales with the image's height; each sweep
        // restarts from the top after 4000 ms.
        TranslateAnimation mAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 20f);
        mAnimation.setDuration(4000);
        // -1 equals Animation.INFINITE, so the sweep repeats for as long as the view is animating.
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        scannerView.startAnimation(mAnimation);

        gson = new Gson();

        qrCodeReaderView = findViewById(R.id.qrcodereader);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        qrCodeReaderView.setAutofocusInterval(5000);
        qrCodeReaderView.setTorchEnabled(true);
        qrCodeReaderView.k();
        qrCodeReaderView.j();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground; onResume opens it
        // again, so scanning resumes on return.
        qrCodeReaderView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        qrCodeReaderView.startCamera();
    }

}
