/*
 * Lets a signed-in user compose a medical record by choosing a hospital, typing the treatment text
 * and attaching photos from the camera or the gallery. Each photo is decoded small for the next of
 * five thumbnail slots, then re-encoded as a JPEG of about 200 KB on external storage and uploaded
 * at once. The server path that comes back is appended, with a trailing comma, to imgStrs.
 * Pressing add posts the user id from the "user" preferences, that path list and both texts in one
 * request, so it carries only uploads whose reply has already arrived. The chosen hospital name
 * returns from HospitalListActivity through onActivityResult.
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
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.CompressImg;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRecordActivity extends Activity implements OnClickListener{
	LinearLayout	backLinearLayout;
	/**
	 * 选择医院布局
	 */
	LinearLayout	selectHospitalLinearLayout;
	/**
	 * 添加图片
	 */
	ImageView		addImageView;
	/**
	 * 就医手术
	 */
	EditText		hospitalTreatmentEditText;
	/**
	 * 治疗简介
	 */
	EditText		introTreatmentEditText;
	/**
	 * 添加
	 */
	Button			addButton;
	/**
	 * Read once in onCreate from the "user" preferences. It is null when no "userid" is stored,
	 * and it is sent as it is.
	 */
	private String uid;
	private SharedPreferences preferences;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. They only
	 * need to differ from one another.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int SELECT_HOSPITAL = 3;
	/**
	 * Fixed file that the camera writes its full-size picture to, set in initEvents. Each new
	 * photo overwrites it before being copied into a new timestamped file.
	 */
	String mFilePath;
	/**
	 * Thumbnail of the latest image, shown in the next free slot and recycled in onDestroy.
	 */
	Bitmap bitmap;

	private int imageCount = 0;
	private FileInputStream is = null;
	/**
	 * Source file handed to saveBitmap for the latest image: the camera file or the gallery file.
	 */
	String pathUrl;
	DomainName domainName = new DomainName();
	/**
	 * Server paths of uploaded images, each followed by a comma, for example "a.jpg,b.jpg,". The
	 * whole string is sent as pic1.
	 */
	StringBuffer imgStrs = new StringBuffer();
	ImageView iv_img1,iv_img2,iv_img3,iv_img4,iv_img5;
	/**
	 * Shown by GetFile while an upload runs and dismissed by its reply handlers. A new upload
	 * replaces the reference.
	 */
	private ProgressDialog progressDialog = null;
	List<String> lists = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// A window feature must be requested before the content view is set, which is why this
		// line precedes setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_record);
		preferences = getSharedPreferences("user",MODE_PRIVATE);
		uid = preferences.getString("userid",null);
		initView();
		initEvents();

	}
	private void initView(){
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		selectHospitalLinearLayout = (LinearLayout) findViewById(R.id.add_record_select_hospital_layout);
		addImageView = (ImageView) findViewById(R.id.add_record_image);
		hospitalTreatmentEditText = (EditText) findViewById(R.id.add_record_hospital_treatment_edit);
		introTreatmentEditText = (EditText) findViewById(R.id.add_record_intro_treatment_edit);
		addButton = (Button) findViewById(R.id.add_record_add_btn);
		iv_img1=(ImageView) findViewById(R.id.iv_img1);
		iv_img2=(ImageView) findViewById(R.id.iv_img2);
		iv_img3=(ImageView) findViewById(R.id.iv_img3);
		iv_img4=(ImageView) findViewById(R.id.iv_img4);
		iv_img5=(ImageView) findViewById(R.id.iv_img5);
	}
	private void initEvents() {
		backLinearLayout.setOnClickListener(this);
		selectHospitalLinearLayout.setOnClickListener(this);
		addImageView.setOnClickListener(this);
		addButton.setOnClickListener(this);
		// The camera output path is fixed here, before any click can reach takePhoto.
		mFilePath = Environment.getExternalStorageDirectory().getPath();
		mFilePath = mFilePath + "/photo.png";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.add_record_image:
			startHeadDialog();
			break;
		case R.id.add_record_select_hospital_layout:
			Intent intent = new Intent(AddRecordActivity.this, HospitalListActivity.class);
			startActivityForResult(intent,SELECT_HOSPITAL);
			break;
		case R.id.add_record_add_btn:
			addRecord();
			break;
		default:
			break;
		}
	}
	private void addRecord() {
		// Both texts must be non-blank after trimming, or only a toast asks the user to finish.
		// Photos are optional, so pic1 carries whatever paths have been collected, possibly none.
		if (!hospitalTreatmentEditText.getText().toString().trim().equals("") && !introTreatmentEditText.getText().toString().trim().equals("")) {
			// The endpoint is built from the DomainName fields plus the action parameter
			// medicalrecords_add.
			String httpurl = domainName.domainName + domainName.controller + "&a=medicalrecords_add";
			RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
			StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						Toast.makeText(AddRecordActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						// The screen closes after any reply that parses as JSON and has a message,
						// whatever that message says. A reply that does not parse leaves the
						// screen open.
						runOnUiThread(new Runnable() {
							public void run() {
						finish();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network errors are only logged, and the screen stays open so the user can
					// press add again.
					Log.e("response", error.getMessage(), error);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", uid);
					map.put("pic1", imgStrs.toString());
					
					map.put("hospital", hospitalTreatmentEditText.getText().toString().trim());
					map.put("content", introTreatmentEditText.getText().toString().trim());
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}else{
			Toast.makeText(this,"请完成信息", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Shows a dialog with two choices, and either choice starts the camera or the gallery and then
	 * closes the dialog. setResult sets this activity's own result for its caller, separately from
	 * the picture request.
	 */
	private void startHeadDialog() {
		// 获取LayoutInflater实例
		LayoutInflater inflater = getLayoutInflater();
		// 调用LayoutInflater实例的inflate()方法来加载布局
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_headview, null);
		// 从加载的布局中获取控件
		LinearLayout photoLinearLayout = (LinearLayout) layout.findViewById(R.id.photo_iv);
		LinearLayout pictureLinearLayout = (LinearLayout) layout.findViewById(R.id.picture_iv);
		// 获得构建对象
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 为构建器设置布局
		builder.setView(layout);
		builder.create();
		final AlertDialog dialog = builder.show();
		// 设置布局文件中的各个控件的点击事件
		photoLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();// 拍照方法
				AddRecordActivity.this.setResult(RESULT_OK);
				dialog.dismiss();
			}
		});
		pictureLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pickPhoto();// 选择照片方法
				AddRecordActivity.this.setResult(RESULT_OK);
				dialog.dismiss();
			}
		});
	}
	private void takePhoto() {
		// The camera writes to external storage, so it is started only when that storage is
		// mounted. Otherwise a toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定存储路径，这样就可以保存原图了
			Uri uri = Uri.fromFile(new File(mFilePath));
			// With EXTRA_OUTPUT set, the camera saves the full picture to mFilePath and returns no
			// image in the intent. That is why the result handler reads the file rather than data.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
			// 进入相机页面由用户决定是否拍照
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}
	private void pickPhoto() {
		// Opens the system picker over images in external media. The chosen item's URI comes back
		// in data.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip every case and change no state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				try {
					is = new FileInputStream(mFilePath);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// A sample size of 4 keeps a quarter of each side. For example, a 4000x3000
					// photo decodes to 1000x750, a sixteenth of the pixels.
					opts.inSampleSize = 4;
					opts.inPurgeable = true;
					opts.inScaled = true;
					opts.inPreferredConfig = Config.ARGB_8888;
					bitmap = BitmapFactory.decodeStream(is, null, opts);
					
					String fileName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
					// The thumbnail and the upload copy are decoded separately: saveBitmap reads
					// the full file again at up to about 720x1280.
					pathUrl = mFilePath;
					// 压缩保存后上传
					GetMess(saveBitmap(pathUrl, fileName));
					// imageCount counts the filled thumbnail slots, 0 to 5. Once all five are used,
					// new images are still saved and uploaded, but no thumbnail changes.
					if(imageCount<5){
					switch (imageCount) {
					case 0:
						iv_img1.setImageBitmap(bitmap);
						imageCount++;
						break;
					case 1:
						iv_img2.setImageBitmap(bitmap);
						imageCount++;
						break;
					case 2:
						iv_img3.setImageBitmap(bitmap);
						imageCount++;
						break;
					case 3:
						iv_img4.setImageBitmap(bitmap);
						imageCount++;
						break;
					case 4:
						iv_img5.setImageBitmap(bitmap);
						imageCount++;
						break;
				default :
					break;
					}
				}
					is.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				ContentResolver resolver = getContentResolver();
				// 获得图片的uri
				Uri originalUri = data.getData();
				try {

					// Only a thumbnail shows it: a quarter of each side, as for the camera's picture
					// above, so that a full-size photo cannot exhaust the memory.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 4;
					// The thumbnail is read through the content resolver, but the upload copy is
					// read from the file path queried below. That is why that path must be
					// readable.
					InputStream in = resolver.openInputStream(originalUri);
					bitmap = BitmapFactory.decodeStream(in, null, opts);
					in.close();
					// 显得到bitmap图片
					String[] proj = { MediaStore.Images.Media.DATA };
					// 查询图片的文件路径
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					// 获得图片路径所在列的索引值
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String path = cursor.getString(column_index);
					if (path == null || !new File(path).canRead()) {
						// A picture with no readable file behind it (e.g. one kept in the cloud)
						// cannot be compressed and uploaded: it takes no thumbnail either.
						Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
						// This break leaves the whole switch case, so the slot filling after the
						// try is skipped as well.
						break;
					}
					pathUrl = path;
					
					String fileName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
					GetMess(saveBitmap(pathUrl, fileName));
				} catch (IOException e) {
					e.printStackTrace();
				}

				if(imageCount<5){
					switch (imageCount) {
					case 0:
						iv_img1.setImageBitmap(bitmap);
						imageCount++;
						break;
					case 1:
						iv_img2.setImageBitmap(bitmap);
						imageCount++;
						break;
					case 2:
						iv_img3.setImageBitmap(bitmap);
						imageCount++;
						break;
					case 3:
						iv_img4.setImageBitmap(bitmap);
						imageCount++;
						break;
					case 4:
						iv_img5.setImageBitmap(bitmap);
						imageCount++;
						break;
				default :
					break;
					}
				}
				break;
			case SELECT_HOSPITAL:
				// HospitalListActivity returns the chosen name under "hos_name". It replaces
				// whatever was typed in the field that is sent as "hospital".
				String hos_name = data.getStringExtra("hos_name");
				hospitalTreatmentEditText.setText(hos_name);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Produces the upload copy. It decodes at up to about 720x1280, lowers JPEG quality from 100
	 * in steps of 10 until the data fits, writes it as fileName.jpg under dong/image on external
	 * storage and returns that path. The path is returned even when writing fails.
	 */
	public static String saveBitmap(String filePath, String fileName) {
		int i = 100;
		Bitmap bm = decodeSampledBitmapFromPath(filePath, 720, 1280);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// Integer kilobytes, so the loop stops once the data is under 201*1024 bytes. For example,
		// an image still too large at every quality tries 90, 80 and so on down to 10, and the
		// break keeps the quality-10 encoding whatever its size, after nine retries.
		while (baos.toByteArray().length / 1024 > 200) {// 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			// 这里压缩i%，把压缩后的数据存放到baos中
			i = i-10;
			if (i < 11) {
				bm.compress(CompressFormat.JPEG, i, baos);
				break;
			} else {
				bm.compress(CompressFormat.JPEG, i, baos);
			}
		}

		String mDir = Environment.getExternalStorageDirectory().toString() + File.separator + "dong/image/";
		File f = new File(mDir);
		// The directory is created on first use and reused afterwards.
		if (!f.exists()) {
			f.mkdirs();
		}
		f = new File(mDir, fileName + ".jpg");
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			fOut.write(baos.toByteArray());
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mDir + fileName + ".jpg";
	}
	// 根据路径获得图片并压缩，返回bitmap用于显示
	private static Bitmap decodeSampledBitmapFromPath(String filePath, int reqWidth, int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true,获取图片大小
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 调用下面定义的方法计算inSampleSize值
		options.inSampleSize = caculateInSampleSize(options, reqWidth, reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// The second pass decodes the real pixels at the computed sample size.
		return BitmapFactory.decodeFile(filePath, options);
	}
	// 计算图片的采样率
	private static int caculateInSampleSize(Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// For example, with 3000x4000 and 720x1280, 3000/720 ≈ 4.17 rounds to 4 and 4000/1280 =
		// 3.125 rounds to 3, so the sample is 4 and the decode is 750x1000. An image below both
		// limits keeps 1. The decoder may round the value down to a power of two.
		if (width >= reqWidth || height >= reqHeight) {
			int widthRadio = Math.round(width * 1.0f / reqWidth);
			int heightRadio = Math.round(height * 1.0f / reqHeight);
			inSampleSize = Math.max(widthRadio, heightRadio);
		}
		return inSampleSize;
	}
	/**
	 * Starts the upload of the compressed copy at the given path.
	 */
	public void GetMess(String url) {
		File file = new File(url);
		if (file != null) {
			GetFile(file);
		}
	}
	@Override
	protected void onDestroy() {
		// Frees the pixels of the last decoded thumbnail as the screen goes away.
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
	private String message;
	String path;
	public void GetFile(File file) {
		// Posts the file as the multipart field "upfile", together with the api key, to the
		// photo_sub action, with an 8-second response timeout.
		String url = domainName.domainName + domainName.controller + "&a=photo_sub";
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.setResponseTimeout(8000);
		params.put("apikey", domainName.apikey);
		try {
			params.put("upfile", file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An indeterminate dialog covers the screen during the upload. Each reply path below
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "请稍等...", "图片正在上传...", true);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				String status = "";
				try {
					// The expected reply holds status, message and data[0].path. The path is
					// appended to imgStrs as soon as it parses, before status is checked.
					status = response.getString("status");
					message = response.getString("message");
					JSONArray jsonArray = response.getJSONArray("data");
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					path = jsonObject.getString("path");
					imgStrs.append(path+",");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only status "1" counts as success. Any other status shows the failure toast.
				if ("1".equals(status)) {
					if (path != null) {
						
						progressDialog.dismiss();
					}				} else {
					progressDialog.dismiss();
					Toast.makeText(AddRecordActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				progressDialog.dismiss();
				Toast.makeText(AddRecordActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure without a text reply (no network, timeout) ends the same way.
				onFailure(statusCode, headers, (String) null, throwable);
			}

		});

	}
	/**
	 * Looks up the file path behind a media URI and passes it, with 300 and 301, to CompressImg.
	 * It then decodes the file that CompressImg returns into bitmap, returns it and closes the
	 * cursor.
	 */
	public Bitmap getBitmap(Uri photoUri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		CompressImg bimg = new CompressImg();
		String path = bimg.pressBitmapForImg(picturePath, 300, 301);
		bitmap = BitmapFactory.decodeFile(path, null);
		cursor.close();
		return bitmap;
	}
}
