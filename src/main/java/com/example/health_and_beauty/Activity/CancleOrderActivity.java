/*
 * Lets a user file or follow an after-sales return for one order. onCreate reads the order and
 * application state from the launching intent and the user id and key from preferences, and
 * initEvents shows, fills or hides views to match. Pictures from the camera or gallery reach
 * onActivityResult, which previews them in five slots and has saveBitmap write a downsampled JPEG
 * shrunk toward 200 KB that GetFile uploads, adding each returned server path to picStr. The send
 * button posts the text and picStr, so uploads should finish first; in approved-return mode
 * runnable loads the earlier application and the button posts the courier number. The three posts
 * run on their own threads, show results as toasts on a Looper they prepare, and share judge,
 * message and ra_id with each other and with the upload callback.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.CompressImg;
import com.example.health_and_beauty.comment.Comment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *售后(退货)
 */

public class CancleOrderActivity extends Activity implements View.OnClickListener {

    /**
     * Views looked up in initView. The five iv_image views are preview slots, filled in order
     * either with local pictures through setImg or with server pictures through Glide.
     */
    LinearLayout backLinearLayout;
    EditText contentEditText;
    ImageView addPhotoImageView;
    ImageView sendImageView;
    private ImageView iv_image1,iv_image2,iv_image3,iv_image4,iv_image5;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera capture from a gallery pick.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    public static final String KEY_PHOTO_PATH = "photo_path";
    /**
     * Order and application state taken from the launching intent in onCreate. ra_pic is a
     * comma-separated list of server-relative picture paths. ra_id identifies the return
     * application; in approved-return mode the refund_apply_content reply may replace it before
     * runnable3 sends it.
     */
    private String oid,ra_content,ra_pic,ra_id,payonline,opstyle,ra_style,isFirstTo;
    /**
     * Stream over the camera output, opened and closed within the handling of a single capture
     * result.
     */
    private FileInputStream is = null;

    /**
     * Fixed file the camera writes to, so each capture overwrites the one before; saveBitmap
     * therefore writes a separate copy before upload.
     */
    private String mFilePath;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * path holds the server path from the latest upload reply. uid and apikey come from the user
     * preferences and are null when those keys were never stored.
     */
    String path, uid,apikey;

    /**
     * Most recently decoded picture, written by onActivityResult and getBitmap and read by the
     * dialog handlers and setImg.
     */
    Bitmap bitmap;

