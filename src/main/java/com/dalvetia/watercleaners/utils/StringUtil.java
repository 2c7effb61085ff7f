package com.dalvetia.watercleaners.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null, "" and the text "null" (a JSON null read with getString) count as no content. */
	public static boolean isNullContent(String str) {
		return isEmpty(str) || "null".equals(str);
	}

	/** Reads the whole stream as UTF-8 text. */
	public static String getStringFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}
}
