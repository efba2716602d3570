/*
 * Standard Base64 with '+', '/' and '=' padding, driven by lookup tables filled once in a static
 * block. encode takes the input three bytes at a time, maps each triplet to four characters, and
 * pads a final one- or two-byte remainder with "==" or "=". decode strips spaces, tabs, CR and LF
 * in place, requires a multiple of four characters, converts every quartet but the last in a loop,
 * then handles the last one separately so padding can shorten the output. Malformed input makes
 * decode return null.
 */
package com.brinetor.column.util.pay;

/**
 * Base64 编码解码工具
 */
public final class Base64 {

	/** 解码表 */
	private static byte[] DECODE_TABLE = new byte[128];

	/** 编码字符表 */
	private static char[] ENCODE_TABLE = new char[64];
	
	/** 64个基础字符 */
	private static final int ALPHABET_SIZE = 64;

	/** ASCII Size */
	private static final int ASCII_SIZE = 128;

	private static final int BITS_PER_BYTE = 8;
	private static final int BITS_PER_3_BYTES = 24;
	/** bits of two bytes */
	private static final int HALF_BYTE_BITS = 16;
	/** bits of half a byte */
	private static final int QUARTER_BITS = 4;
	private static char PAD_CHAR = '=';
	/** 符号位掩码 */
	private static final int SIGN_BIT_MASK = -128;

