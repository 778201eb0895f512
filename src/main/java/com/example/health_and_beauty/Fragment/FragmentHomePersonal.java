/*
 * Shows the signed-in user's profile page: name, avatar and a set of entries, each of which opens
 * its own screen. onCreateView reads the "user" preferences, binds every view and registers this
 * fragment as the one click listener. onResume then re-reads the name, avatar path and user id
 * each time the page comes back, so it depends on the preferences and views that onCreateView set
 * up. onClick routes on the clicked view id and gates every entry except the logout button on
 * Comment.GoToLogin returning 1 for the current id. The QR entry encodes that id, writes the image
 * as a JPEG under external storage and shows it in a dialog.
 */
package com.example.health_and_beauty.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Activity.CasesListActivity;
import com.example.health_and_beauty.Activity.CustomeServiceActivity;
import com.example.health_and_beauty.Activity.LoginActivity;
import com.example.health_and_beauty.Activity.MyIndentActivity;
import com.example.health_and_beauty.Activity.MyPostsActivity;
import com.example.health_and_beauty.Activity.MyProjectIndentActivity;
import com.example.health_and_beauty.Activity.MyQuestionActivity;
import com.example.health_and_beauty.Activity.MyReservationActivity;
import com.example.health_and_beauty.Activity.PersonalDoctorActivity;
import com.example.health_and_beauty.Activity.PersonalHospitalActivity;
import com.example.health_and_beauty.Activity.PersonalInforActivity;
import com.example.health_and_beauty.Activity.PersonalLaywerActivity;
import com.example.health_and_beauty.Activity.PrescriptionListActivity;
import com.example.health_and_beauty.Activity.ReferralActivity;
import com.example.health_and_beauty.Activity.TransactionRecordActivity;
import com.example.health_and_beauty.Activity.TreatmentRecordActivity;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.comment.Comment;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.huanxin.MyConnListActivity;
import com.example.health_and_beauty.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;
import com.hyphenate.chat.EMClient;
import com.shitou.circleImageView.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements the click listener itself, so the single switch in onClick serves every view wired in
 * initEvents.
 */
