/*
 * Receives WeChat Open SDK callbacks for login authorization and message sharing, and turns a
 * successful login into an account binding request. onCreate hands the launching intent to the
 * SDK, which calls back onReq or onResp on this activity. On a successful login, onResp passes the
 * auth code to getAccessCode, which exchanges it for a token and openid. getWxUserInfor then
 * fetches the profile with them, and upBindWxInfor adds server and login data before posting
 * through HttpUtils. Each step starts inside the previous request's success callback, so the steps
 * always run in this order.
 */
package com.a602.game602sdk.wxtool;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.wxtool.initer.WxResultCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class S668WXEntryActivity extends Activity implements IWXAPIEventHandler {
		
	private IWXAPI iwxapi;

	/**
	 * 获取AccessCode
	 * @param code
	 */
	private void getAccessCode(String code) {
		StringBuffer accessCode = new StringBuffer();
		// The code is exchanged using grant_type authorization_code plus the app id and secret
		// read through Constants.
		accessCode.append("https://api.weixin.qq.com/sns/oauth2/access_token").append("?code=").append(code).append("&grant_type=authorization_code")
		.append("&appid="+Constants.getWxAPPId(this)).append("&secret=" + Constants.getWxSECRET(this));
		NetServer.getIntence().getWx(accessCode.toString(), new WxResultCallback() {
			
			@Override
			public void onSuccess(String content) {
				StringBuffer sb = new StringBuffer();
				
				try {
					// getString throws JSONException when a key is absent, for example on an error
					// reply, so the chain ends here with only a log entry.
					JSONObject jsonObject = new JSONObject(content);
					String access_token = jsonObject.getString("access_token");
					String expires_in = jsonObject.getString("expires_in");
					String refresh_token = jsonObject.getString("refresh_token");
					String openid = jsonObject.getString("openid");
					String scope = jsonObject.getString("scope");
					String unionid = jsonObject.getString("unionid");
					
					Log.e("string", "expires_in=" + expires_in);
					Log.e("string", "openid=" + openid);
					Log.e("string", "scope=" + scope);
					Log.e("string", "unionid=" + unionid);
					
					// Only the token and openid go on to the next request; the other fields are
					// just logged.
					getWxUserInfor(access_token, openid);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("string", "wxe=" + e);
				}
			}
			
			@Override
			public void onFailure(String error) {
				Toast.makeText(S668WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	
	}
	
	/**
	 * 获取玩家信息
	 * @param token
	 * @param openid
	 */
	private void getWxUserInfor(String token, String openid) {
		StringBuffer wxUserInforUrl = new StringBuffer();
		wxUserInforUrl.append("https://api.weixin.qq.com/sns/userinfo").append("?access_token=").append(token)
		.append("&openid=" + openid);
		NetServer.getIntence().getWx(wxUserInforUrl.toString(), new WxResultCallback() {
			
			@Override
			public void onSuccess(String content) {
				Log.e("string", "response=" + content);
				StringBuffer sb = new StringBuffer();
				
				try {
					JSONObject jsonObject = new JSONObject(content);
					String openid = jsonObject.getString("openid");
					String nickname = jsonObject.getString("nickname");
					String language = jsonObject.getString("language");
					String city = jsonObject.getString("city");
					String province = jsonObject.getString("province");
					String country = jsonObject.getString("country");
					String headimgurl = jsonObject.getString("headimgurl");
					String unionid = jsonObject.getString("unionid");
					
					// Keys are the names the bind request expects: headimgurl is renamed face_pic,
					// and appid comes from Constants rather than the reply.
					Map<String, String> infor = new HashMap<String, String>();
					infor.put("openid", openid);
					infor.put("nickname", nickname);
					infor.put("language", language);
					infor.put("city", city);
					infor.put("province", province);
					infor.put("country", country);
					infor.put("face_pic", headimgurl);
					infor.put("unionid", unionid);
					infor.put("appid", Constants.getWxAPPId(S668WXEntryActivity.this));
					upBindWxInfor(infor);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("string", "wxe=" + e);
				}
				// finish runs whether or not parsing and the bind upload succeeded.
				finish();
			}
			
			@Override
			public void onFailure(String error) {
				Toast.makeText(S668WXEntryActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	
	}
	
	/**
	 * 上报微信信息
	 * @param infor
	 */
	private void upBindWxInfor(Map<String, String> infor) {
		RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
		// serverid is always present in the map, as an empty string unless role info exists with a
		// non-empty server id.
		infor.put("serverid", "");
		if (roleInfo != null) {
			String serverid = roleInfo.getServerId();
			if (!TextUtils.isEmpty(serverid) && serverid != null) {
				infor.put("serverid", serverid);
			}
		}
		// Requires a current game user bean, since its login token is read without a null check.
		infor.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
		HttpUtils.upBindWxInfor(this,infor);
	}
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API is created with the configured app id, and handleIntent dispatches the SDK
		// result to onReq or onResp on this object.
		iwxapi = WXAPIFactory.createWXAPI(this, Constants.getWxAPPId(this), false);
		iwxapi.handleIntent(getIntent(), this);
	}
	
	protected void onPause() {
		// Passing 0, 0 disables the activity transition animation.
		overridePendingTransition(0, 0); //屏蔽activty切换动画、  
		super.onPause();
	}

	@Override
	public void onReq(BaseReq arg0) {
		Log.e("string", "1111");
		
	}
	
	/*****************获取用户信息******************/
	
	@Override
	public void onResp(BaseResp resp) {
		Log.e("string", "获取用户信息=" + resp.errCode);
		// These codes are the SDK's ERR_OK (0), ERR_AUTH_DENIED (-4) and ERR_USER_CANCEL (-2);
		// every branch ends by finishing the activity.
		switch (resp.errCode) {
		case 0:
			int type = resp.getType();
			if(type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
				ToastUtils.showText("分享成功");
			}else {
				// Any successful response whose type is not a message send is cast to
				// SendAuth.Resp to read its authorization code.
				String code = ((SendAuth.Resp) resp).code;
				Log.e("string", "获取用户信息code=" + code);
				getAccessCode(code);
			}
			// finish is requested right after the token request starts, while the network
			// callbacks still run and use this activity for toasts and finish calls.
			finish();
			break;
		case -4:
			Log.e("string", "用户拒绝授权=");
			finish();
			break;

		case -2:
			Log.e("string", "用户取消=");
			finish();
			break;
		default:
			finish();
			break;
		}
		
	}
	
	

}
