/*
 * Application subclass that, after ZWApp's own onCreate, reads two manifest meta-data values and,
 * when both are present, starts the AppLog SDK with the id and a fixed channel name. The numeric
 * form of the id is kept in the public static mTTAD_appID.
 */
package cn.mibetia.supersdk.channel;

import android.content.Context;
import android.util.Log;

import com.alysdk.host.ZWApp;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;

public class ZwSpApplication extends ZWApp
{

	public static String TAG = "SuperThirdSdk";

	public static boolean gdt_adv_onoff=false;

	public static int mTTAD_appID;


	@Override
	public void onCreate() {
		Log.i(TAG, "ZwSpApplication onCreate--- ");
		super.onCreate();

		init_gdt_adv(this);
	}

	private void init_gdt_adv(final Context applicationContext) {

		//获取头条广告APP名称
		String TTAD_appName = ManifestInfo.getMetaValue(applicationContext,"TTAD_APP_NAME");

		Log.i(TAG,"TTAD_appName = " + TTAD_appName);

		//获取头条广告APP ID信息
		String TTAD_appID = ManifestInfo.getMetaValue(applicationContext,"TTAD_APP_ID");

		Log.i(TAG,"TTAD_appID = " + TTAD_appID);

		//判断广告数据有效性
		if(StringUtil.isEmpty(TTAD_appName) || StringUtil.isEmpty(TTAD_appID) )
		{
			return ;
		}

		//头条广告参数初始化
		try
		{
			mTTAD_appID = Integer.parseInt(TTAD_appID);
		}catch (Exception e){
			// If parsing fails, mTTAD_appID keeps its previous value; the ad log still gets the
			// configured id below.
			Log.i(TAG,"integer parse int Exception:" + e);
		}

		Log.i(TAG,"mTTAD_appID = " + mTTAD_appID);


		Log.i(TAG, "init tou tiao AD sdk");
		// AppLog gets the raw string, not the parsed int, so an id that fails parsing still
		// reaches it unchanged.
		InitConfig config=new InitConfig(TTAD_appID , "zhuowan");
		config.setAbEnable(true);
		config.setLogger(new ILogger() {
			@Override
			public void log(String s, Throwable throwable) {
				Log.d(TAG,s,throwable);
			}
		});
		config.setEnablePlay(true);
		// Auto start is on, so no separate start call follows init.
		config.setAutoStart(true);
		AppLog.init(applicationContext,config);


		Log.i(TAG, "init tou tiao AD sdk end");
	}
}
