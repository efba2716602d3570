/*
 * Holds shared constants: PID and KEY strings, an SDK log directory under external storage, and
 * integer codes 0 to 5 for network types.
 */
package com.lanberio.utils;

/** 常量集合 */
public class Constants {

	public static final String PID = "YOUR_PID";

	public static final String KEY = "YOUR_KEY";

	/** SDK 日志目录 */
	public static final String LOGPATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/lanberio/log/";

	/** 网络类型 */
	public static final class NetType {
		public final static int INVALID = 0;;
		public final static int WAP = 1;
		public final static int G2 = 2;
		public final static int G3 = 3;
		public final static int WIFI = 4;
		public final static int NO_WIFI = 5;
	}

}