	/*********************初始化编码表和解码表*********************/
	static {
		// DECODE_TABLE maps each ASCII code to its 6-bit value (A-Z 0-25, a-z 26-51, 0-9 52-61,
		// '+' 62, '/' 63) and every other code, '=' included, to -1; ENCODE_TABLE is the reverse
		// mapping.
		int idx = 0;
		for (idx = 0; idx < ASCII_SIZE; ++idx) {
			DECODE_TABLE[idx] = -1;
		}
		for (idx = 'Z'; idx >= 'A'; --idx) {
			DECODE_TABLE[idx] = (byte) (idx - 'A');
		}
		for (idx = 'z'; idx >= 'a'; --idx) {
			DECODE_TABLE[idx] = (byte) (idx - 'a' + 26);
		}
		for (idx = '9'; idx >= '0'; --idx) {
			DECODE_TABLE[idx] = (byte) (idx - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
		for (idx = 0; idx <= 25; ++idx) {
			ENCODE_TABLE[idx] = (char) ('A' + idx);
		}
		int base = 0;
		for (idx = 26, base = 0; idx <= 51; ++idx, ++base) {
			ENCODE_TABLE[idx] = (char) ('a' + base);
		}
		for (idx = 52, base = 0; idx <= 61; ++idx, ++base) {
			ENCODE_TABLE[idx] = (char) ('0' + base);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	/**
	 * 解码
	 * 
	 * @param base64Data base64字符串
	 * @return 字节数组
	 */
	public static byte[] decode(final String base64Data) {
		if (base64Data == null) {
			return null;
		}
		char[] chars = base64Data.toCharArray();
		// Whitespace is compacted out of chars in place; only the first len entries are read after
		// this.
		int len = removeWhitespace(chars);

		// 正常的 base64字符,是4个字节为一个单位
		if (len % 4 != 0) {
			return null;
		}

		// Upper bound of the output: 8 characters give 6 bytes; padding in the last quartet cuts
		// this by one or two further down.
		int dataLen = (len / 4) * 3;
		if (dataLen == 0) {
			return new byte[0];
		}

		byte[] out = new byte[dataLen];
		int charPos = 0;
		int bytePos = 0;
		// Runs for every quartet but the last, e.g. once for 8 characters, leaving the final
		// quartet and its possible padding to the code below.
		for (int i = 0; i < dataLen / 3 - 1; i++) {
			char c1 = chars[charPos++];
			char c2 = chars[charPos++];
			char c3 = chars[charPos++];
			char c4 = chars[charPos++];

			if (!isValidBase64Char(c1) || !isValidBase64Char(c2) || !isValidBase64Char(c3)
					|| !isValidBase64Char(c4)) {
				return null;
			}
			byte getByte1 = DECODE_TABLE[c1];
			byte getByte2 = DECODE_TABLE[c2];
			byte getByte3 = DECODE_TABLE[c3];
			byte getByte4 = DECODE_TABLE[c4];
			// Packs four 6-bit values into three bytes, the byte casts dropping bits shifted past
			// 8: values 1, 2, 3, 4 give 4, 32 and 192|4 = 196, stored as -60.
			out[bytePos++] = (byte) ((getByte1 << 2) | (getByte2 >> 4));
			out[bytePos++] = (byte) (((getByte2 & 0xf) << 4) | ((getByte3 >> 2) & 0xf));
			out[bytePos++] = (byte) ((getByte3 << 6) | getByte4);
		}


		// 最后为4个字节
		char c1 = chars[charPos++];
		char c2 = chars[charPos++];
		if (!isValidBase64Char(c1) || !isValidBase64Char(c2)) {
			return null;
		}

		byte getByte1 = DECODE_TABLE[c1];
		byte getByte2 = DECODE_TABLE[c2];
		
		c1 = chars[charPos++];
		c2 = chars[charPos++];
		// 末尾可能含有补位的'='
		if (isValidBase64Char(c1) && isValidBase64Char(c2)) {
			byte getByte3 = DECODE_TABLE[c1];
			byte getByte4 = DECODE_TABLE[c2];
			out[bytePos++] = (byte) ((getByte1 << 2) | (getByte2 >> 4));
			out[bytePos++] = (byte) (((getByte2 & 0xf) << 4) | ((getByte3 >> 2) & 0xf));
			out[bytePos++] = (byte) ((getByte3 << 6) | getByte4);
		} else if (isPadChar(c1) && isPadChar(c2)) {
			// With "==" only 8 bits are encoded (6 + 2), so the low 4 bits of the second character
			// must be zero or the input is rejected.
			if ((getByte2 & 0xf) != 0) {
				return null;
			}
			byte[] tmp = new byte[bytePos + 1];
			System.arraycopy(out, 0, tmp, 0, bytePos);
			tmp[bytePos] = (byte) ((getByte1 << 2) | getByte2 >> 4);
			return tmp;
		} else if (!(isPadChar(c1)) && isPadChar(c2)) {
			byte getByte3 = DECODE_TABLE[c1];
			// With one '=' 16 bits are encoded (6 + 6 + 4), so the low 2 bits of the third
			// character must be zero.
			if ((getByte3 & 3) != 0) {
				return null;
			}
			byte[] tmp = new byte[bytePos + 2];
			System.arraycopy(out, 0, tmp, 0, bytePos);
			tmp[bytePos++] = (byte) ((getByte1 << 2) | (getByte2 >> 4));
			tmp[bytePos] = (byte) (((getByte3 >> 2) & 0xf) | ((getByte2 & 0xf) << 4));
			return tmp;
		} else {
			// Reached when a pad is followed by a non-pad character, or when either of the last
			// two characters is neither in the alphabet nor a pad.
			return null;
		}
		return out;
	}
	
	/**
	 * 编码
	 * 
	 * @param binaryData 需要编码的字节数组
	 * @return base64字符串
	 */
	public static String encode(final byte[] binaryData) {
		if (binaryData == null) {
			return null;
		}
		int lengthDataBits = binaryData.length * BITS_PER_BYTE;
		if (lengthDataBits == 0) {
			return "";
		}

		// 不足24位的剩余位数
		int fewerThan24bits = lengthDataBits % BITS_PER_3_BYTES;
		// The remainder is 0, 8 or 16 bits: 4 bytes give 32 bits, one triplet plus 8 bits, so 2
		// quartets of output ending in "=="; 5 bytes leave 16 bits and end in a single '='.
		int numberTriplets = lengthDataBits / BITS_PER_3_BYTES;

		// 4个输出字符一组
		int quartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;

		// 输出字符数组
		char[] buffer = new char[quartet * 4];
		
		// 输出字符的下标
		int charIndex = 0;
		
		// 输入开始的字节索引
		int encodeIndex = 0;

		// 对所有完整数据的三个字节编码
		for (int i = 0; i < numberTriplets; ++i) {
			byte buff0 = binaryData[encodeIndex++];
			byte buff1 = binaryData[encodeIndex++];
			byte buff2 = binaryData[encodeIndex++];
			byte l0 = (byte) (buff1 & 0xf);
			byte l1 = (byte) (buff0 & 3);
			// Emulates an unsigned shift on a signed byte: for negative input the XOR clears the
			// sign-extended top bits, so 0x80 (-128) gives -32 ^ 0xc0, which casts to 0x20 = 32,
			// the byte's top 6 bits.
			byte h0 = (byte) ((buff0 & SIGN_BIT_MASK) == 0 ? buff0 >> 2 : (buff0 >> 2) ^ 0xc0);

			byte h1 = (byte) ((buff1 & SIGN_BIT_MASK) == 0 ? buff1 >> QUARTER_BITS
					: (buff1 >> 4) ^ 0xf0);

			byte l2 = (byte) ((buff2 & SIGN_BIT_MASK) == 0 ? buff2 >> 6 : (buff2 >> 6) ^ 0xfc);

			// 以4个字符一组输出
			buffer[charIndex++] = ENCODE_TABLE[h0];
			// Index two joins the first byte's low 2 bits with the second's high 4; index three
			// joins the second's low 4 with the third's high 2; the last index is the third byte's
			// low 6 bits.
			buffer[charIndex++] = ENCODE_TABLE[(l1 << 4) | h1];
			buffer[charIndex++] = ENCODE_TABLE[(l0 << 2) | l2];
			buffer[charIndex++] = ENCODE_TABLE[buff2 & 0x3f];
		}

		switch (fewerThan24bits) {
		
		// 最后1个字节
		case BITS_PER_BYTE: {
			// NumberOfBits=8
			byte buff1 = binaryData[encodeIndex];
			byte l0 = (byte) (buff1 & 3);
			byte h0 = (byte) ((buff1 & SIGN_BIT_MASK) == 0 ? buff1 >> 2 : (buff1 >> 2) ^ 0xc0);
			buffer[charIndex++] = ENCODE_TABLE[h0];
			// A lone final byte leaves its low 2 bits, shifted into the top of a 6-bit index,
			// followed by two pad characters.
			buffer[charIndex++] = ENCODE_TABLE[l0 << 4];
			buffer[charIndex++] = PAD_CHAR;
			buffer[charIndex++] = PAD_CHAR;
			break;
		}

		// 最后2个字节
		case HALF_BYTE_BITS: {
			// NumberOfBits=16
			byte buff1 = binaryData[encodeIndex++];
			byte buff2 = binaryData[encodeIndex];
			byte l0 = (byte) (buff2 & 0xf);
			byte l1 = (byte) (buff1 & 3);
			byte h0 = (byte) ((buff1 & SIGN_BIT_MASK) == 0 ? buff1 >> 2 : (buff1 >> 2) ^ 0xc0);
			byte h1 = (byte) ((buff2 & SIGN_BIT_MASK) == 0 ? buff2 >> QUARTER_BITS : (buff2 >> 4)
					^ 0xf0);
			buffer[charIndex++] = ENCODE_TABLE[h0];
			buffer[charIndex++] = ENCODE_TABLE[(l1 << 4) | h1];
			buffer[charIndex++] = ENCODE_TABLE[l0 << 2];
			buffer[charIndex++] = PAD_CHAR;
		}
		default:
			break;
		}

		return new String(buffer);
	}

	/**
	 * true if octect-是否在码表中的字符
	 */
	private static boolean isValidBase64Char(char octect) {
		// The range check comes first so characters of 128 and above never index past the
		// 128-entry table.
		return octect < ASCII_SIZE && DECODE_TABLE[octect] != -1;
	}

	/**
	 * padCheck
	 */
	private static boolean isPadChar(char octect) {
		return octect == PAD_CHAR;
	}

	/**
	 * whitespaces are not significant.
	 * 
	 * @return 去除空白后的长度
	 */
	private static int removeWhitespace(char[] data) {
		if (data == null) {
			return 0;
		}
		int newSize = 0;
		int len = data.length;
		for (int i = 0; i < len; ++i) {
			if (!isWhitespace(data[i])) {
				data[newSize++] = data[i];
			}
		}
		return newSize;
	}

	/**
	 * Returns whether c is whitespace or not.
	 */
	private static boolean isWhitespace(char octect) {
		return octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t';
	}
}
