/*
 * Bridges a Cocos2d-x JavaScript game and native Android SDKs through one shared instance. Service
 * classes named in the project.json asset are created by reflection when setGLSurfaceView runs,
 * and each activity lifecycle callback is then forwarded to every one of them. Requests from JS
 * arrive through call(type, payload), which posts a message to a handler that switches on the type
 * to run login, payment, account, review, tracking and exit actions. Results go back by evaluating
 * sdkToCocos with an escaped JSON string on the GL thread, tagged by a cmd number that is separate
 * from the inbound type numbers.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import com.brinovo.id.Clipboard;
import com.brinovo.id.EventUpload;
import com.brinovo.id.LogUtils;
import com.brinovo.id.SDKUtils;
import com.wa.sdk.cmp.WACmpProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAInitiatedPurchaseEvent;
import com.wa.sdk.track.model.WALevelAchievedEvent;
import com.wa.sdk.track.model.WALvXEvent;
import com.wa.sdk.track.model.WAPurchaseEvent;
import com.wa.sdk.track.model.WATutorialCompletedEvent;
import com.wa.sdk.track.model.WAUserCreateEvent;
import com.wa.sdk.track.model.WAUserImportEvent;
import com.wa.sdk.track.model.WAUserInfoUpdateEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAShortUrlResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKWrapper implements JsInterface {
	private static final String TAG = "SDKWrapper";
	/**
	 * Null until loadSDKClass runs; init and every lifecycle forwarder iterate it, so
	 * setGLSurfaceView must be called before any of them.
	 */
	private List<SDKClass> sdkClasses;

	private static SDKWrapper mInstance;
	private FrameLayout gameView = null;
	/**
	 * Set by both init and setGLSurfaceView; every handler case and every reply to JS uses it, so
	 * it must be set before call is used.
	 */
	public Cocos2dxActivity mainActive = null;
	/**
	 * Lazily creates the single instance on first call; that first call also fixes which thread's
	 * looper the handler below is bound to, because the handler is built during construction.
	 */
	public static SDKWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new SDKWrapper();
		}
		return mInstance;
	}

	/**
	 * Keeps the activity and container for getContext, getGameView and the handler cases, then
	 * hands the activity to each loaded service class.
	 */
	public void init(Cocos2dxActivity activity, FrameLayout frameLayout) {
		mainActive = activity;
        gameView = frameLayout;
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.init(activity);
		}
	}

	public FrameLayout getGameView() {
		return gameView;
	}

	public Cocos2dxActivity getContext() {
		return mainActive;
	}

	/**
	 * Builds a fresh list and assigns it at the end even when an exception is caught, so after
	 * this call sdkClasses is never null: a missing asset or bad entry leaves only the classes
	 * created before the failure. Each entry of serviceClassPath must name an SDKClass with a
	 * public no-arg constructor.
	 */
	public void loadSDKClass(){
	    List<SDKClass> sdkClasses = new ArrayList<>();
        try {
            String jsonString = getJson(mainActive, "project.json");
            JSONObject json = new JSONObject(jsonString);
            JSONArray serviceClassPath = json.getJSONArray("serviceClassPath");
            if(serviceClassPath == null){ return;}
            for (int i = 0, length = serviceClassPath.length(); i < length; i++){
                // A name that doesn't resolve throws and ends the loop, so later entries are not
                // loaded.
                Class clazz = Class.forName(serviceClassPath.getString(i));
                SDKClass sdkClass = (SDKClass) clazz.newInstance();
                sdkClasses.add(sdkClass);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
	    this.sdkClasses = sdkClasses;
    }

    /**
     * Reads an asset as one string with lines joined without separators, which is fine for JSON.
     * On IOException the partial text is cleared and an empty string returned, so the JSON parse
     * in loadSDKClass fails and the list stays empty.
     */
    private String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            //清除，异常
            stringBuilder.delete(0,stringBuilder.length());
        }
        return stringBuilder.toString().trim();
    }

	/**
	 * Sets mainActive before loading because loadSDKClass needs it to open the asset.
	 */
	public void setGLSurfaceView(GLSurfaceView glSurfaceView, Cocos2dxActivity activity){
		mainActive = activity;
        loadSDKClass();
	    for (SDKClass sdkClass : sdkClasses){
            sdkClass.setGLSurfaceView(glSurfaceView);
        }
    }

	/**
	 * Each lifecycle forwarder calls the same method on every service class in load order.
	 */
	public void onResume(){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onResume();
		}
	}

	public void onPause(){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onPause();
		}
	}

	public void onDestroy(){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onActivityResult(requestCode,resultCode,intent);
		}
	}

	public void onNewIntent(Intent intent){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onNewIntent(intent);
		}
	}

	public void onRestart(){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onRestart();
		}
	}

	public void onStop(){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onStop();
		}
	}

	public void onBackPressed(){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfig){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onConfigurationChanged(newConfig);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onRestoreInstanceState(savedInstanceState);
		}
	}

	public void onSaveInstanceState(Bundle outState){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onSaveInstanceState(outState);
		}
	}

	public void onStart(){
		for (SDKClass sdkClass : sdkClasses) {
			sdkClass.onStart();
		}
	}

	/**
	 * handleMessage sets this from the message it handles before any case reads it.
	 */
	private String gameData;
	// Dispatches commands sent from the JS side; gameData holds the payload of the message handled
	private final Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Overwrites the shared field; each case reads it within this call, and it keeps the
			// last payload afterwards.
			gameData = (String) msg.obj;
			Log.w(TAG, "handleMessage: ===========" + msg.what + "==data====" + gameData);
			try {
				switch (msg.what) {
					case 1:
						SDKUtils.getInstance().initSDK(mainActive);
						break;
					case 12:
						WACmpProxy.showConsentPreferences(mainActive);
						break;
					case 3:
						SDKUtils.getInstance().payGoods(gameData);
						break;
					case 4:
						// Both the help and completion callbacks report cmd 4 to JS; reject and
						// error send nothing back.
						WAUserProxy.openGameReview(mainActive, new WAGameReviewCallback() {

							@Override
							public void onOpenAiHelp() {
								gameReview();
							}

							@Override
							public void onReviewComplete() {
								gameReview();
							}

							@Override
							public void onReject() {
							}

							@Override
							public void onError(int code, String message) {
							}
						});
						break;
					case 5:
						SDKUtils.getInstance().userLogout();
						break;
					case 6:
						// On success the user is logged out before JS is told of the deletion with
						// cmd 6; cancel sends nothing.
						WAUserProxy.requestDeleteAccountUI(mainActive, new WACallback<WAResult>() {
							@Override
							public void onSuccess(int code, String msg, WAResult data) {
								SDKUtils.getInstance().userLogout();
								deleteAccount();
							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onError(int code, String msg, WAResult data, Throwable throwable) {
								LogUtils.w(TAG, "onError: " + msg + "==" + code);
							}
						});
						break;
					case 8:
						// Fetches the notice first and shows the notice UI only if the fetch
						// succeeds; the fetched result itself is not passed on.
						WAUserProxy.getUserCenterNotice(mainActive, new WACallback<WAShortUrlResult>() {
							@Override
							public void onSuccess(int code, String msg, WAShortUrlResult data) {
								WAUserProxy.showUserCenterNoticeUI(mainActive, new WACallback<WAShortUrlResult>() {
									@Override
									public void onSuccess(int code, String msg, WAShortUrlResult data) {
									}


									@Override
									public void onCancel() {
									}

									@Override
									public void onError(int code, String msg, WAShortUrlResult data, Throwable throwable) {
										LogUtils.w(TAG, "onError: " + msg + "==" + code);
									}
								});

							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onError(int code, String msg, WAShortUrlResult data, Throwable throwable) {
								LogUtils.w(TAG, "onError: " + msg + "==" + code);
							}
						});
						break;
					case 7:
						Clipboard.ClipboardUtil(mainActive, gameData);
						break;
					case 9:
						// Closes the activity and then ends the whole process.
						mainActive.finish();
						System.exit(0);
						break;
					case 13:
						// startActivity throws if no app handles ACTION_VIEW, and the outer catch
						// logs it.
						Intent intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse("https://discord.gg/example"));
						mainActive.startActivity(intent);
						break;
					case 10:
						// The help screen opens only when the SDK reports it as available;
						// otherwise the request is dropped silently.
						if (WACscProxy.isOpenAiHelp()) {
							WACscProxy.openAiHelpV2();
						}
						break;
					case 11:
						// A login switch inside the account manager is forwarded to JS as cmd 12
						// with the new user id and token; bind and real-name changes send nothing.
						WAUserProxy.openAccountManager(mainActive, new WAAccountCallback() {
							@Override
							public void onLoginAccountChanged(WALoginResult loginResult) {
								String user_id = loginResult.getUserId();
								String token = loginResult.getToken();
                                changeAccount(user_id, token);
							}

							@Override
							public void onBoundAccountChanged(boolean isSuccess, WABindResult bindResult) {

							}

							@Override
							public void onRealNameAuthChanged(WAResult<WACertificationInfo> waResult) {
							}
						});
						// the consent preferences are shown after the account manager as well
						WACmpProxy.showConsentPreferences(mainActive);
						break;
					case 100:
						// Expects serverId, gameUserId, nickname, level and isFirstEnter; all
						// event arguments are read before trackEvent runs, so a missing key throws
						// before anything is tracked or stored.
						JSONObject jsonObject =  new JSONObject(gameData);
						int isFirstEnter = jsonObject.getInt("isFirstEnter");
						// isFirstEnter of 1 becomes true; any other value, for example 0 or 2,
						// becomes false.
						WATrackProxy.trackEvent(mainActive, new WAUserImportEvent(
										jsonObject.getString("serverId"),
										jsonObject.getString("gameUserId"),
										jsonObject.getString("nickname"),
										jsonObject.getInt("level"),
										isFirstEnter == 1
								));
						WACoreProxy.setServerId(jsonObject.getString("serverId"));
						WACoreProxy.setGameUserId(jsonObject.getString("gameUserId"));
						WACoreProxy.setLevel(jsonObject.getInt("level"));
						WACoreProxy.setNickname(jsonObject.getString("nickname"));
						EventUpload.getInstance().upload(mainActive,"\u542f\u52a8\u4e0a\u62a5-03-\u767b\u5f55\u6210\u529f");
						// The second upload is posted to the main looper with a 500 ms delay, so
						// it follows the first.
						new Handler(Looper.getMainLooper()).postDelayed(() -> {
							EventUpload.getInstance().upload(mainActive,"\u542f\u52a8\u4e0a\u62a5-04-\u8fdb\u5165\u6e38\u620f\u4e3b\u754c\u9762");
						}, 500);
						break;
					case 101:
						JSONObject json_createRole= new JSONObject(gameData);
						// The creation time comes from the device clock when the message is
						// handled, not from the payload.
						WATrackProxy.trackEvent(mainActive, new WAUserCreateEvent(
								json_createRole.getString("serverId"),
								json_createRole.getString("gameUserId"),
								json_createRole.getString("nickname"),
								System.currentTimeMillis()
						));
						break;
					case 102:
						JSONObject modifyName= new JSONObject(gameData);
						// Tracks the rename and then stores the same nickname as the current one.
						WATrackProxy.trackEvent(mainActive, new WAUserInfoUpdateEvent(modifyName.getString("nickname")));
						WACoreProxy.setNickname(modifyName.getString("nickname"));
						break;
					case 103:
						JSONObject tracklevelAchievedEvent =  new JSONObject(gameData);
						// currentLevel from the payload is both tracked and stored as the current
						// level.
						WATrackProxy.trackEvent(mainActive, new WALevelAchievedEvent(tracklevelAchievedEvent.getInt("currentLevel")));
						WACoreProxy.setLevel(tracklevelAchievedEvent.getInt("currentLevel"));
					break;
					case 104:
						WATrackProxy.trackEvent(mainActive, new WAInitiatedPurchaseEvent());
						break;
					case 105:
						JSONObject trackPurchaseEvent =  new JSONObject(gameData);
						// itemName, itemAmount and price are all required; a missing one throws
						// and nothing is tracked.
						WATrackProxy.trackEvent(mainActive, new WAPurchaseEvent(trackPurchaseEvent.getString("itemName"), trackPurchaseEvent.getInt("itemAmount"), trackPurchaseEvent.getInt("price")));
						break;
					case 106:
						JSONObject lvX =  new JSONObject(gameData);
						WATrackProxy.trackEvent(mainActive, new WALvXEvent(lvX.getInt("lv")));
						break;
					case 107:
						WATrackProxy.trackEvent(mainActive, new WATutorialCompletedEvent());
						break;


					// Unknown types, including 2, are ignored.
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void call(int type, String str) {
		// The payload travels with the message, so each case reads the payload of its own call.
		Message msg = new Message();
		msg.what = type;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	/**
	 * Sends cmd 2 to the JS side: state 0 on success, 1 on failure.
	 */
	public void callJsSuccess(boolean isSuccess) {

		// Both payloads are built and isSuccess selects one: true sends state 0, false sends state 1.
		mainActive.runOnGLThread(() -> {
			try {
				JSONObject json = new JSONObject();
				json.put("cmd", 2);
				json.put("state", 0);
                JSONObject json1 = new JSONObject();
				json1.put("cmd", 2);
				json1.put("state", 1);
				// Quotes are escaped so the JSON fits inside a JS double-quoted string:
				// {"cmd":2,"state":0} becomes sdkToCocos("{\"cmd\":2,\"state\":0}").
				Cocos2dxJavascriptJavaBridge.evalString("sdkToCocos(\"" + (isSuccess?json:json1).toString().replace("\"", "\\\"") + "\")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}



	/**
	 * Sends the payment result (cmd 3) to the JS side: state 0 on success, 1 on failure.
	 */
	public void paySuccess(boolean isSuccess) {

		// Same shape as callJsSuccess but tagged cmd 3; runOnGLThread makes the script run on the
		// engine thread rather than the caller's.
		mainActive.runOnGLThread(() -> {
			try {
				JSONObject json = new JSONObject();
				json.put("cmd", 3);
				json.put("state", 0);
				JSONObject json1 = new JSONObject();
				json1.put("cmd", 3);
				json1.put("state", 1);
				Cocos2dxJavascriptJavaBridge.evalString("sdkToCocos(\"" + (isSuccess?json:json1).toString().replace("\"", "\\\"") + "\")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Passes the login user and token to the JS side (cmd 1).
	 */
	public void sendToken(String user,String token){
		Log.w(TAG, "sendToken: =============" );
		// Refreshes versionCode on the calling thread before posting; the lambda reads the field
		// later on the GL thread.
		getVersion();
		mainActive.runOnGLThread(() -> {
			// With a null user or token nothing is sent, so JS gets no cmd 1 reply at all.
			if(token != null && user !=null) {
				try {
					JSONObject json = new JSONObject();
					json.put("cmd", 1);
					json.put("token", token);
					json.put("user_id", user);
					// game_id, sdk and platform are fixed strings, while versionCode is sent as a
					// number.
					json.put("game_id", "1");
					json.put("sdk","55");
					json.put("platform", "2");
					json.put("versionCode", versionCode);
					Cocos2dxJavascriptJavaBridge.evalString("sdkToCocos(\"" + json.toString().replace("\"", "\\\"") + "\")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private int versionCode;
	/**
	 * Reads the installed package's versionCode into the field shared by sendToken and
	 * changeAccount.
	 */
	private void getVersion() {
		PackageManager packageManager = mainActive.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(mainActive.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        versionCode = packInfo.versionCode;
		Log.w(TAG, "getVersion: versionCode======="+versionCode );
	}

	/**
	 * Same payload and null check as sendToken but tagged cmd 12, used when the account manager
	 * switches login.
	 */
	public void changeAccount(String user,String token){
		Log.w(TAG, "sendToken: =============" );
		getVersion();
		mainActive.runOnGLThread(() -> {
			if(token != null && user !=null) {
				try {
					JSONObject json = new JSONObject();
					json.put("cmd", 12);
					json.put("token", token);
					json.put("user_id", user);
					json.put("game_id", "1");
					json.put("sdk","55");
					json.put("platform", "2");
					json.put("versionCode", versionCode);
					Cocos2dxJavascriptJavaBridge.evalString("sdkToCocos(\"" + json.toString().replace("\"", "\\\"") + "\")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Tells the JS side that the account was deleted (cmd 6).
	 */
	private void deleteAccount(){
		// The payload carries only the cmd, with no user data.
		mainActive.runOnGLThread(() -> {
				try {
					JSONObject json = new JSONObject();
					json.put("cmd", 6);
					Cocos2dxJavascriptJavaBridge.evalString("sdkToCocos(\"" + json.toString().replace("\"", "\\\"") + "\")");
				} catch (JSONException e) {
					e.printStackTrace();
				}

		});
	}


	/**
	 * Tells the JS side that the game review flow finished (cmd 4).
	 */
	private void gameReview(){
		// The payload carries only the cmd; both review callbacks in the handler lead here.
		mainActive.runOnGLThread(() -> {
			try {
				JSONObject json = new JSONObject();
				json.put("cmd", 4);
				Cocos2dxJavascriptJavaBridge.evalString("sdkToCocos(\"" + json.toString().replace("\"", "\\\"") + "\")");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		});
	}


}
