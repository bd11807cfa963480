/*
 * Shows the signed-in user's name and portrait, and lets the user pick a new portrait image. On
 * first display the portrait URL is fetched from the account service, then DownloadTask loads the
 * image on a background thread and onStop cancels that task. A picked image comes back through
 * onActivityResult, where a second background task scales it to 160 by 160 and re-encodes it as
 * JPEG until it fits UPLOAD_IMAGE_MAX_SIZE bytes. Both tasks share the single progressDialog
 * field, which dismissDialog closes.
 */
package com.baidu.sapi2.demo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.demo.TitleActivity;
import com.baidu.sapi2.demo.standard.R;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.utils.SapiUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用户个人信息页面
 */
public class UserProfileActivity extends TitleActivity {
    /**
     * Held so onStop can cancel an in-flight portrait download; only the latest task started by
     * getPortrait is kept here.
     */
    private AsyncTask<String, Void, Bitmap> downloadTask;

    /**
     * 头像图像
     */
    private ImageView portraitImage;

    /**
     * Empty until the user-info request returns a portrait address; once set, getPortrait
     * downloads directly instead of asking the account service again.
     */
    private String portraitUrl;

    /**
     * Shared by the download and upload tasks; each ProgressDialog.show overwrites the reference,
     * so dismissDialog reaches only the most recently shown dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * 用户名
     */
    private TextView usernameText;

    /**
     * 上传的图片的最大大小
     */
    private static final int UPLOAD_IMAGE_MAX_SIZE = 104857;

    /**
     * Request code for the image picker; onActivityResult only processes a picked image when this
     * code comes back with RESULT_OK and non-null extras.
     */
    private static final int REQUEST_PICK_IMAGE = 1001;
    private static final int REQUEST_FILL_USERNAME = 1002;

