package cn.mibetia.supersdk.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestInfo {

	/**
	 * Reads an application meta-data value as a string; a numeric value arrives as an Integer.
	 * Returns null when the key is absent.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
