/*
 * Maps a pinyin string to a section header: its leading Latin letter in upper case, 热门 for a
 * leading "1", and otherwise 定位, including for empty or null input.
 */
package com.bm.gangneng.city;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinyinUtils {
	public static String getFirstLetter(String pinyin) {
		if (TextUtils.isEmpty(pinyin)) {
			return "定位";
		}
		String c = pinyin.substring(0, 1);
		String pattern = "^[A-Za-z]+$"; // 正则表达式，判断首字母是否是英文字母
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(c);
		if (m.matches()) {
			return c.toUpperCase();
		} else if ("0".equals(c)) {
			return "定位"; // 定位
		} else if ("1".equals(c)) {
			return "热门";// 热门
		} else
			return "定位";
	}
}
