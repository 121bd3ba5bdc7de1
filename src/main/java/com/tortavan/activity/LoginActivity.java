/*
 * Signs a user in with phone number and password. onCreate restores a saved name and password from
 * the "tortavan" preferences when the isSave flag is set. The login button validates both fields,
 * encrypts the password with EncryptUtils and posts them to User/DoLogin. onResult parses the
 * reply and forwards a what-code to LoginHandler. The forgot-password screen is started for a
 * result, so a user name it returns can be put back into the phone field.
 */
package com.tortavan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.EncryptUtils;
import com.tortavan.utils.JsonParser;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements ResponseListener{
	private EditText phoneEt = null;
	private EditText passwordEt = null;
	private Button loginBtn = null;
	
	OrderResult response = null;
	String phone = null;
	String password = null;
	RadioButton rememberPwdRb = null;
	
	private TextView forgetPwdTv = null;
	
	Intent intent = null;
	
	private Handler handler = new LoginHandler(this);
	
	/* 返回核心处理部分的处理 */
	@Override
	public final void onResult(int result, Object obj) {
		Message msg = new Message();
		
		switch(result){
		case HttpRequest.SUCCESS: //成功
			// Unlike the order screens, 260 is set before parsing, so an empty body still reports
			// success and leaves response at its previous value.
			msg.what = 260;
			String json = (String)obj;
			if (json.length() > 0){
				try {
					response = JsonParser.parseOrderResult(json);
				} catch (Exception e) {
					e.printStackTrace();
					// On a parse error, response is cleared and both what and obj become 259.
					response = null;
					msg.what = 259;
					msg.obj = 259;
				}
			}
			
			break;
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED: //请求失败
			msg.what = 259;
			msg.obj = result;
			break;
		default:
			break;
		}
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Only request code 8, from the forgot-password click, together with result code 88 is
		// handled; any other pair is ignored.
		if(requestCode == 8 && resultCode == 88){
			String userName = data.getStringExtra("userNameStr");
			// A missing or empty name leaves the phone field unchanged; otherwise the cursor is
			// moved to the end of the new text.
			if(userName != null && userName.length() > 0){
				phoneEt.setText(userName);
				phoneEt.setSelection(userName.length());
			}
		}
	}
	
	@Override
	public void onClick(View v){
		if (v == rightButton){
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
		} else if (v == forgetPwdTv){
			Intent intent = new Intent();
			intent.setClass(this, ForgetPassWordActivity.class);
			startActivityForResult(intent,8);	//交由onActivityResult
		} else if (v == loginBtn){
			phone = phoneEt.getText().toString().trim();
			// The phone is trimmed first, so input of only spaces counts as empty.
			if ("".equals(phone)){
				showToast(getString(R.string.sms_verification_notice));
				phoneEt.requestFocus();
				
				return;
			}
			
			password = passwordEt.getText().toString().trim();
			int length = password.length();
			// Length is checked after trimming: "abc12" (5 characters) or a 13-character entry is
			// rejected, while 6 to 12 characters pass.
			if (length < 6 || length > 12){
				showToast(getString(R.string.password_empty_notice));	//密码为6-12位
				passwordEt.requestFocus();
				
				return;
			}
			
			/* 发请求 */
			JsonMap para = null;
			try {
				para = new JsonMap();
				para.put("UserName", phone);
				para.put("Pwd", EncryptUtils.encryptPassword(password));
			} catch (JsonException e) {
				e.printStackTrace();
			}
			// The dialog is shown only after both checks pass, so a rejected entry starts no
			// request.
			showDialog(262);
			httpTask = new HttpRequest(this, this, "User/DoLogin?jsonUserInfo=", para.toString());
			httpTask.execute();
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		super.initTitleBar(getString(R.string.back), 
				getString(R.string.login), getString(R.string.register), R.id.login_title_bar);

		phoneEt = (EditText)this.findViewById(R.id.login_phone_et);
		
		passwordEt = (EditText)this.findViewById(R.id.login_password_et);
		
		rememberPwdRb = (RadioButton)this.findViewById(R.id.login_remember_password_rb);
		
		forgetPwdTv = (TextView)this.findViewById(R.id.login_forget_password_tv);
		forgetPwdTv.setOnClickListener(this);
		
		loginBtn = (Button)this.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		
		/* 从文件中读已保存的密码*/
		SharedPreferences mySharePerferences = getSharedPreferences("tortavan", Context.MODE_PRIVATE);
		// Missing keys fall back to empty strings and a user id of "0".
		String userName = mySharePerferences.getString("userName", "");
		String password = mySharePerferences.getString("password", "");
		String userId = mySharePerferences.getString("userId", "0");
		
		boolean isSave = mySharePerferences.getBoolean("isSave", false);
		// The values are copied into a map with isSave turned into "1" or "0"; only "1" fills both
		// fields and checks the remember button.
		HashMap map = new HashMap();
		map.put("userName", userName);
		map.put("password", password);
		map.put("userId", userId);
		if(isSave){
			map.put("isSave", "1");
		}else{
			map.put("isSave", "0");
		}
		
		if ("1".equals(map.get("isSave"))){
			phoneEt.setText((CharSequence)map.get("userName"));
			passwordEt.setText((CharSequence)map.get("password"));
			rememberPwdRb.setChecked(true);
		}
		// Kept as a field; it is read nowhere else in this class.
		intent = this.getIntent();
	}

}
