/*
 * Converts bytes to and from standard Base64 text, using the A–Z, a–z, 0–9, + and / alphabet with
 * = padding; RsaSigner uses it to read its key and to encode the signature. A static initializer
 * fills a 64-entry encoding table and a 128-entry decoding table once. encode turns each 3-byte
 * group into 4 characters and pads a short final group. decode first removes whitespace and then
 * expects groups of 4 valid characters, with padding only in the last group; any other input
 * returns null.
 */
package com.brinetor.base.utils.pay;

/**
 * Base64.
 */
public final class Base64 {
    /**
     * Only characters below 128 have a decoding entry; isValidBase64Char rejects larger characters
     * before DECODE_TABLE is indexed.
     */
    private static final int CHAR_TABLE_SIZE = 128;// base64解码表的大小
    private static final int ALPHABET_SIZE = 64;// base64编码表字节个数
    private static final int GROUP_BITS = 24;// 3个字节为一个大组, 每个大组占24位，此变量标记每个大组的位数
    private static final int BYTE_BITS = 8;// 一个Byte 8位
    private static final int REMAINDER_16_BITS = 16;// 编码时最后剩余2个字节(16位)
    private static final int NIBBLE_BITS = 4;
    /**
     * As an int this mask keeps bits 7 to 31; a byte is sign-extended when promoted, so b &
     * NEGATIVE_BYTE_MASK is non-zero exactly when the byte is negative.
     */
    private static final int NEGATIVE_BYTE_MASK = 0xFFFFFF80;// 负byte数

    private static char PAD_CHAR = '=';  //填充符

    /**
     * 对base64进行解码的数组，避免每次都通过移位运算算出Base64码表的对应索引
     */
    private static byte[] DECODE_TABLE = new byte[CHAR_TABLE_SIZE];
    /**
     * 对base64进行编码时的编码表，每次进行编码时会将指定索引对应的字符添加到编码结果中
     */
    private static char[] ENCODE_TABLE = new char[ALPHABET_SIZE];

