/*
 * Shows and edits the signed-in user's profile and avatar, talking to the server through
 * asynchronous form posts. onCreate reads the user id and key from the "user" preferences, binds
 * the views and posts my_info, whose reply fills both the read-only texts and the edit fields. The
 * edit icon swaps texts for editors; the finish button posts them to my_info_edit. The avatar
 * dialog starts the camera or the gallery; onActivityResult decodes the picture, shows a
 * compressed copy, writes a resized JPEG, and GetFile uploads it before Get registers the returned
 * server path. The callbacks share the fields judge, message, path and bitmap, so each reads what
 * the latest reply left there.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.huanxin.DemoHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shitou.circleImageView.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInforActivity extends Activity implements View.OnClickListener{

    public static final String KEY_PHOTO_PATH = "photo_path";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera capture from a gallery pick.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    LinearLayout backLinearLayout;          //返回按钮LinearLayout
    ImageView editImageView;        //右上角修改
    CircleImageView headImageView;  //点击上传头像
    ImageView nextImageView;        //右下角修改头像
    TextView trueNameTextView;      //真实姓名文本框
    EditText trueNameEditText;      //真实姓名编辑框
    TextView sexTextView;           //性别文本框
    EditText sexEditText;           //性别编辑框
    TextView ageTextView;           //年龄文本框
    EditText ageEditText;           //年龄编辑框
    TextView phoneTextView;         //电话号码文本框
    TextView addressTextView;       //地址文本框
    EditText addressEditText;       //地址编辑框
    Button finishButton;            //完成按钮
    LinearLayout finishLinearLayout;//可隐藏的完成按钮的linearyout
    /**
     * Opened on the camera file in onActivityResult and closed in that method's finally block.
     */
    private FileInputStream is=null;
    private RadioButton rb_man;
    private RadioButton rb_women;
    private Intent lastIntent;
    /**
     * Set in initView to one fixed photo.png in the external storage root: every capture writes
     * there, so each new photo replaces the last.
     */
    private String mFilePath;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Both values may be null when the preferences hold no login; they are sent as they are with
     * every request.
     */
    String id;    //接收用户id
    String apikey;
    String judge=null;           //接收返回结果,成功或者失败
    /**
     * The onFailure handlers of getInfor, postInfor and Get toast this field, so they show
     * whatever message the last parsed reply left, or null before any reply.
     */
    String message=null;         //接收返回信息
    String userName;
    String sex;
    String age;
    String phone;
    String address;
    String head;
    /**
     * Each request URL is built as domainName + controller + "&a=" plus an action name; the avatar
     * URL is domainName plus a server path.
     */
    DomainName domainName=new DomainName();
    /**
     * Shown by GetFile while the picture uploads and dismissed on both success and failure.
     */
    private ProgressDialog progressDialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_infor);

        // The "user" preferences hold userid and apikey, and Get writes the "head" key through the
        // editor kept here.
        preferences = getSharedPreferences("user",MODE_PRIVATE);
        editor=preferences.edit();
        id = preferences.getString("userid",null);
        apikey=preferences.getString("apikey",null);
        initView();
        initEvents();
        // getInfor needs the views from initView and the id and key read above, hence this order.
        getInfor();

    }

    private void initView(){
        backLinearLayout= (LinearLayout) findViewById(R.id.back_layout);
        editImageView= (ImageView) findViewById(R.id.pi_edit_image);
        headImageView= (CircleImageView) findViewById(R.id.pi_head_image);
        nextImageView= (ImageView) findViewById(R.id.pi_next_image);
        trueNameTextView= (TextView) findViewById(R.id.pi_true_name_text);
        trueNameEditText= (EditText) findViewById(R.id.pi_true_name_edit);
        sexTextView= (TextView) findViewById(R.id.pi_sex_text);
        phoneTextView= (TextView) findViewById(R.id.pi_mobile_phone_text);
        ageTextView= (TextView) findViewById(R.id.pi_age_text);
        ageEditText= (EditText) findViewById(R.id.pi_age_edit);
        addressTextView= (TextView) findViewById(R.id.pi_address_text);
        addressEditText= (EditText) findViewById(R.id.pi_address_edit);
        finishButton= (Button) findViewById(R.id.pi_finish_btn);
        finishLinearLayout= (LinearLayout) findViewById(R.id.pi_finish_layout);
        rb_man=(RadioButton) findViewById(R.id.rb_man);
        rb_women=(RadioButton) findViewById(R.id.rb_women);

        mFilePath = Environment.getExternalStorageDirectory().getPath();
        mFilePath += "/photo.png";

    }


    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        editImageView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        nextImageView.setOnClickListener(this);

    }

    /**
     * Last decoded avatar picture, set in onActivityResult. The dialog handlers put it in their
     * result intent right after launching the picker, before onActivityResult can run, so they
     * carry the previous picture or null.
     */
    Bitmap bitmap;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            // Edit mode: the editors were already filled by getInfor. The phone has no editor and
            // stays read-only, and nothing here switches back; the screen closes after a
            // successful save.
            case R.id.pi_edit_image:
                trueNameTextView.setVisibility(View.GONE);
                ageTextView.setVisibility(View.GONE);
                addressTextView.setVisibility(View.GONE);
                trueNameEditText.setVisibility(View.VISIBLE);
                ageEditText.setVisibility(View.VISIBLE);
                addressEditText.setVisibility(View.VISIBLE);
                finishLinearLayout.setVisibility(View.VISIBLE);
                sexTextView.setVisibility(View.GONE);
                rb_man.setVisibility(View.VISIBLE);
                rb_women.setVisibility(View.VISIBLE);
                break;
            case R.id.pi_head_image:   //广场个人中心头像button
                startHeadDialog();
                break;
            case R.id.pi_next_image://广场个人中心头像button
                startHeadDialog();
                break;
            case R.id.pi_finish_btn:
                postInfor();
                break;
        }
    }
    /**
     * 获取个人资料
     */
    public String getInfor(){
        // Posts uid and apikey with an 8000 ms response timeout; the reply arrives on the handler
        // below.
        final String url  = domainName.domainName + domainName.controller + "&a=my_info";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setResponseTimeout(8000);
        params.put("uid", id);
        params.put("apikey", apikey);
        // The reply is read as status, message and a data array whose first element holds user,
        // sex, age, phone, address and pic; a missing key jumps to the catch and leaves the later
        // fields as they were.
        client.post(url, params , new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    judge = response.getString("status");
                    message = response.getString("message");
                    JSONArray array = response.getJSONArray("data");
                    JSONObject object = (JSONObject) array.get(0);
                    userName=object.getString("user");
                    sex=object.getString("sex");
                    age=object.getString("age");
                    phone=object.getString("phone");
                    address=object.getString("address");
                    head=object.getString("pic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only status "1" fills the views. Sex "0" selects female, and any other value,
                // null included, selects male.
                if("1".equals(judge.trim())){
                    Toast.makeText(PersonalInforActivity.this, message, Toast.LENGTH_SHORT).show();
                    trueNameTextView.setText(userName);
                    trueNameEditText.setText(userName);
                    if("0".equals(sex)){
                        sexTextView.setText("女");
                        rb_women.setChecked(true);
                    }else{
                        sexTextView.setText("男");
                        rb_man.setChecked(true);
                    }


                    ageTextView.setText(age);
                    ageEditText.setText(age);
                    phoneTextView.setText(phone);
                    addressTextView.setText(address);
                    addressEditText.setText(address);
                    // Glide gets the application context, so the load follows the application's
                    // lifecycle rather than this activity's.
                    Glide.with(MyApplication.getInstance().getApplicationContext()).load(domainName.domainName+head).into(headImageView);
                }
                super.onSuccess(statusCode, headers, response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(PersonalInforActivity.this, message, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        // The request completes later, so the return value is always null; results reach the
        // screen only through the callback.
        return null;
    }

    /**
     * 提交个人资料
     */
    public String postInfor(){
        // Sends the editor contents and the radio choice; the phone number is not part of this
        // request.
        final String url  = domainName.domainName + domainName.controller + "&a=my_info_edit";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setResponseTimeout(8000);
        params.put("uid", id);
        params.put("user", trueNameEditText.getText().toString());
        params.put("address", addressEditText.getText().toString());
        // Same sex encoding that getInfor reads: "0" for female, "1" otherwise.
        if(rb_women.isChecked()){
            params.put("sex", "0");
        }else{
            params.put("sex", "1");
        }
        params.put("age", ageEditText.getText().toString());
        params.put("apikey", apikey);
        client.post(url, params , new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // judge is shared with the other requests: a reply without "status" must not pass
                // for their success.
                judge = null;
                try {
                    judge = response.getString("status");
                    Log.d("gxy","judge:"+judge);
                    message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The screen closes only once the edits are saved (status "1"); otherwise they stay
                // on screen to be sent again.
                if(judge != null && "1".equals(judge.trim())){
                    Toast.makeText(PersonalInforActivity.this, message, Toast.LENGTH_SHORT).show();
                    PersonalInforActivity.this.finish();
                }else{
                    Toast.makeText(PersonalInforActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, headers, response);

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(PersonalInforActivity.this, message, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        return null;
    }

    /**
     * 展示dialog
     */
    private void startHeadDialog() {
        // The dialog layout offers two rows, camera and gallery, each wired below.
        LinearLayout headLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_headview, null);
        lastIntent=getIntent();

        //初始化界面上的控件
        LinearLayout photoLinearLayout = (LinearLayout) headLayout.findViewById(R.id.photo_iv);
        LinearLayout pictureLinearLayout = (LinearLayout) headLayout.findViewById(R.id.picture_iv);

        //弹出自定义dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalInforActivity.this);
        builder.setView(headLayout);
        builder.create();
        // show() builds and displays the dialog; its handle is kept so either row can dismiss it.
        final AlertDialog dialog = builder.show();
        // Each row launches its picker, sets this activity's result with flag 0 and the current
        // bitmap, then closes the dialog.
        photoLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                takePhoto();
                //将数据带回活动
                Intent getPhoto = new Intent();
                getPhoto.putExtra("flag",0);
                getPhoto.putExtra("takepicture",bitmap);
                setResult(RESULT_OK,getPhoto);
                dialog.dismiss();
            }
        });
        pictureLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickPhoto();
                //将数据带回活动
                Intent getPhoto = new Intent();
                getPhoto.putExtra("flag", 0);
                getPhoto.putExtra("takepicture", bitmap);
                setResult(RESULT_OK, getPhoto);
                dialog.dismiss();

            }
        });
    }
    /**
     * 相机拍照
     */
    protected void takePhoto(){
        // The capture target lives in external storage, so the camera is only started when that
        // storage is mounted.
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            //启动相机程序
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(mFilePath);
            Uri photoUri = Uri.fromFile(file);//具体路径
            // With EXTRA_OUTPUT the camera writes the full picture to mFilePath, so
            // onActivityResult reads that file instead of the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);// 传递值
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        }
        else{
            Toast.makeText(PersonalInforActivity.this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从相册选取
     */
    private void pickPhoto() {
        //启动相册
        Intent intent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * Source file of the picture to resize and upload: the gallery file path or mFilePath.
     */
    String pathUrl;
    /**
     * 获取回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch checks only that an intent came back, not resultCode.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO && data != null) {//直接从相册获取

            ContentResolver resolver = getContentResolver();
            //照片的原始资源地址
            Uri originalUri = data.getData();
            try {
                //使用ContentProvider通过URI获取原始图片
                bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                String[] proj={MediaStore.Images.Media.DATA}; //选择查询字段
                // The DATA column maps the content URI to a file path, which saveBitmap needs
                // because it decodes from a file.
                Cursor cursor=managedQuery(originalUri,proj,null,null,null);
                //获取所选列的索引
                int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                //读取图片路径
                String path=cursor.getString(column_index);
                if (path == null || !new File(path).canRead()) {
                    // A picture with no readable file behind it (e.g. one kept in the cloud) cannot
                    // be compressed and uploaded: the avatar stays as it is.
                    Toast.makeText(PersonalInforActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                pathUrl=path;

                // The name is 14 digits: year, month, day, hour on a 12-hour clock ("hh", 01 to
                // 12), minute and second.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
                Date curDate = new Date(System.currentTimeMillis());
                String fileName = formatter.format(curDate);
                // saveBitmap writes a resized JPEG and returns its path; GetMess uploads that
                // copy, not the picture shown below.
                GetMess(saveBitmap(pathUrl,fileName));//保存压缩后的图片并上传
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This runs even when the try above threw, so the view may show the previously loaded
            // bitmap; when the first pick threw, there is none to show.
            if (bitmap != null) {
                // compressImage returns a bitmap of the same size, decoded from the lower-quality
                // JPEG.
                headImageView.setImageBitmap(compressImage(bitmap));
            }
        } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && resultCode == RESULT_OK) {
            // A cancelled capture leaves the earlier photo in mFilePath: it is not taken again.
            try {
                is = new FileInputStream(mFilePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height: a 4000x3000 photo becomes
                // 1000x750, a sixteenth of the pixels.
                options.inSampleSize = 4;
                options.inPurgeable=true;
                options.inScaled=true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeStream(is,null, options);
                headImageView.setImageBitmap(compressImage(bitmap));

                // From here the camera picture takes the same resize and upload path as a gallery
                // pick.
                pathUrl=mFilePath;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
                Date curDate = new Date(System.currentTimeMillis());
                String fileName = formatter.format(curDate);
                GetMess(saveBitmap(pathUrl,fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            finally{
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //专门进行图片压缩的方法
    public static String saveBitmap(String pathName,String fileName) {
        // Decodes subsampled to roughly 720 wide by 1280 high, then lowers JPEG quality until the
        // data is at most 200 KB by integer division.
        Bitmap bitmap=decodeSampledBitmapFromPath(pathName,720,1280);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Qualities tried are 100, 90, ... down to 10. At 10 the picture is encoded once more and
        // the loop stops whatever its size. Example: 500 KB at 100 and 180 KB at 80 means encodes
        // at 90 and 80, stopping at 80.
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            options -= 10;
            if (options<11){
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                break;
            }else{
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }

        }
        // Output directory "dong/image/" under external storage, created with its parents when
        // missing.
        String mDir=Environment.getExternalStorageDirectory().toString()
                + File.separator + "dong/"
                + "image/";
        File dir = new File(mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The path below is returned whether or not the write succeeds.
        File file = new File(mDir, fileName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(baos.toByteArray());
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mDir + fileName + ".jpg";
    }

    /**
     * The first pass with inJustDecodeBounds only fills outWidth and outHeight without allocating
     * pixels; the second decodes using the sample size worked out from them.
     */
    private static Bitmap decodeSampledBitmapFromPath(String pathName, int reqWidth, int reqHeight) {
        //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        //调用上面定义的方法计算inSampleSize值
        options.inSampleSize = caculateInSampleSize(options, reqWidth, reqHeight);
        //使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Sample size 1 unless either side reaches its bound; otherwise the larger of the rounded side
     * ratios. 4000x3000 against 720x1280 gives round(5.56)=6 and round(2.34)=2, so 6; 600x800
     * gives 1.
     */
    private static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        if (width >= reqWidth || height >= reqHeight) {
            // Rounding can give 0 for the shorter side, as in 720x500 giving round(0.39)=0, but
            // max with the other ratio keeps the result at least 1.
            final int widthRadio = Math.round(width * 1.0f / reqWidth);
            final int heightRadio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(widthRadio, heightRadio);
        }
        return inSampleSize;
    }

    //独立删除!!!
    public void deleteImgCache(String pathName){
        File file = new File(pathName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A constructed File is never null, so every call passes the file to GetFile, whether or not
     * it exists on disk.
     */
    public void GetMess(String path){
        File file=new File(path);
        if(file!=null){
            GetFile(file);
        }
    }
    /**
     * Server-side path of the last uploaded avatar, set by GetFile and read by Get.
     */
    String path;
    /**
     * Stores path in the preferences and MyApplication.headPath before posting set_photo, so the
     * local value changes even if the server rejects it.
     */
    public String Get(){
        editor.putString("head", path);
        // commit writes synchronously, so "head" is on disk before the request starts.
        editor.commit();
        MyApplication.headPath = path;
        String url  = domainName.domainName + domainName.controller + "&a=set_photo";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setResponseTimeout(8000);

        params.put("uid", id);
        params.put("pic", path);
        params.put("apikey", apikey);
        client.post(url, params , new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    judge = response.getString("status");
                    message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if("1".equals(judge.trim())){

                    // The first character of path is dropped before appending it to domainName: a
                    // path "/x.jpg" would give domainName + "x.jpg" as the chat avatar URL.
                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(domainName.domainName+path.substring(1));
                    Toast.makeText(PersonalInforActivity.this, message, Toast.LENGTH_SHORT).show();

                }

                super.onSuccess(statusCode, headers, response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(PersonalInforActivity.this, message, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        return null;
    }


    /**
     * Posts the file as the multipart field upfile with apikey but no uid; a reply with status "1"
     * and a data[0].path leads to Get, which registers that path for the user.
     */
    public String GetFile(File file) {
        final String url = domainName.domainName + domainName.controller + "&a=photo_sub";

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        client.setResponseTimeout(8000);


        params.put("apikey", apikey);
        try {
            // If the file cannot be attached, the exception is caught and the request is still
            // sent without it.
            params.put("upfile", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Indeterminate modal dialog stays up until one of the callbacks below dismisses it.
        progressDialog= ProgressDialog.show(PersonalInforActivity.this, "请稍等...", "图片正在上传...", true);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                judge = null;
                try {
                    judge = response.getString("status");
                    Log.d("gxy","PersonalInfor.File.judge:"+response);
                    message = response.getString("message");

                    JSONArray array = response.getJSONArray("data");
                    JSONObject object = array.getJSONObject(0);
                    path = object.getString("path");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Dismissed before branching, so it closes for every parsed reply, good or bad.
                progressDialog.dismiss();
                // path is a field, so a response without data leaves the value from an earlier
                // upload in place.
                if (judge != null && "1".equals(judge.trim())&&path!=null) {
                    Toast.makeText(PersonalInforActivity.this, message, Toast.LENGTH_SHORT).show();
                    // Chains the second request only after the upload has been accepted.
                    Get();
                }else{
                    Toast.makeText(PersonalInforActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, headers, response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(PersonalInforActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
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


    //压缩图片
    public static Bitmap compressImage(Bitmap image) {

        // Only JPEG quality changes here; the decoded result keeps the original width and height.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 90;

        // Integer division means anything up to 103,423 bytes counts as 100 KB and ends the loop.
        // Quality 0 is the lowest compress takes: a picture still over 100 KB there is kept as it is.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            // Example: 400 KB at 100, 150 KB at 90 and 90 KB at 80 means encodes at 90 and 80,
            // after which the loop stops with options at 70.
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

}