    private Intent lastIntent;
    /**
     * Local file of the latest chosen picture, handed to saveBitmap.
     */
    String pathUrl;
    /**
     * Status and message of whichever reply was parsed last. They are written from worker threads
     * and from the upload callback, so a reader cannot assume which request they belong to.
     */
    String judge,message;
    /**
     * Earlier application text from the refund_apply_content reply, set on the worker thread and
     * shown by handler.
     */
    private String reason;
    private TextView tv_waring;
    private EditText et_danhao,et_gongsi;
    private LinearLayout ll_danhao;
    private LinearLayout ll_gongsi;
    private Button btn_tui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_return);

        // Both values default to null when the user preferences lack them; they are later sent as
        // request fields.
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        uid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey",null);
        //判断订单状态
        oid = getIntent().getStringExtra("oid");
        // Any of these extras is null when the caller did not supply it. The comparisons below
        // call equals on the constant, so a null simply matches no case.
        payonline = getIntent().getStringExtra("payonline");
        opstyle = getIntent().getStringExtra("opstyle");
        ra_style = getIntent().getStringExtra("ra_style");
        isFirstTo = getIntent().getStringExtra("isFirstTo");
        ra_content = getIntent().getStringExtra("ra_content");
        ra_pic = getIntent().getStringExtra("ra_pic");
        ra_id = getIntent().getStringExtra("ra_id");
        // initView must run first, because initEvents registers listeners on the views it looks up
        // and changes their visibility.
        initView();
        initEvents();
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        contentEditText = (EditText) findViewById(R.id.hair_circle_content_edit);
        addPhotoImageView = (ImageView) findViewById(R.id.hair_circle_add_photo_image);
        sendImageView = (ImageView) findViewById(R.id.hair_circle_send_image);
        iv_image1 = (ImageView) findViewById(R.id.iv_img1);
        iv_image2 = (ImageView) findViewById(R.id.iv_img2);
        iv_image3 = (ImageView) findViewById(R.id.iv_img3);
        iv_image4 = (ImageView) findViewById(R.id.iv_img4);
        iv_image5 = (ImageView) findViewById(R.id.iv_img5);
        tv_waring = (TextView) findViewById(R.id.tv_waring);

        et_danhao = (EditText) findViewById(R.id.et_danhao);
        et_gongsi = (EditText) findViewById(R.id.et_gongsi);
        ll_danhao = (LinearLayout) findViewById(R.id.ll_danhao);
        ll_gongsi = (LinearLayout) findViewById(R.id.ll_gongsi);
        btn_tui = (Button) findViewById(R.id.btn_tui);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        addPhotoImageView.setOnClickListener(this);
        sendImageView.setOnClickListener(this);
        btn_tui.setOnClickListener(this);
        // Capture target on the external storage root; takePhoto refuses to start the camera when
        // that storage is not mounted.
        mFilePath = Environment.getExternalStorageDirectory().getPath();
        mFilePath += "/photo.png";

        // isFirstTo picks the mode. "yes" is a new application with no warning text. "no" shows an
        // existing one: ra_style "0" is pending review, with its text and pictures; "3" was
        // rejected. "tui" below is the approved-return mode. Other values leave the layout
        // defaults.
        if ("yes".equals(isFirstTo)){
            tv_waring.setVisibility(View.GONE);
        }else if("no".equals(isFirstTo)){
            if ("0".equals(ra_style)){
                contentEditText.setText(ra_content);
                tv_waring.setText("正在等待审核！");
                tv_waring.setVisibility(View.VISIBLE);
                addPhotoImageView.setVisibility(View.GONE);
                sendImageView.setVisibility(View.GONE);
                // In this branch ra_pic must be present. String.split drops trailing empty
                // strings, so a stored list such as "a.jpg,b.jpg," yields two entries, not three.
                String[] imgs = ra_pic.split("\\,");
                // Each pass also reloads every earlier slot, so after the loop slot k holds
                // picture k for the first min(n, 5) pictures. For n = 3, slot 1 is loaded three
                // times, slot 2 twice and slot 3 once. Entries past the fifth match no case and
                // are not shown.
                for (int j = 0; j < imgs.length; j++) {
                    switch (j){
                        case 0:
                            Glide.with(this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                            break;
                        case 1:
                            Glide.with(this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                            Glide.with(this).load(DomainName.domainName+imgs[1]).into(iv_image2);
                            break;
                        case 2:
                            Glide.with(this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                            Glide.with(this).load(DomainName.domainName+imgs[1]).into(iv_image2);
                            Glide.with(this).load(DomainName.domainName+imgs[2]).into(iv_image3);
                            break;
                        case 3:
                            Glide.with(this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                            Glide.with(this).load(DomainName.domainName+imgs[1]).into(iv_image2);
                            Glide.with(this).load(DomainName.domainName+imgs[2]).into(iv_image3);
                            Glide.with(this).load(DomainName.domainName+imgs[3]).into(iv_image4);
                            break;
                        case 4:
                            Glide.with(this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                            Glide.with(this).load(DomainName.domainName+imgs[1]).into(iv_image2);
                            Glide.with(this).load(DomainName.domainName+imgs[2]).into(iv_image3);
                            Glide.with(this).load(DomainName.domainName+imgs[3]).into(iv_image4);
                            Glide.with(this).load(DomainName.domainName+imgs[4]).into(iv_image5);
                            break;
                    }
                }
            }else if ("3".equals(ra_style)){
                tv_waring.setText("后台审核未通过，请联系客服！");
                tv_waring.setVisibility(View.VISIBLE);
                addPhotoImageView.setVisibility(View.GONE);
                sendImageView.setVisibility(View.GONE);
            }
        }

        // This runs after the isFirstTo block, so opstyle "1" makes the add-photo button visible
        // again even where a pending or rejected application hid it. Only the "tui" block below
        // can hide it once more.
        if ("0".equals(opstyle)){
            addPhotoImageView.setVisibility(View.GONE);
        }else if ("1".equals(opstyle)){
            addPhotoImageView.setVisibility(View.VISIBLE);
        }
        // With an approved return, the courier fields and submit button are shown. runnable
        // fetches the earlier application content and pictures to display beside them; the
        // courier number is sent only when the user taps the button (runnable3).
        if ("tui".equals(isFirstTo)){
            // Both conditions are needed. With isFirstTo "tui" but any other opstyle, none of this
            // happens and the layout stays as set above.
            if ("1".equals(opstyle)){
                // The load runs on a worker thread, and its results reach the views only through
                // handler.
                new Thread(runnable).start();
                addPhotoImageView.setVisibility(View.GONE);
                sendImageView.setVisibility(View.GONE);
                ll_danhao.setVisibility(View.VISIBLE);
                ll_gongsi.setVisibility(View.VISIBLE);
                btn_tui.setVisibility(View.VISIBLE);
                tv_waring.setText("管理员已同意退货，请填写快递单号，并提交");
                tv_waring.setVisibility(View.VISIBLE);
            }
        }
        // Each control's word is the view after it in sales_return.xml, shown only with its control.
        for (ImageView control : new ImageView[]{addPhotoImageView, sendImageView}) {
            // This loop runs last, so each label follows the final visibility of its control.
            // Every control needs a sibling after it in the same parent; without one, getChildAt
            // returns null.
            ViewGroup parent = (ViewGroup) control.getParent();
            parent.getChildAt(parent.indexOfChild(control) + 1).setVisibility(control.getVisibility());
        }
    }

    @Override
    public void onClick(View v) {
        // Sending the application (runnable2) and sending the courier number (runnable3) each
        // start a new thread per tap, so repeated taps send repeated requests.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.hair_circle_add_photo_image:
                startHeadDialog();
                break;
            case R.id.hair_circle_send_image:
                // runnable2 reads picStr when it runs, so only uploads whose success callback has
                // already completed are included in the application.
                new Thread(runnable2).start();//退货
                break;
            case R.id.btn_tui:
                // runnable3 sends ra_id, which in approved-return mode is the value from
                // runnable's reply if that reply arrived first.
                new Thread(runnable3).start();//填写快递
                break;
            default:
                break;
        }
    }

    private void startHeadDialog() {
        // Dialog offering camera or gallery. Each choice launches its activity and dismisses the
        // dialog; the picture itself comes back later through onActivityResult.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_headview, null);
        lastIntent = getIntent();

        LinearLayout photoLinearLayout = (LinearLayout) layout.findViewById(R.id.photo_iv);
        LinearLayout pictureLinearLayout = (LinearLayout) layout.findViewById(R.id.picture_iv);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.create();
        final AlertDialog dialog = builder.show();

        photoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                Intent intent = new Intent();
                intent.putExtra("flag", 0);
                intent.putExtra("takepicture", bitmap);
                setResult(RESULT_OK, intent);
                dialog.dismiss();
            }
        });

        pictureLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
                Intent intent = new Intent();
                intent.putExtra("flag", 0);
                intent.putExtra("takepicture", bitmap);
                setResult(RESULT_OK, intent);
                dialog.dismiss();
            }
        });
    }
    private void takePhoto() {

        // Required because the capture is written to mFilePath on external storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断是否有内存卡
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(new File(mFilePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            Toast.makeText(this,"内存卡不存在", Toast.LENGTH_LONG).show();
        }

    }

    private void pickPhoto() {
        // Gallery pick. The result carries a content URI that onActivityResult resolves to a file
        // path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and captures fall through untouched, so the slot counter imageCount
        // does not advance.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PIC_BY_TACK_PHOTO:

                    // Reads back the file the camera wrote to mFilePath.
                    try {
                        is = new FileInputStream(mFilePath);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at a quarter of each dimension for the preview only; for
                        // example, a 4000x3000 capture becomes 1000x750. The uploaded copy is
                        // decoded again from the file by saveBitmap.
                        options.inSampleSize = 4;

                        //图片在gc的时候可以释放掉
                        options.inPurgeable=true;
                        options.inScaled=true;
                        //设置解码的颜色模型
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888; //默认是Bitmap.Config.ARGB_8888

                        bitmap = BitmapFactory.decodeStream(is, null, options);

                        pathUrl = mFilePath;
                        // The copy is named after the current time to the second, so two pictures
                        // saved within the same second share a name and the later one replaces the
                        // earlier file.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
                        String tempName = format.format(new Date());
                        // GetMess starts an asynchronous upload and returns at once. The server
                        // path is appended to picStr only when the upload callback succeeds.
                        GetMess(saveBitmap(pathUrl, tempName));

                        if (bitmap != null) {
                            // imageCount advances only for a decoded bitmap, so each shown image
                            // takes the next of the five slots.
                            imageCount++;
                            setImg(imageCount,bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // is stays null when the capture could not be opened.
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;


                case SELECT_PIC_BY_PICK_PHOTO:

                    ContentResolver resolver = getContentResolver();

                    // data carries the content URI of the chosen picture.
                    Uri originalUri = data.getData();
                    try {
                        // Full-size decode for the preview. An IOException here skips the path
                        // lookup and the upload.
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);

                        String[] proj = {MediaStore.Images.Media.DATA};

                        // Resolves the content URI to a filesystem path through the DATA column;
                        // this is needed because saveBitmap and the upload work on files.
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);

                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                        // Only the first row of the result is read.
                        cursor.moveToFirst();

                        String path = cursor.getString(column_index);
                        if (path == null || !new File(path).canRead()) {
                            // A picture with no readable file behind it (e.g. one kept in the
                            // cloud) cannot be compressed and uploaded: it takes no slot either.
                            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        pathUrl = path;
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
                        String tempName = format.format(new Date());
                        GetMess(saveBitmap(pathUrl, tempName));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        imageCount++;
                        setImg(imageCount, bitmap);
                    }
                    break;
                default:
                    break;
            }

        }
        // Passed on to the base class whatever the outcome.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //质量压缩
    public static String saveBitmap(String filepath, String name) {
        // Downsamples to roughly 720x1280 first. filepath must decode as an image; otherwise bit
        // is null and compress fails.
        Bitmap bit = decodeSampledBitmapFromPath(filepath, 720, 1280);
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Lowers the JPEG quality in steps of 10 while the output is over 200 KB by integer
        // division, so anything under 201*1024 bytes passes. Qualities 100, 90, and so on down to
        // 20 are tried. At 10 the loop compresses once and stops whatever the size, so at most ten
        // compressions run.
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            quality -= 10;
            if (quality < 11) {
                bit.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                break;
            }
            bit.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Compressed copies are kept under dong/image/ on external storage and are not deleted
        // here.
        String mDir = Environment.getExternalStorageDirectory().toString() + File.separator + "dong/image/";
        File dir = new File(mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(mDir, name + ".jpg");
        FileOutputStream fOut;
        // A write failure is only printed. The path is still returned, so the upload is then
        // attempted on a missing or partial file.
        try {
            fOut = new FileOutputStream(file);
            fOut.write(baos.toByteArray());
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Built the same way as file, so it names the file just written.
        return mDir + name + ".jpg";

    }


    //根据图片的路径计算出压缩比
    private static Bitmap decodeSampledBitmapFromPath(String pathName,
                                                      int reqWidth, int reqHeight) {
        //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        //调用下面定义的方法 计算出inSampleSize
        options.inSampleSize = caculateInSampleSize(options, reqWidth, reqHeight);
        //使用获取到的InSampleSize再次解析图片
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels with the computed sample size; it returns null when
        // the file is not a decodable image.
        return BitmapFactory.decodeFile(pathName, options);
    }

    private static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //源图片的高度和宽度
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // Example with the 720x1280 request: a 3000x4000 image gives round(4.17)=4 and
        // round(3.13)=3, so the factor is 4 and it decodes to 750x1000. Rounding can pick a
        // smaller factor than needed; a 1000-wide image gives round(1.39)=1. The decoder rounds a
        // factor that is not a power of two, such as 3, down to 2. An image smaller than both
        // bounds keeps 1.
        if (width >= reqWidth || height >= reqHeight) {
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(widthRadio, heightRadio);
        }
        return inSampleSize;

    }

    /**
     * Number of pictures previewed so far. onActivityResult increments it before calling setImg,
     * so the first picture goes to slot 1. From the sixth picture on it exceeds 5 and setImg shows
     * nothing, though the upload still runs.
     */
    int imageCount = 0;

    /**
     * Maps a 1-based slot number to its view; other numbers are ignored.
     */
    private void setImg(int i, Bitmap bitmap) {
        switch (i) {
            case 1:
                iv_image1.setImageBitmap(bitmap);
                break;
            case 2:
                iv_image2.setImageBitmap(bitmap);
                break;
            case 3:
                iv_image3.setImageBitmap(bitmap);
                break;
            case 4:
                iv_image4.setImageBitmap(bitmap);
                break;
            case 5:
                iv_image5.setImageBitmap(bitmap);
                break;
        }
    }

    /**
     * Resolves photoUri to a file path, has CompressImg write a compressed version and decodes
     * that file; the result is also stored in bitmap. The cursor must have a row, and it is closed
     * only after decoding.
     */
    public Bitmap getBitmap(Uri photoUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null,
                null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        CompressImg compressImg = new CompressImg();
        final String compressedPath = compressImg.pressBitmapForImg(picturePath, 300, 301);
        bitmap = BitmapFactory.decodeFile(compressedPath, null);
        cursor.close();
        return bitmap;
    }

    /**
     * Request URLs are built as domainName plus controller plus an action parameter such as
     * "&a=refund_apply".
     */
    DomainName domainName = new DomainName();

    /**
     * The activity creates this on the main thread, so handleMessage runs there. runnable sets
     * reason and ra_pic before sending, and the message queue makes those writes visible here. The
     * loading loop fills the slots the same way as in initEvents.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            contentEditText.setText(reason);
            String[] imgs = ra_pic.split("\\,");
            for (int j = 0; j < imgs.length; j++) {
                switch (j){
                    case 0:
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                        break;
                    case 1:
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[1]).into(iv_image2);
                        break;
                    case 2:
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[1]).into(iv_image2);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[2]).into(iv_image3);
                        break;
                    case 3:
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[1]).into(iv_image2);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[2]).into(iv_image3);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[3]).into(iv_image4);
                        break;
                    case 4:
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[0]).into(iv_image1);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[1]).into(iv_image2);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[2]).into(iv_image3);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[3]).into(iv_image4);
                        Glide.with(CancleOrderActivity.this).load(DomainName.domainName+imgs[4]).into(iv_image5);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // A new client is made for each run. A reply other than HTTP 200 is dropped with
                // no message to the user.
                HttpClient httpClient = new DefaultHttpClient();
                //创建一个Post对象
                HttpPost httpPost = new HttpPost(domainName.domainName+domainName.controller+"&a=refund_apply_content");
                //创建一个List集合，里面放置Post要传输的数据
                List<NameValuePair> list = new ArrayList<NameValuePair>();

                // Only the order id is needed to fetch the earlier application.
                list.add(new BasicNameValuePair("oid", oid));

                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String res = EntityUtils.toString(httpResponse.getEntity());
                    // A reply without "status" must not pass for this one's, nor crash below.
                    String status = null;

                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // judge and message are fields shared with the other requests and the
                        // upload callback, which may run at the same time; status is this reply's
                        // own. If parsing fails, they keep the values parsed before.
                        judge = status = jsonObject.getString("status");
                        message =jsonObject.getString("message");
                        Log.d("gxy","jsonObject:"+jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                         // Only the first application in data is used. Its ra_id replaces the one
                         // from the intent and is the one runnable3 later sends.
                         reason = jsonArray.getJSONObject(0).getString("ra_content");
                         ra_id = jsonArray.getJSONObject(0).getString("ra_id");
                         ra_pic = jsonArray.getJSONObject(0).getString("ra_pic");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A worker thread has no Looper; preparing one lets a Toast be shown from
                    // here. loop() keeps the thread running its queue until the looper is quit.
                    // Each run is on a new thread, so prepare is called once per thread.
                    Looper.prepare();
                    if (status != null && "1".equals(status.trim())) {
                        handler.sendEmptyMessage(0);
                    }else {
                        Toast.makeText(CancleOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Comment.quitLooperAfterToast();
                    Looper.loop();

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                //创建一个Post对象
                HttpPost httpPost = new HttpPost(domainName.domainName+domainName.controller+"&a=refund_apply");
                //创建一个List集合，里面放置Post要传输的数据
                List<NameValuePair> list = new ArrayList<NameValuePair>();

                // The application fields are the text read from the edit box at send time and
                // picStr, the comma-terminated list of uploaded paths.
                list.add(new BasicNameValuePair("uid", uid));
                list.add(new BasicNameValuePair("oid", oid));
                list.add(new BasicNameValuePair("content", contentEditText.getText().toString()));
                list.add(new BasicNameValuePair("pic", picStr));

                list.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String res = EntityUtils.toString(httpResponse.getEntity());
                    // judge may hold an upload's status: a reply without one must not pass for it.
                    judge = null;
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        judge = jsonObject.getString("status");
                        message =jsonObject.getString("message");
                        Log.d("gxy","jsonObject:"+jsonObject);
                        jsonObject.getJSONArray("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Looper.prepare();
                    // On success the toast is shown and the activity closes. Otherwise the server
                    // message is shown and the user can send again.
                    if (judge != null && "1".equals(judge.trim())) {
                        Toast.makeText(CancleOrderActivity.this,message, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(CancleOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Comment.quitLooperAfterToast();
                    Looper.loop();

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable runnable3 = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                //创建一个Post对象
                HttpPost httpPost = new HttpPost(domainName.domainName+domainName.controller+"&a=refund_num_sub");
                //创建一个List集合，里面放置Post要传输的数据
                List<NameValuePair> list = new ArrayList<NameValuePair>();

                // The courier number and company are sent as typed, even when empty.
                list.add(new BasicNameValuePair("ra_id", ra_id));
                list.add(new BasicNameValuePair("kd_num", et_danhao.getText().
                        toString()));
                list.add(new BasicNameValuePair("kd_company", et_gongsi.getText().
                        toString()));
                list.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String res = EntityUtils.toString(httpResponse.getEntity());
                    // This reply's own status and message: the load (runnable) may be writing the
                    // shared fields at the same time.
                    String status = null, text = message;
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        judge = status = jsonObject.getString("status");
                        message = text = jsonObject.getString("message");
                        Log.d("gxy","jsonObject:"+jsonObject);
                        jsonObject.getJSONArray("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Looper.prepare();
                    // Success closes the activity, as it does for the application.
                    if (status != null && "1".equals(status.trim())) {

                        Toast.makeText(CancleOrderActivity.this,text, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(CancleOrderActivity.this, text, Toast.LENGTH_SHORT).show();
                    }
                    Comment.quitLooperAfterToast();
                    Looper.loop();

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Server paths of uploaded pictures, each followed by a comma, such as "a.jpg,b.jpg," after
     * two uploads. It only grows and is never cleared, so a second send repeats the earlier paths.
     */
    String picStr = new String();
    /**
     * Starts the upload of the compressed copy at path.
     */
    public void GetMess(String path) {
        File file = new File(path);
        if (file != null) {
            GetFile(file);
        }
    }
    /**
     * Progress dialog shown for the length of an upload and dismissed in each callback.
     */
    private ProgressDialog progressDialog=null;
    //上传图片
    public String GetFile(File file) {

        // Uploads one file to the photo_sub action. The method returns null at once, and the
        // outcome arrives in the callbacks below.
        String url = domainName.domainName + domainName.controller + "&a=photo_sub";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // A reply not received within 8000 ms ends in onFailure.
        client.setResponseTimeout(8000);

        try {
            // A file that cannot be opened throws here. The exception is only printed, and the
            // request goes out without upfile.
            params.put("apikey", apikey);
            params.put("upfile",file);
            Log.d("gxy","file:"+file);
        }catch (Exception e){
            e.printStackTrace();
        }
        progressDialog = ProgressDialog.show(this, "请稍等...", "图片正在上传...", true);
        client.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response){
                // Cleared first so that a reply without status cannot pass with an earlier status
                // from another request.
                judge = null;
                try {
                    judge = response.getString("status");
                    Log.d("gxy","File.judge:"+judge);
                    message = response.getString("message");
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Only the first entry of data is used, and its path joins picStr only when
                    // every field before it parsed.
                    JSONObject object = jsonArray.getJSONObject(0);
                    path = object.getString("path");
                    picStr +=path+",";
                    Log.d("gxy","上传.path:"+path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                if (judge != null && "1".equals(judge.trim())&&path!=null){
                    new File(path);
                }else {
                    Toast.makeText(CancleOrderActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, headers, response);
            }

            // Dismissal and the toast live here, so both failure forms end the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(CancleOrderActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure without a text reply (no network, timeout) ends the same way.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
        return null;
    }
}
