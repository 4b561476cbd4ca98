/*
 * Lets the user view and edit their profile, which arrives as a serialized User.UserInfo in the
 * intent's "user" extra. Text fields are edited in InputActivity and come back through
 * onActivityResult, gender and party status through list dialogs, birthday through a time picker
 * and a new avatar through the image picker; each edit changes only the in-memory userinfo and its
 * view. Saving runs checkImage, which uploads a picked image first and continues in
 * onApiUploadImage, then startCommit posts the whole profile and onApiUpdateUser closes the screen
 * on success.
 */
package com.melberel.project.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.CommonStatus;
import com.melberel.project.app.bean.User;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.utils.UserManager;
import com.melberel.project.widget.CustomDialog;
import com.melberel.project.widget.TimeSelector;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/*
我的资料
 */
public class MyInfoActivity extends BaseTitleActivity implements
		View.OnClickListener {

	public static final int REQUEST_CODE_SELECT = 100;// 选择图片请求码

	/**
	 * Null until an image is picked; a non-empty path makes saving upload it before the profile is
	 * committed.
	 */
	private String imagePath;
	private CircleImageView headImageView;

	private TextView mUserNameView;
	private TextView mRealNameView;
	private TextView mSexView;
	private TextView mCardIdView;
	private TextView mMobileView;
	private TextView mEmailView;
	private TextView mBirthdayView;
	private TextView mPartyView;
	private TextView mNickView;

	private User.UserInfo userinfo;
	private CustomDialog mCustomDialog;
	/**
	 * Shared by the gender and party dialogs; each show builds a fresh adapter and dialog,
	 * replacing the previous ones.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenTitle("我的资料");
		userinfo = (User.UserInfo) getIntent().getSerializableExtra("user");
		// updateView writes into the views bound in initContentView, so they must already be bound
		// here, and userinfo must be non-null.
		updateView();
	}

	@Override
	protected View initContentView() {
		View root = LayoutInflater.from(this).inflate(R.layout.activity_info,
				null);
		mUserNameView = (TextView) root.findViewById(R.id.info_username_tip);
		mSexView = (TextView) root.findViewById(R.id.info_sex_tip);
		mRealNameView = (TextView) root.findViewById(R.id.info_realname_tip);
		mCardIdView = (TextView) root.findViewById(R.id.info_cardid_tip);
		mMobileView = (TextView) root.findViewById(R.id.info_mobile_tip);
		mEmailView = (TextView) root.findViewById(R.id.info_email_tip);
		mBirthdayView = (TextView) root.findViewById(R.id.info_birthday_tip);
		mPartyView = (TextView) root.findViewById(R.id.info_party_tip);
		mNickView = (TextView) root.findViewById(R.id.info_nickname_tip);

		headImageView = (CircleImageView) root.findViewById(R.id.headimage);
		return root;
	}

	private void updateView() {
		mUserNameView.setText(userinfo.username);
		mRealNameView.setText(userinfo.realname);
		// gender true shows male; isPartyMember 1 shows yes and any other value shows no.
		mSexView.setText(userinfo.gender ? "男" : "女");
		mCardIdView.setText(userinfo.idcard);
		mMobileView.setText(userinfo.mobile);
		mEmailView.setText(userinfo.email);
		mBirthdayView.setText(userinfo.birthday);
		mPartyView.setText(userinfo.isPartyMember == 1 ? "是" : "否");
		mNickView.setText(userinfo.nickName);

		// Remote image URLs go through Glide, which shows the default image for a user with
		// none; anything else is a local file path
		if (userinfo.userImg == null || userinfo.userImg.startsWith("http")) {
			Glide.with(this).load(userinfo.userImg)
					.placeholder(R.mipmap.default_user_image)
					.error(R.mipmap.default_user_image).into(headImageView);
		} else {
			headImageView.setImageURI(Uri.fromFile(new File(userinfo.userImg)));
		}
	}

	/**
	 * Each text field opens InputActivity with a title and its current value under its own request
	 * code (1 nickname, 2 real name, 3 ID card, 4 mobile, 5 email), and onActivityResult uses that
	 * code to pick the field to update.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headimage:
			// Only one image may be picked; the choice comes back under REQUEST_CODE_SELECT.
			ImagePicker.getInstance().setSelectLimit(1);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT);
			break;
		case R.id.info_modify:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		case R.id.mdify_button:
			checkImage();
			break;
		case R.id.info_realname:{
			Intent it1 = new Intent(this, InputActivity.class);
			it1.putExtra("name", "修改真实姓名");
			it1.putExtra("value",userinfo.realname);
			startActivityForResult(it1, 2);
		}
			break;
		case R.id.info_nickname:{
			Intent it1 = new Intent(this, InputActivity.class);
			it1.putExtra("name", "修改昵称");
			it1.putExtra("value",userinfo.nickName);
			startActivityForResult(it1, 1);
		}
			break;
		case R.id.info_sex:
			showSexSelect();
			break;
		case R.id.info_cardid:{
			Intent it2 = new Intent(this, InputActivity.class);
			it2.putExtra("name","修改身份证号");
			it2.putExtra("value",userinfo.idcard);
			startActivityForResult(it2,3);
		}
			
			break;
		case R.id.info_mobile:{
			Intent it3 = new Intent(this, InputActivity.class);
			it3.putExtra("name","修改手机");
			it3.putExtra("value",userinfo.mobile);
			startActivityForResult(it3,4);
		}
			
			break;
		case R.id.info_email:{
			Intent it4 = new Intent(this, InputActivity.class);
			it4.putExtra("name", "修改电子邮箱");
			it4.putExtra("value",userinfo.email);
			startActivityForResult(it4,5);
		}
			
			break;
		case R.id.info_birthday:
			TimeSelector.showTimeSelector(this, new TimeSelector.OnTimeSelector() {

				@Override
				public void onTime(String time) {
					// The picked time string is stored and shown as given, and startCommit sends
					// it as birthdayStr.
					userinfo.birthday = time;
					mBirthdayView.setText(userinfo.birthday);
				}
			});
			break;
		case R.id.info_party:
			showPartySelect();
			break;
		}
	}

	// Request codes 1-5 come back from InputActivity with the edited value
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns its choices under extra_result_items; the first path is shown at once
		// but is uploaded only when saving.
		if (requestCode == REQUEST_CODE_SELECT) {
			if (data != null) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");
				if (images != null) {
					imagePath = images.get(0).path;
					headImageView.setImageURI(Uri.fromFile(new File(imagePath)));
				}
			}
		} else if (requestCode == 1) {
			// A result code of 1 means the edit was confirmed and the new value is in the "result"
			// bundle under "value"; any other code leaves the field unchanged.
			if (resultCode == 1) {
				Bundle b= data.getBundleExtra("result");
				String val = b.getString("value");
				userinfo.nickName = val;
				mNickView.setText(userinfo.nickName);
			}
			
		} else if (requestCode == 2) {
			if (resultCode == 1) {
				Bundle b= data.getBundleExtra("result");
				String val = b.getString("value");
				userinfo.realname = val;
				mRealNameView.setText(userinfo.realname);
			}
		
		} else if (requestCode == 3) {
			if (resultCode == 1) {
				Bundle b= data.getBundleExtra("result");
				String val = b.getString("value");
				userinfo.idcard = val;
				mCardIdView.setText(userinfo.idcard);
			}
		
		} else if (requestCode == 4) {
			if (resultCode == 1) {
				Bundle b= data.getBundleExtra("result");
				String val = b.getString("value");
				userinfo.mobile = val;
				mMobileView.setText(userinfo.mobile);
			}
		
		} else if (requestCode == 5) {
			if (resultCode == 1) {
				Bundle b= data.getBundleExtra("result");
				String val = b.getString("value");
				userinfo.email = val;
				mEmailView.setText(userinfo.email);
			}
		}
	}

	private void showSexSelect() {
		adapter = new ArrayAdapter<String>(this, R.layout.item_dialog);
		adapter.add("男");
		adapter.add("女");
		mCustomDialog = new CustomDialog(this) {
			@Override
			public void initViews() {
				ListView listView = (ListView) findViewById(R.id.lv_dialog);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row order must match the adapter above: row 0 (male) gives true, row 1
						// gives false.
						userinfo.gender = position == 0 ? true : false;
						mSexView.setText(userinfo.gender ? "男" : "女");
						closeDialog();
					}
				});
			}
		};
		mCustomDialog.show();
	}

	private void showPartySelect() {
		adapter = new ArrayAdapter<String>(this, R.layout.item_dialog);
		adapter.add("非党员");
		adapter.add("党员");
		mCustomDialog = new CustomDialog(this) {
			@Override
			public void initViews() {
				ListView listView = (ListView) findViewById(R.id.lv_dialog);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row index is stored directly, so row 0 (not a member) gives 0 and
						// row 1 gives 1; reordering the adapter items would flip the stored value.
						userinfo.isPartyMember = position;
						mPartyView.setText(userinfo.isPartyMember == 1 ? "是"
								: "否");
						closeDialog();
					}
				});
			}
		};
		mCustomDialog.show();
	}

	private void checkImage() {
		// Api calls back onApiUploadImage by that name when the upload ends; without a newly
		// picked image the profile is committed straight away.
		if (!TextUtils.isEmpty(imagePath)) {
			Api.uploadFile("type=image", imagePath, "image/jpg",
					CommonStatus.class, mApiHandler, "onApiUploadImage");
		} else {
			startCommit();
		}
	}

	public void onApiUploadImage(Message msg) {
		// When arg1 is not 1 nothing happens, so the save stops with no message; on success the
		// server's upload path replaces userImg before the commit.
		if (msg.arg1 == 1) {
			CommonStatus status = (CommonStatus) msg.obj;
			if ("success".equals(status.message)) {
				userinfo.userImg = status.body.uploadPath;
				startCommit();
			} else {
				Toast.makeText(this, "上传图片错误", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Builds a form-style body: username is always sent, gender and isPartyMember always as raw
	 * values, and each other field only when non-empty. For example, with only username and
	 * nickname set, gender true and isPartyMember 0, the body is
	 * username=…&nickName=…&gender=true&isPartyMember=0, each … being the Api.encode result;
	 * birthday and userImg are appended without Api.encode.
	 */
	private void startCommit() {

		StringBuilder sb = new StringBuilder();
		sb.append("username=");
		sb.append(Api.encode(userinfo.username));
		if (!TextUtils.isEmpty(userinfo.realname)) {
			sb.append("&realname=");
			sb.append(Api.encode(userinfo.realname));
		}
		if (!TextUtils.isEmpty(userinfo.nickName)) {
			sb.append("&nickName=");
			sb.append(Api.encode(userinfo.nickName));
		} else {
			// An empty nickname stops the save with a message before the update request is made.
			Toast.makeText(this, "昵称不可为空", Toast.LENGTH_LONG).show();
			return;
		}
		sb.append("&gender=");
		sb.append(userinfo.gender);
		if (!TextUtils.isEmpty(userinfo.birthday)) {
			sb.append("&birthdayStr=");
			sb.append(userinfo.birthday);
		}
		if (!TextUtils.isEmpty(userinfo.mobile)) {
			sb.append("&mobile=");
			sb.append(Api.encode(userinfo.mobile));
		}
		if (!TextUtils.isEmpty(userinfo.userImg)) {
			sb.append("&userImg=");
			sb.append(userinfo.userImg);
		}
		sb.append("&isPartyMember=");
		sb.append(userinfo.isPartyMember);
		if (!TextUtils.isEmpty(userinfo.idcard)) {
			sb.append("&idcard=");
			sb.append(Api.encode(userinfo.idcard));
		}
		if (!TextUtils.isEmpty(userinfo.email)) {
			sb.append("&email=");
			sb.append(Api.encode(userinfo.email));
		}
		Api.updateUser(sb.toString(), CommonStatus.class, mApiHandler,
				"onApiUpdateUser");

	}

	/**
	 * This method is named by the string given to Api.updateUser. On success the stored nickname
	 * and avatar follow the edit and the screen closes; otherwise the server's message is shown
	 * and the edits stay on screen.
	 */
	public void onApiUpdateUser(Message msg) {
		// When arg1 is not 1 nothing is shown and the screen stays open.
		if (msg.arg1 == 1) {
			CommonStatus status = (CommonStatus) msg.obj;
			if ("success".equals(status.message)) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
				UserManager.setNickname(userinfo.nickName);
				UserManager.setAvtar(userinfo.userImg);
				finish();
			} else {
				Toast.makeText(this, status.message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