    static {
        /*
         * 初始化缓存
         */
        int i;//base64编码表索引
        byte j;//ASCII码值
        byte v = 0;//base64编码表索引
        for (i = 0; i < CHAR_TABLE_SIZE; i++) {
            // Every character starts as -1, the value isValidBase64Char treats as outside the
            // alphabet, so '=' and all other characters stay invalid.
            DECODE_TABLE[i] = -1;
        }
        // The shared counter v gives consecutive values in loop order: A–Z become 0–25, a–z become
        // 26–51 and 0–9 become 52–61.
        for (j = 0x41; j <= 0x5A; j++) {//用于base64解码
            DECODE_TABLE[j] = v++;
        }
        for (j = 0x61; j <= 0x7A; j++) {//用于base64解码
            DECODE_TABLE[j] = v++;
        }
        for (j = 0x30; j <= 0x39; j++) {//用于base64解码
            DECODE_TABLE[j] = v++;
        }
        DECODE_TABLE[0x2b] = 0x3e;//用于base64解码, 对应的ASCII码值为“+”
        DECODE_TABLE[0x2f] = 0x3f;//用于base64解码, 对应的ASCII码值为“/”

        char c1 = 'A';
        char c0 = 'a';
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (c1 + i);
        }
        // Lower-case letters fill indexes 26–51, so ENCODE_TABLE is the inverse of DECODE_TABLE:
        // ENCODE_TABLE[26] is 'a' and DECODE_TABLE['a'] is 26.
        for (j = 0x41, i = 0; i <= 25; i++, j++) {//用于base64编码
            ENCODE_TABLE[i + 26] = (char) (c0 + i);
        }
        for (i = 52, j = 0x30; j <= 0x39; j++, i++) {//用于base64编码
            ENCODE_TABLE[i] = (char) j;
        }
        ENCODE_TABLE[62] = '+';//用于base64编码
        ENCODE_TABLE[63] = '/';//用于base64编码
    }

    /**
     * decode the base 64 encoded String data. Decode方法
     *
     * @param encoded 字符数据
     * @return byte[]
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        char[] base64Data = encoded.toCharArray();
        // Whitespace is squeezed out in place at the front of the array; after this, only the
        // first len characters are read.
        int len = stripWhitespace(base64Data);//去除空白字符

        // The length is checked after stripping, so line breaks in wrapped input are allowed, but
        // unpadded input such as a 6-character string returns null.
        if (len % 4 != 0) {
            return null;
        }
        int diviLen = len / 4;

        // Input that is empty or holds only whitespace decodes to an empty array.
        if (diviLen == 0) {
            return new byte[0];
        }
        // Sized for full groups; when the last group has padding, a shorter copy is returned
        // instead.
        byte[] decodedData = new byte[diviLen * 3];//每个大组的4个字符解码为3个字节
        byte b3, b4, b5, b6;
        char ch4, ch5, ch6, ch7;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        {
            // 对每个大组取四个字符转换成码表对应索引，之后进行解码运算
            for (; i < diviLen - 1; i++) {
                ch4 = base64Data[dataIndex++];
                if (!isValidBase64Char(ch4)) {//校验合法
                    return null;
                }
                ch5 = base64Data[dataIndex++];
                if (!isValidBase64Char(ch5)) {
                    return null;
                }
                ch6 = base64Data[dataIndex++];
                if (!isValidBase64Char(ch6)) {
                    return null;
                }
                ch7 = base64Data[dataIndex++];
                if (!isValidBase64Char(ch7)) {
                    return null;
                }
                b3 = DECODE_TABLE[ch4];
                b4 = DECODE_TABLE[ch5];
                b5 = DECODE_TABLE[ch6];
                b6 = DECODE_TABLE[ch7];
                //进行解码运算
                decodedData[encodedIndex++] = (byte) (b3 << 2 | b4 >> 4);
                decodedData[encodedIndex++] = (byte) ((b4 & 0xf) << 4 | (b5 >> 2) & 0xf);
                decodedData[encodedIndex++] = (byte) (b5 << 6 | b6);
            }

            // 为了防止最后一组数据中含有等号的情况，这里对最后一组数据进行单独解码运算
            // 步骤跟上面解码方法一致.
            ch4 = base64Data[dataIndex++];
            if (!isValidBase64Char(ch4)) {
                return null;
            }
            ch5 = base64Data[dataIndex++];
            if (!isValidBase64Char(ch5)) {
                return null;
            }
            b3 = DECODE_TABLE[ch4];
            b4 = DECODE_TABLE[ch5];
            ch6 = base64Data[dataIndex++];
            ch7 = base64Data[dataIndex++];
            // 情况一：最后一组没有等号
            if (isValidBase64Char(ch6) && isValidBase64Char(ch7)) {
                b5 = DECODE_TABLE[ch6];
                b6 = DECODE_TABLE[ch7];
                //进行解码运算
                decodedData[encodedIndex++] = (byte) (b3 << 2 | b4 >> 4);
                decodedData[encodedIndex++] = (byte) ((b4 & 0xf) << 4 | (b5 >> 2) & 0xf);
                decodedData[encodedIndex++] = (byte) (b5 << 6 | b6);
                //情况二：如果最后两位为等号
            } else if (isPadChar(ch6) && isPadChar(ch7)) {
                // With two pads only 12 bits are present, so one byte is produced. Example "QQ==":
                // Q is 16, so b3 = 16 and b4 = 16, the low 4 bits of b4 are 0, and the byte is
                // 16<<2 | 16>>4 = 65.
                byte num = (byte) (b4 & 0xf);//第二个字符的后4位不参与解码，此处检测这4位是否合法
                if (num != 0) {
                    return null;
                }
                // 最后一组只解码出1个字节
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b3 << 2 | b4 >> 4);
                return tmp;
                //情况三：如果只有最后一位为等号
            } else if (!isPadChar(ch6) && isPadChar(ch7)) {
                b5 = DECODE_TABLE[ch6];
                // With one pad 18 bits are present and two bytes are produced; the low 2 bits of
                // the third character carry no data, so they must be zero.
                byte num = (byte) (b5 & 3);//第三个字符的后2位不参与解码，此处检测这2位是否合法
                if (num != 0) {
                    return null;
                }
                // 最后一组只解码出2个字节
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b3 << 2 | b4 >> 4);
                tmp[encodedIndex] = (byte) ((b4 & 0xf) << 4
                        | (b5 >> 2) & 0xf);
                return tmp;
            } else {
                return null;
            }
        }
        return decodedData;
    }

    /**
     * encode the input data producing a base 64 encoded string. 编码方法
     *
     * @param binaryData 二进制数据。 用来进行编码的byte[]
     * @return 编码后的字符串
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        // The lengths are worked out in bits: 5 bytes give 40 bits, which is one full 24-bit group
        // with 16 bits left over, so (1 + 1) * 4 = 8 characters.
        int lengthDataBits = binaryData.length * BYTE_BITS;//二进制编码byte占位位数
        if (lengthDataBits == 0) {
            return "";
        }

        int fewerThan24bits = lengthDataBits % GROUP_BITS;//最后不足一个大组的位数
        int numberTriplets = lengthDataBits / GROUP_BITS;//二进制数据被划分为大组的个数
        int encodedDataLength = (fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets) * 4;//编码之后的字符总数
        char encodedData[] = new char[encodedDataLength];//编码之后的字符

        byte k = 0;
        byte l = 0;
        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];//二进制数据每8位取出放到byte类型的变量中
            b2 = binaryData[dataIndex++];//二进制数据每8位取出放到byte类型的变量中
            b3 = binaryData[dataIndex++];//二进制数据每8位取出放到byte类型的变量中

            l = (byte) (b2 & 0xf);//保留b2的后四位
            k = (byte) (b1 & 3);//保留b1的后两位

            // Java's >> keeps the sign, so for a negative byte the XOR clears the copied sign
            // bits; for example b1 = (byte) 0xFF gives -1 >> 2 = -1, and -1 ^ 0xc0 cast to byte is
            // 0x3F = 63.
            byte val1 = (b1 & NEGATIVE_BYTE_MASK) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0);//判断b1字节是否为负数
            byte val2 = (b2 & NEGATIVE_BYTE_MASK) == 0 ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xf0);//判断b2字节是否为负数
            byte val3 = (b3 & NEGATIVE_BYTE_MASK) == 0 ? (byte) (b3 >> 6)
                    : (byte) ((b3) >> 6 ^ 0xfc);//判断b3字节是否为负数

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];//查表法得到真实的base64编码表中对应字符
            // k << 4 puts b1's low 2 bits above b2's top 4 bits, and l << 2 puts b2's low 4 bits
            // above b3's top 2 bits, so every index stays within 0–63.
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4 | val2];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2 | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3F];
        }

        // One trailing byte gives two characters, from its top 6 bits and from its low 2 bits
        // shifted left by 4, followed by two pads.
        if (fewerThan24bits == BYTE_BITS) {// 最后剩余一个字节时
            b1 = binaryData[dataIndex];//取出最后一个字节的数据
            k = (byte) (b1 & 3);//保留后两位
            byte val0 = (b1 & NEGATIVE_BYTE_MASK) == 0 ? (byte)
                    (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);//判断字节是否为负数
            encodedData[encodedIndex++] = ENCODE_TABLE[val0];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;//随后的第三、第四字符为等号
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == REMAINDER_16_BITS) {//最后剩余两个字节时
            b1 = binaryData[dataIndex];//取出第一个字节的数据
            b2 = binaryData[dataIndex + 1];//取出第二个字节的数据
            l = (byte) (b2 & 0xf);//取出第二个字节的后四位
            k = (byte) (b1 & 3);//取出第一个字节的后两位
            byte b1_1 = (byte) ((b1) >> 2);//取出第一个字节的前6位数据
            byte val0 = (b1 & NEGATIVE_BYTE_MASK) == 0 ? b1_1
                    : (byte) (b1_1 ^ 0xc0);//判断b1字节是否为负数
            byte b2_1 = (byte) ((b2) >> 4);//取出第二个字节的前4位数据
            byte val1 = (b2 & NEGATIVE_BYTE_MASK) == 0 ? b2_1
                    : (byte) (b2_1 ^ 0xf0);//判断b2字节是否为负数
            encodedData[encodedIndex++] = ENCODE_TABLE[val0];
            encodedData[encodedIndex++] = ENCODE_TABLE[val1
                    | k << 4];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;//随后的第四个字符为等号

        }
        return new String(encodedData);
    }

    /**
     * 检查字符是否是base64码表中的字符
     *
     * @param octect base64char
     * @return boolean value
     */
    private static boolean isValidBase64Char(char octect) {
        // The range check comes first, so a character of 128 or more never indexes DECODE_TABLE.
        return octect < CHAR_TABLE_SIZE && DECODE_TABLE[octect] !=
                (byte) -1;
    }

    /**
     * 检查字符是否为等号
     *
     * @param octect pad char
     * @return boolean value
     */
    private static boolean isPadChar(char octect) {
        return octect == PAD_CHAR;
    }

    /**
     * 去除空白字符
     *
     * @param data base64 字符数据
     * @return base64 去除空白字符后的长度
     */
    private static int stripWhitespace(char data[]) {
        if (data == null) {
            return 0;
        }
        int size = data.length;
        int index = 0;
        // Moves non-whitespace characters toward the front, overwriting the caller's array;
        // characters after the returned length are leftovers.
        for (int i = 0; i < size; i++) {
            if (!isWhitespace(data[i])) {
                data[index++] = data[i];
            }
        }
        return index;
    }

    /**
     * 检查是否为空白字符
     *
     * @param octect base64char
     * @return boolean value
     */
    private static boolean isWhitespace(char octect) {
        // Only space, carriage return, line feed and tab count as whitespace.
        return octect == 0x20 || octect == 0xd
                || octect == 0xa || octect == 0x9;
    }
}
