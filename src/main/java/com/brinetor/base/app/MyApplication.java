/*
 * Gives Tinker a flag that enables every patch type and names TinkerLoader as the class that loads
 * patches before the application delegate runs.
 */
package com.brinetor.base.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Tinker 启动入口，委托给 AppCtx
 */
public class MyApplication extends TinkerApplication {

	public MyApplication() {
		super(ShareConstants.TINKER_ENABLE_ALL,
				"com.brinetor.base.app.AppCtx",
				"com.tencent.tinker.loader.TinkerLoader",
				false);
	}
}