public class FragmentHomePersonal extends Fragment implements
		View.OnClickListener {
	LinearLayout personalInforLinearLayout; // 个人信息
	LinearLayout myDoctorLinearLayout; // 关注的医生
	LinearLayout myHospitalLinearLayout; // 关注的医院
	LinearLayout myLaywerLinearLayout; // 关注的律师
	LinearLayout transactionRecordLinearLayout; // 交易记录
	LinearLayout treatmentRecordLinearLayout; // 治疗记录
	LinearLayout customeServiceLinearLayout; // 客服中心
	LinearLayout myQuestionLinearLayout; //我的问答
	LinearLayout myPostsLinearLayout; //我的帖子
	private LinearLayout ll_project_order; //项目订单
	LinearLayout qrCodeLinearLayout; // 二维码
	LinearLayout indentLinearLayout; // 订单
	LinearLayout reservationLinearLayout; // 预约
	LinearLayout messageLinearLayout; // 消息
	LinearLayout prescriptionLinearLayout; // 处方单
	LinearLayout casesLinearLayout; // 病例
	LinearLayout referralLinearLayout; // 转诊
	TextView nameTextView;
	CircleImageView headCircleImageView;
	View view;

	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private Intent lastIntent;
	private String headUrl;
	AlertDialog dialog;
	Bitmap bitmap;
	String pathUrl;
	String apikey;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Button exitLoginButton;
	public final static String KEY_PHOTO_PATH = "photo_path";

	/**
	 * Static, so code outside this instance can reach the unread-message dot; initView reassigns
	 * it each time the view is created, so it always points at the most recently inflated dot.
	 */
	public static ImageView iv_redpoint;
	/**
	 * A null id means no user is signed in. It sets the button label in onResume, is passed to
	 * every login check in onClick and becomes part of the QR content.
	 */
	String id;
	String head;
	String name;

    /**
     * Inflates with a null parent, so container's layout params are not applied to the root. The
     * preferences and editor set here are later used by onResume and by the logout case, so they
     * must exist before either runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取布局
		view = inflater.inflate(R.layout.fragment_personal_center, null);
		// 获取apikey
		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		// apikey is read only when the view is created; a value saved to the preferences later is
		// not picked up here.
		apikey = preferences.getString("apikey", null);
		initView();
		initEvents();
		return view;
	}
/**
 * 判断用户是否登录
 */
	@Override
	public void onResume() {
		// Re-read on every resume, so values that other screens save to the "user" preferences
		// show up when the user returns to this page.
		name = preferences.getString("name", "未登录");
		headUrl = preferences.getString("head", null);
		// Publishes the stored avatar path app-wide through MyApplication.headPath.
		MyApplication.headPath=headUrl;
		id = preferences.getString("userid",null);
		if(id==null){
			exitLoginButton.setText("登录");
		}else{
			exitLoginButton.setText("退出登录");
		}
			nameTextView.setText(name);
		// The stored head value is a path that is appended to DomainName.domainName to form the
		// image URL.
		Glide.with(this).load(DomainName.domainName+headUrl).into(headCircleImageView);
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Each cast relies on the layout's view types; personal_qr_code_image is bound as a
		// LinearLayout, not an image view.
		personalInforLinearLayout = (LinearLayout) view
				.findViewById(R.id.personal_infor_layout);
		myDoctorLinearLayout = (LinearLayout) view
				.findViewById(R.id.my_doctor_layout);
		myHospitalLinearLayout = (LinearLayout) view
				.findViewById(R.id.my_hospital_layout);
		myLaywerLinearLayout = (LinearLayout) view
				.findViewById(R.id.my_laywer_layout);
		myQuestionLinearLayout = (LinearLayout) view
				.findViewById(R.id.my_question_layout);
		transactionRecordLinearLayout = (LinearLayout) view
				.findViewById(R.id.transaction_record_layout);
		treatmentRecordLinearLayout = (LinearLayout) view
				.findViewById(R.id.treatment_record_layout);
		customeServiceLinearLayout = (LinearLayout) view
				.findViewById(R.id.custome_service_layout);
		myPostsLinearLayout = (LinearLayout) view.findViewById(R.id.my_posts_layout);
		
		headCircleImageView = (CircleImageView) view
				.findViewById(R.id.personal_head_image);
		nameTextView = (TextView) view.findViewById(R.id.personal_name_text);
		qrCodeLinearLayout = (LinearLayout) view
				.findViewById(R.id.personal_qr_code_image);
		indentLinearLayout = (LinearLayout) view
				.findViewById(R.id.personal_indent_layout);
		reservationLinearLayout = (LinearLayout) view
				.findViewById(R.id.personal_reservation_layout);
		messageLinearLayout = (LinearLayout) view
				.findViewById(R.id.personal_message_layout);
		prescriptionLinearLayout = (LinearLayout) view
				.findViewById(R.id.personal_prescription_layout);
		casesLinearLayout = (LinearLayout) view
				.findViewById(R.id.personal_cases_layout);
		referralLinearLayout = (LinearLayout) view
				.findViewById(R.id.personal_referral_layout);
		exitLoginButton = (Button) view.findViewById(R.id.pc_exit_login_btn);
        ll_project_order = (LinearLayout) view.findViewById(R.id.ll_project_order);
        iv_redpoint = (ImageView) view.findViewById(R.id.iv_redpoint);
	}

	/**
	 * 增加点击事件
	 */
	private void initEvents() {
		personalInforLinearLayout.setOnClickListener(this);
		myDoctorLinearLayout.setOnClickListener(this);
		myHospitalLinearLayout.setOnClickListener(this);
		customeServiceLinearLayout.setOnClickListener(this);
		treatmentRecordLinearLayout.setOnClickListener(this);
		myLaywerLinearLayout.setOnClickListener(this);
		myQuestionLinearLayout.setOnClickListener(this);
		myPostsLinearLayout.setOnClickListener(this);
		indentLinearLayout.setOnClickListener(this);
		reservationLinearLayout.setOnClickListener(this);
		messageLinearLayout.setOnClickListener(this);
		prescriptionLinearLayout.setOnClickListener(this);
		casesLinearLayout.setOnClickListener(this);
		referralLinearLayout.setOnClickListener(this);
		transactionRecordLinearLayout.setOnClickListener(this);
		 //二维码
		qrCodeLinearLayout.setOnClickListener(this);
		headCircleImageView.setOnClickListener(this);
		exitLoginButton.setOnClickListener(this);
		ll_project_order.setOnClickListener(this);
		// The red dot is only switched on here, when MyApplication.hasMessage is 1, and only
		// switched off in the message case of onClick. Because this check runs from onCreateView,
		// a flag set while the view already exists is not shown by it until the view is created
		// again.
		if (MyApplication.hasMessage == 1 && iv_redpoint != null) {
			iv_redpoint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case opens its screen only when Comment.GoToLogin returns 1 for the current id; any
		// other return value opens nothing from here.
		switch (v.getId()) {
		// The avatar and the personal-info entry both open PersonalInforActivity.
		case R.id.personal_head_image: // 头像
			if(1==Comment.GoToLogin(id, getActivity())){
				Intent intent = new Intent(getActivity(), PersonalInforActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.personal_qr_code_image: //二维码
			if(1==Comment.GoToLogin(id, getActivity())){
				startDialog();
			}
			break;
		case R.id.personal_indent_layout: //订单
			if(1==Comment.GoToLogin(id, getActivity())){
				Intent intent = new Intent(getActivity(),
						MyIndentActivity.class);
				startActivity(intent);
			}
			 break;
		case R.id.personal_reservation_layout: //预约
			if(1==Comment.GoToLogin(id, getActivity())){
				Intent intent = new Intent(getActivity(),
						MyReservationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.personal_message_layout: //消息
			if(1==Comment.GoToLogin(id, getActivity())){
				// Clearing hasMessage before leaving keeps the dot hidden when the view is
				// recreated, because initEvents shows it only when hasMessage is 1.
				MyApplication.hasMessage = 0;
                iv_redpoint.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(getActivity(),MyConnListActivity.class);
                startActivity(intent);
			}	
			break;
		case R.id.personal_prescription_layout: //处方单
			if(1==Comment.GoToLogin(id, getActivity())){
				Intent intent = new Intent(getActivity(),
						PrescriptionListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.personal_cases_layout: //病例
			if(1==Comment.GoToLogin(id, getActivity())){
				Intent intent = new Intent(getActivity(),
						CasesListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.personal_referral_layout: // 转诊单
			if(1==Comment.GoToLogin(id, getActivity())){
			Intent intent = new Intent(getActivity(),ReferralActivity.class);
			startActivity(intent);
			}
			break;
		case R.id.personal_infor_layout: // 个人信息
            if(1==Comment.GoToLogin(id, getActivity())){
            Intent intent = new Intent(getActivity(),
                    PersonalInforActivity.class);
            getActivity().startActivity(intent);
            }
            break;
		case R.id.ll_project_order: // 项目订单
			if(1==Comment.GoToLogin(id, getActivity())){
			Intent intent = new Intent(getActivity(),
					MyProjectIndentActivity.class);
			startActivity(intent);
			}
			break;
		case R.id.my_doctor_layout: // 关注的医生
			if(1==Comment.GoToLogin(id, getActivity())){
            Intent intent = new Intent(getActivity(),
                    PersonalDoctorActivity.class);
            // The personal_type extra carries the same label as the entry. The hospital and lawyer
            // cases below pass their own labels in the same way.
            intent.putExtra("personal_type", "关注的医生");
            startActivity(intent);
			}
			break;
		case R.id.my_hospital_layout: // 关注的医院
			if(1==Comment.GoToLogin(id, getActivity())){
            Intent intent = new Intent(getActivity(),
                    PersonalHospitalActivity.class);
            intent.putExtra("personal_type", "关注的医院");
            startActivity(intent);
			}
			break;
		case R.id.my_laywer_layout: // 关注的律师
			if(1==Comment.GoToLogin(id, getActivity())){
            Intent intent = new Intent(getActivity(),
                    PersonalLaywerActivity.class);
            intent.putExtra("personal_type", "关注的律师");
            startActivity(intent);
			}
			break;
		case R.id.my_question_layout: // 我的问答
			if(1==Comment.GoToLogin(id, getActivity())){
            Intent intent = new Intent(getActivity(),
                    MyQuestionActivity.class);
            startActivity(intent);
			}
			break;
		case R.id.transaction_record_layout: // 交易记录
			if(1==Comment.GoToLogin(id, getActivity())){
            Intent intent = new Intent(getActivity(),
                    TransactionRecordActivity.class);
            startActivity(intent);
			}
			break;
		case R.id.treatment_record_layout: // 治疗记录
			if(1==Comment.GoToLogin(id, getActivity())){
            Intent intent = new Intent(getActivity(),
                    TreatmentRecordActivity.class);
            startActivity(intent);
			}
			break;
		case R.id.my_posts_layout: // 我的帖子
			if(1==Comment.GoToLogin(id, getActivity())){
            Intent intent = new Intent(getActivity(),
                    MyPostsActivity.class);
            startActivity(intent);
			}
			break;
		case R.id.custome_service_layout: // 客服中心
			if(1==Comment.GoToLogin(id, getActivity())){
            Intent intent = new Intent(getActivity(),
                    CustomeServiceActivity.class);
            startActivity(intent);
			}
			break;
		// Runs with no login check. editor.clear() drops every key in the "user" file, including
		// apikey, name and head. Writing null for userid and phone removes them as well. Resetting
		// the local name and id makes later clicks fail the login check even before onResume runs
		// again.
		case R.id.pc_exit_login_btn: // 退出登录
			OutLoginHX();
			editor.clear();
			editor.putString("userid", null);
			editor.putString("phone", null);
			editor.commit();
			name = "未登录";
			id = null;
			nameTextView.setText(name);
			EMClient.getInstance().logout(true);
			// LoginActivity opens whether or not a user was signed in, so the same button also
			// serves as the login entry when its label reads 登录.
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		}
	}

    /**
     * Signs out of the EMClient chat session.
     */
    private void OutLoginHX() {
        //同步
		EMClient.getInstance().logout(true);
    }

    // 二维码功能
	private void startDialog() {
		LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.personal_center_qr_code,null);
		ImageView bigImageView = (ImageView) layout.findViewById(R.id.qr_code_big_image);
		// 生成二维码图片,并且更新到本地资源
		try {
			// With id "57", the encoded text is type=1|-|id=57. This method is reached only after
			// the login check in onClick.
			String contentString = "type=1"+"|-|"+"id="+id;
			if (contentString != null && contentString.trim().length() > 0) {
				// 240 is the image size passed to the encoder.
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 240);
				// The file is written before the image is shown. A write failure is only printed,
				// and the dialog still appears.
				saveJpeg(qrCodeBitmap);
				bigImageView.setImageBitmap(qrCodeBitmap);
			}else {
				Toast.makeText(getActivity(), "Text can not be empty", Toast.LENGTH_SHORT).show();
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.create();
		// show() creates and displays the dialog. The window attributes set afterwards half-darken
		// the screen behind it (dimAmount 0.5) and keep the dialog fully opaque (alpha 1).
		dialog = builder.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.5f;
		lp.alpha = 1.0f;
		dialog.onWindowAttributesChanged(lp);
		window.setAttributes(lp);
		dialog.show();
	}

	// 二维码存储
	public void saveJpeg(Bitmap bm) {
		long dataTake = System.currentTimeMillis();
		String jpegName = initSavePath() + dataTake + ".jpg";

		try {
			FileOutputStream fout = new FileOutputStream(jpegName);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 初始化图像保存路径
	public String initSavePath() {
		File dateDir = Environment.getExternalStorageDirectory();
		String path = dateDir.getAbsolutePath() + "/RectPhoto/";
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdir();
		} 
		return path;
	}

	
	
}
