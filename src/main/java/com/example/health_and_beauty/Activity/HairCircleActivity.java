/*
 * Lets the user write a circle post of text plus up to five pictures and send it to the server.
 * Pictures come from the camera or the gallery through a small dialog. Each result is compressed
 * by CancleOrderActivity.saveBitmap, previewed in the next free slot, and uploaded at once; the
 * upload reply appends the server path to picStr. Pressing send starts a background Runnable that
 * posts uid, text, the comma-joined paths and apikey, then toasts the reply on the UI thread and
 * closes the screen on status "1". Only uploads whose replies have already arrived when send is
 * pressed are in picStr, so only those are posted.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发圈子：文字 + 最多5张图片
 */
public class HairCircleActivity extends Activity implements View.OnClickListener {

    LinearLayout backLinearLayout;
    EditText contentEditText;
    ImageView addPhotoImageView;
    ImageView sendImageView;
    /**
     * Preview slots are filled in order, and i is the next free index. Once all five are filled,
     * further pictures are still uploaded but are not shown.
     */
    private ImageView[] imageViews = new ImageView[5];

    /**
     * Request code for the camera. onActivityResult uses it to read the picture back from
     * mFilePath.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    /**
     * Request code for the gallery. onActivityResult uses it to turn the returned Uri into a file
     * path.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * Fixed path on external storage where the camera writes its output. Every capture overwrites
     * the same file.
     */
    private String mFilePath;
    SharedPreferences preferences;
    /**
     * path and message hold the last upload reply. onFailure reuses message for its toast, so it
     * shows the text of an earlier reply, not of the failure.
     */
    String uid, apikey, path, message;
    DomainName domainName = new DomainName();
    /**
     * Server paths of the uploaded images, each followed by a comma.
     */
    String picStr = "";
    /**
     * Count of images shown so far.
     */
    int i = 0;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hair_circle);

        // Both values default to null when no login has been stored in the "user" preferences.
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        uid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        contentEditText = (EditText) findViewById(R.id.hair_circle_content_edit);
        addPhotoImageView = (ImageView) findViewById(R.id.hair_circle_add_photo_image);
        sendImageView = (ImageView) findViewById(R.id.hair_circle_send_image);
        imageViews[0] = (ImageView) findViewById(R.id.iv_img1);
        imageViews[1] = (ImageView) findViewById(R.id.iv_img2);
        imageViews[2] = (ImageView) findViewById(R.id.iv_img3);
        imageViews[3] = (ImageView) findViewById(R.id.iv_img4);
        imageViews[4] = (ImageView) findViewById(R.id.iv_img5);
        backLinearLayout.setOnClickListener(this);
        addPhotoImageView.setOnClickListener(this);
        sendImageView.setOnClickListener(this);
        mFilePath = Environment.getExternalStorageDirectory().getPath() + "/photo.png";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.hair_circle_add_photo_image:
                startHeadDialog();
                break;
            case R.id.hair_circle_send_image:
                // The post runs on a new thread because DefaultHttpClient blocks, and Android
                // forbids network calls on the main thread. Each tap starts another thread.
                new Thread(runnable).start();//发布
                break;
            default:
                break;
        }
    }

    // 拍照 / 相册 对话框
    private void startHeadDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_headview, null);
        LinearLayout photoImageView = (LinearLayout) layout.findViewById(R.id.photo_iv);
        LinearLayout pictureImageView = (LinearLayout) layout.findViewById(R.id.picture_iv);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // show() returns the dialog, so both choice handlers below can dismiss it after acting.
        final AlertDialog dialog = builder.show();
        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is offered only when external storage is mounted, because its output
                // file lives there.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断是否有内存卡
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full image to mFilePath. The result
                    // handler therefore reads that file instead of the returned Intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
                    startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                } else {
                    Toast.makeText(HairCircleActivity.this, "内存卡不存在", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        pictureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or gallery result skips all processing.
        if (resultCode == RESULT_OK) {
            String pathUrl = null;
            if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
                pathUrl = mFilePath;
            } else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                // The gallery returns a content Uri. Querying its DATA column turns it into a file
                // path that saveBitmap can read; a null or empty cursor leaves pathUrl null, and
                // then nothing happens.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    pathUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    cursor.close();
                }
            }
            if (pathUrl != null) {
                // A file name from the current time to the second: 14 digits, in 12-hour form
                // because of hh.
                String tempName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
                // 压缩后上传
                String my_filepath = CancleOrderActivity.saveBitmap(pathUrl, tempName);
                Bitmap bitmap = BitmapFactory.decodeFile(my_filepath);
                // The i < 5 check keeps the index inside imageViews. A file that fails to decode
                // gets no preview.
                if (bitmap != null && i < 5) {
                    imageViews[i].setImageBitmap(bitmap);
                    i++;
                }
                // The upload runs whether or not a preview slot was free.
                GetFile(new File(my_filepath));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //上传图片
    public void GetFile(File file) {
        String url = domainName.domainName + domainName.controller + "&a=photo_sub";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Replies slower than 8000 ms are handled as failures.
        client.setResponseTimeout(8000);
        try {
            params.put("apikey", apikey);
            params.put("upfile", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Indeterminate progress dialog, closed in both onSuccess and onFailure.
        progressDialog = ProgressDialog.show(this, "请稍等...", "图片正在上传...", true);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    message = response.getString("message");
                    // The reply must carry a data array whose first element has path. Each success
                    // appends "path,", so two uploads give "a,b,".
                    path = response.getJSONArray("data").getJSONObject(0).getString("path");
                    picStr += path + ",";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the dialog also closes when the reply fails to
                // parse.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(HairCircleActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the text and the uploaded photo paths. Status "1" closes the screen; the circle tab
     * reloads page 1 when it resumes.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=user_life_circle_add");
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("uid", uid));
                list.add(new BasicNameValuePair("content", contentEditText.getText().toString()));
                // 去掉最后的逗号
                String photolist = picStr.endsWith(",") ? picStr.substring(0, picStr.length() - 1) : picStr;
                list.add(new BasicNameValuePair("photolist", photolist));
                list.add(new BasicNameValuePair("apikey", apikey));
                // UTF-8 so that Chinese text in the content survives form encoding.
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only HTTP 200 is handled. Any other status ends without a toast or other
                // feedback.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String res = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    String status = "";
                    String msg = "";
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // If parsing fails, status stays "" and msg stays "". The toast is then
                        // empty and the screen stays open.
                        status = jsonObject.getString("status");
                        msg = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final String fStatus = status;
                    final String fMsg = msg;
                    // Toasts and finish() must run on the main thread, so the result is handed
                    // back there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HairCircleActivity.this, fMsg, Toast.LENGTH_SHORT).show();
                            // trim() accepts a status such as " 1" with surrounding whitespace.
                            if ("1".equals(fStatus.trim())) {
                                finish();
                            }
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
