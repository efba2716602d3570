/*
 * Formats a byte count as MB when it is above one megabyte and as KB otherwise, with two decimals
 * rounded up.
 */
package com.brinetor.column.util;

import java.math.BigDecimal;

/**
 *
 * <br> 类描述: 文件大小转换为 KB、MB
 *
 */

public class FileSizeUtil {
	public static String formatSize(long rawSize){
		BigDecimal bytetemp = new BigDecimal(rawSize);
		BigDecimal mb = new BigDecimal(1048576);
		float floatMb = bytetemp.divide(mb, 2, BigDecimal.ROUND_UP).floatValue() ;
		// The test is strictly greater than 1, so 1048576 bytes gives 1.0 and falls through to
		// "1024.0KB", while 3000000 bytes gives "2.87MB".
		if (floatMb > 1){
			return  floatMb + "MB";
		} else {
			BigDecimal k = new BigDecimal(1024);
			float floatK = bytetemp.divide(k, 2, BigDecimal.ROUND_UP).floatValue() ;
			return  floatK +"KB" ;
		}
	}
}