    /**
     * Fixed target size for uploaded portraits; scaleBitmap forces both dimensions, so a
     * non-square picture is stretched, e.g. 320x240 becomes 160x160.
     */
    public static final int UPLOAD_IMAGE_WIDTH = 160;
    public static final int UPLOAD_IMAGE_HEIGHT = 160;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_user_profile);

        // setupViews looks up the title, the rows and the image views by id, so the layout must be
        // set before it runs.
        setupViews();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.baidu.sapi2.demo.TitleActivity#setupViews()
     */
    @Override
    protected void setupViews() {
        super.setupViews();

        setBtnText(R.string.sapi_back, R.string.sapi_back);
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_user_profile_title_label);

        View portraitLay = findViewById(R.id.user_profile_portrait_li);
        View usernameLay = findViewById(R.id.user_profile_username_li);

        portraitLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result returns to onActivityResult under REQUEST_PICK_IMAGE.
                startActivityForResult(new Intent(UserProfileActivity.this, ImagePickerActivity.class),
                        REQUEST_PICK_IMAGE);
            }
        });

        usernameLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        usernameText = (TextView) findViewById(R.id.sapi_username);
        portraitImage = (ImageView) findViewById(R.id.sapi_portrait);

        // Runs once per creation; unlike the username, which onResume refreshes, the portrait is
        // not reloaded on resume.
        getPortrait();
    }

    /**
     * Two-step lookup: with no URL yet it asks the account service for the user's info and, on
     * success, stores the HTTPS portrait URL and calls itself again, which then takes the download
     * branch. If the result has no portrait URL, nothing further happens and the image keeps its
     * layout default.
     */
    private void getPortrait() {
        if (!TextUtils.isEmpty(portraitUrl)) {
            downloadTask = new DownloadTask().execute(portraitUrl);
        } else {
            // The bduss token is read from the current session, so a logged-in session must exist
            // when this runs.
            SapiAccount account = SapiAccountManager.getInstance().getSession();
            SapiAccountManager.getInstance().getAccountService().getUserInfo(
                    new GetUserInfoCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(GetUserInfoResult result) {
                            // The emptiness check keeps the recursive call from looping straight
                            // back into another user-info request.
                            if (!TextUtils.isEmpty(result.portraitHttps)) {
                                portraitUrl = result.portraitHttps;
                                getPortrait();
                            }
                        }

                        @Override
                        public void onBdussExpired(GetUserInfoResult result) {
                            // An expired login only shows the server's message; no retry or new
                            // login is started here.
                            Toast.makeText(UserProfileActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(GetUserInfoResult result) {
                            // The failure toast shows the result message followed by the numeric
                            // result code in parentheses.
                            Toast.makeText(UserProfileActivity.this,
                                    String.format("%s(%d)", result.getResultMsg(), result.getResultCode()),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {

                        }
                    }, account.bduss);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume so the label follows the current session; an empty username leaves
        // the previous text in place.
        String username = SapiAccountManager.getInstance().getSession().username;
        if (!TextUtils.isEmpty(username)) {
            usernameText.setText(username);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.baidu.sapi2.demo.TitleActivity#onLeftBtnClick()
     */
    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();

        finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Cancelling with interruption lets a blocked network read end early; the reference stays
        // set, and cancelling an already finished task simply returns false.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        dismissDialog();
    }

    private void dismissDialog() {
        // Dismisses only while the activity is not finishing; the reference is kept afterwards, so
        // repeated calls target the same dialog again.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 下载图像
     */
    private class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // Without an active network the task cancels itself before any background work;
            // AsyncTask then delivers onCancelled instead of onPostExecute, so no download-failed
            // toast follows.
            if (!SapiUtils.hasActiveNetwork(UserProfileActivity.this)) {
                Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_no_network, Toast.LENGTH_SHORT)
                        .show();
                cancel(true);
            } else if (!UserProfileActivity.this.isFinishing()) {
                progressDialog = ProgressDialog.show(UserProfileActivity.this,
                        null,
                        getString(R.string.sapi_user_profile_downloading),
                        true);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            // getPortrait passes exactly one URL; an empty argument list yields null, which
            // onPostExecute reports as a failed download.
            if (params.length == 0) {
                return null;
            }

            String imageUrl = params[0];
            HttpURLConnection connection = null;
            Bitmap bitmap = null;

            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null when the response cannot be decoded as an image, which
                // is then handled like a network error.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
            }

            // IOException is caught and ignored above, so every failure reaches the UI only as a
            // null bitmap.
            return bitmap;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread: the view is cleared, given the new bitmap and redrawn.
            if (result != null) {
                portraitImage.setImageBitmap(null);
                portraitImage.setImageBitmap(result);
                portraitImage.invalidate();
            } else {
                Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_download_failed, Toast.LENGTH_SHORT)
                        .show();
            }

            // The dialog is closed on both success and failure.
            dismissDialog();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker must return RESULT_OK with extras; cancelled or empty results are ignored
        // without any message.
        if (requestCode == REQUEST_PICK_IMAGE && data != null && resultCode == Activity.RESULT_OK
                && data.getExtras() != null) {
            new AsyncTask<Void, Void, byte[]>() {
                @Override
                protected void onPreExecute() {
                    if (!isFinishing()) {
                        progressDialog =
                                ProgressDialog.show(UserProfileActivity.this,
                                        null,
                                        getString(R.string.sapi_user_profile_uploading),
                                        true);
                    }
                }

                @Override
                protected byte[] doInBackground(Void... params) {
                    // Expects the picked bitmap under the "data" extra; if it is missing, null is
                    // returned and the failure toast below appears.
                    Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");

                    if (bitmap != null) {
                        // Scaling and then compressing recycles both the picked bitmap and the
                        // scaled copy, so neither may be used after these calls.
                        bitmap = scaleBitmap(bitmap);

                        return compressBitmap(bitmap);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(byte[] result) {
                    // Closed first so the toast below is not shown behind the uploading dialog.
                    dismissDialog();

                    if (result != null) {
                        SapiAccount session = SapiAccountManager.getInstance().getSession();
                    } else {
                        Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_failed_pick_portrait,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }

        // On a successful username result, the session's display name is appended to the success
        // text.
        if (requestCode == REQUEST_FILL_USERNAME && resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, getString(R.string.sapi_user_profile_fill_username_success) + SapiAccountManager.getInstance().getSession().displayname, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 缩放图像
     *
     * @param src
     * @return
     */
    private Bitmap scaleBitmap(Bitmap src) {
        // createScaledBitmap can return the source itself when it already has the target size;
        // recycling only a distinct source keeps the returned bitmap usable.
        Bitmap scaledImage = Bitmap.createScaledBitmap(src, UPLOAD_IMAGE_WIDTH, UPLOAD_IMAGE_HEIGHT, true);

        if (scaledImage != src) {
            recycleBitmap(src);
        }

        return scaledImage;
    }

    /**
     * 压缩图像，确保大小低于限定值
     *
     * @param src
     * @return
     */
    private byte[] compressBitmap(Bitmap src) {
        // Encodes at full JPEG quality, then halves the quality while the output exceeds the
        // limit: 100, 50, 25, 12, 6, 3, 1, 0, so there are at most seven re-encodes. Once quality
        // reaches 0 the loop stops even if the bytes are still over the limit.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        src.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

        // 如果太大则降低压缩质量
        while (outputStream.toByteArray().length > UPLOAD_IMAGE_MAX_SIZE && quality > 0) {
            quality /= 2;
            // reset discards the previous attempt so the buffer holds only the newest encoding.
            outputStream.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }

        // The source is recycled here, so callers must not use it after compressing.
        recycleBitmap(src);

        return outputStream.toByteArray();
    }

    /**
     * 回收bitmap
     *
     * @param bitmap
     */
    private void recycleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so a second call on the same bitmap does
        // nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
