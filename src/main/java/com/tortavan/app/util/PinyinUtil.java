package com.tortavan.app.util;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initials of Chinese text. The 3755 common characters (GB2312 level 1, codes
 * B0A1-D7F9) are stored in pinyin order, so the initial is found from the code where each
 * letter starts. Other characters are kept as they are.
 */
public class PinyinUtil {

	/** First GB2312 code of each initial, in the order of LETTERS. */
	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
			0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	private static final int LAST = 0xD7F9;

	/**
	 * E.g. "张三a" gives "zsa".
	 */
	public static String cn2FirstSpell(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			sb.append(firstSpell(c));
		}
		return sb.toString();
	}

	private static char firstSpell(char c) {
		if (c < 128) {
			return c;
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
				if (code >= STARTS[0] && code <= LAST) {
					int i = STARTS.length - 1;
					while (code < STARTS[i]) {
						i--;
					}
					return LETTERS.charAt(i);
				}
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
		}
		return c;
	}
}
