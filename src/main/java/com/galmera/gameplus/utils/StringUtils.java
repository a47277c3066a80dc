/*
 * Static helpers for strings: blank and null checks, parsing with fallback defaults, regex
 * validators, version comparison, hex and JavaScript escaping, index searches, underlining regex
 * matches in a SpannableString, and spelling integers with Chinese numerals. The methods are
 * independent except that several reuse isNull, isEmpty and str2Int; the only shared state is the
 * two public lookup arrays read by formatInteger.
 */
package com.galmera.gameplus.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串相关工具类
 * 
 * 
 */
public class StringUtils {
    /**
     * Whitespace counts as empty because the value is trimmed first; isEmpty below treats "  " as
     * non-empty.
     */
    public static boolean isNull(String str) {
        if (str == null || str.trim().isEmpty())
            return true;
        return false;
    }

    public static boolean isNULL(String str) {
        return str == null;
    }

    /**
     * 判断字符串是否为空，或者是否为 <code>null</code>字符串
     * 
     * @param str
     * @param checkNullString
     *            是否严格字符串null判断
     * @return true :如果为空或者为<code>null</code> <br>
     *         false:如果不为空或者不为<code>null</code>
     */
    public static boolean isNull(String str, boolean checkNullString) {
        boolean result = str == null || str.trim().isEmpty();
        if (!result && checkNullString) {
            // The literal comparison uses the untrimmed string, so " null" with spaces is not
            // treated as empty.
            result = str.equalsIgnoreCase("null");
        }
        return result;
    }

    /**
     * @return true :如果为空格字符串 <br>
     *         false:如果不为空格
     */
    public static boolean isSpace(String str) {
        // Only the ASCII space counts, not tabs or newlines; an empty string skips the loop and
        // returns true.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true :如果是一个地址 <br>
     *         false:不是一个地址
     */
    public static boolean isUrl(String str) {
        if (isNull(str))
            return false;

        // Accepts http or https, host labels of word characters joined by hyphens and dots, an
        // optional numeric port, and an optional tail starting with / or ? that contains no
        // whitespace.
        String regex = "^https?://(\\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(:\\d+)?([/?]\\S*)?$";
        return str.matches(regex);
    }

    /**
     * @return true :如果字符串等于"true"，返回true <br>
     *         false:字符串不等于"true"，返回false
     */
    public static boolean str2Boolean(String str, boolean defaultValue) {
        if (isNull(str))
            return defaultValue;

        // A non-blank value other than "true" in any case returns false rather than the default.
        return str.equalsIgnoreCase("true");
    }

    /**
     * @return int数值 <br>
     */
    public static int str2Int(String str, int defaultValue) {
        // Only null and "" take the early return; other unparsable text, including surrounding
        // spaces, makes parseInt throw so the default is kept. Example: "12" gives 12, " 12" gives
        // the default.
        if (str == null || str.isEmpty())
            return defaultValue;

        try {
            defaultValue = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * @return long数值 <br>
     */
    public static long str2Long(String str, long defaultValue) {
        if (str == null || str.isEmpty())
            return defaultValue;

        try {
            defaultValue = Long.parseLong(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * @return double数值 <br>
     */
    public static double str2Double(String str, double defaultValue) {
        if (str == null || str.isEmpty())
            return defaultValue;

        try {
            defaultValue = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * @return float数值 <br>
     */
    public static float str2Float(String str, float defaultValue) {
        if (str == null || str.isEmpty())
            return defaultValue;

        try {
            defaultValue = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 判断一个C是否是汉字
     * 
     * @param c
     *            需要判断的C
     * @return 当C是汉字时返回true，否则返回false
     */
    public static boolean IsChinese(char c) {
        // Covers code points U+4E00 to U+9FA5 only, so characters outside that block, such as CJK
        // punctuation, return false.
        return (c >= 0x4E00 && c <= 0x9FA5);// 根据字节码判断
    }

    /**
     * 判断一个字符串是否只由英文和数字组成
     * 
     * @param string
     *            需要判断的字符串
     * @return 当字符串是由英文和数字组成时返回true，否则返回false
     */
    public static boolean IsNumberOrCharacter(String string) {
        // matches requires the whole string to match, so empty input returns false.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]+");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * 判断一个字符串是否为数字
     * 
     * @param string
     *            需要判断的字符串
     * @return 返回判断是否成功
     */
    public static boolean isNumber(String string) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(string);
        // Only ASCII digits match here, unlike isNumeric, which accepts any Unicode digit.
        return matcher.matches();
    }

    public static String[] splitPond(String string) {
        // Pattern.split drops trailing empty strings, so "a#b##" gives ["a", "b"], while a leading
        // "#" yields an empty first element.
        return Pattern.compile("#").split(string);
    }

    /**
     * 判断一个字符串是否为英文开头 之后内容只由英文和数字组成
     * 
     * @param string
     *            需要判断的字符串
     * @return 返回判断是否成功
     */
    public static boolean IsNumberOrCharacterAndFC(String string) {
        // One letter plus one or more following characters means at least two characters, so "a"
        // returns false while "a1" returns true.
        Pattern pattern = Pattern.compile("[a-zA-Z]{1}[a-zA-Z0-9]+");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * 比较server版本号是否小于 local 版本号
     * 版本号不包括日期
     */
    public static boolean compareVersion(String serverVersion, String localVersion) {
        // Returns true when the server version is lower than the local one. When either side is
        // blank or has no dot, the checks below decide: a bad server version gives true, but a bad
        // local version overrides it to false.
        boolean result = false;

        if (isNull(serverVersion)) {
            result = true;
        } else if (!serverVersion.contains(".")) {
            result = true;
        }

        if (isNull(localVersion)) {
            result = false;
        } else if (!localVersion.contains(".")) {
            result = false;
        }
        if (isNull(serverVersion) || isNull(localVersion) || !serverVersion.contains(".") || !localVersion.contains(".")) {
            return result;
        }

        // Everything from the first underscore on is dropped before comparing, so "1.2_beta"
        // compares as "1.2".
        serverVersion = getRealVersion(serverVersion);
        localVersion = getRealVersion(localVersion);

        String[] serverVer = serverVersion.split("\\.");
        String[] localVer = localVersion.split("\\.");

        if (serverVer.length == localVer.length) {
            for (int i = 0; i < serverVer.length; i++) {
                // Segments compare as integers, unparsable ones as -1; the first differing segment
                // decides, and equal versions leave result false. Example: "1.2" against "1.10"
                // compares 2 with 10 and returns true.
                int serverInt = StringUtils.str2Int(serverVer[i], -1);
                int localInt = StringUtils.str2Int(localVer[i], -1);

                if (serverInt > localInt) {
                    result = false;
                    break;
                } else if (serverInt < localInt) {
                    result = true;
                    break;
                }
            }
        } else if (serverVer.length < localVer.length) {
            // The shorter version is padded with ".0" and compared again, one segment per
            // recursion: "1.2" against "1.2.1" becomes "1.2.0" against "1.2.1", which returns
            // true.
            result = compareVersion(serverVersion + ".0", localVersion);
        } else {
            result = compareVersion(serverVersion, localVersion + ".0");
        }

        return result;
    }

    /**
     * 截取日期版本号
     * 
     * @return str
     */
    public static String getRealVersion(String version) {
        String str = "";

        // Blank input returns an empty string, as does an underscore at index 0.
        if (StringUtils.isNull(version))
            return str;

        int index;
        if ((index = version.indexOf("_")) > -1) {
            str = version.substring(0, index);
        } else {
            str = version;
        }

        return str;
    }

    /**
     * 获取文件名
     * 
     * @param path
     * @return
     */
    public static String getFileName(String path) {
        // Takes the text after the last '/', or the whole path when there is none; a path ending
        // in '/' leaves a blank name and gets a random UUID with ".tmp".
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        if (fileName.trim().isEmpty()) {
            fileName = UUID.randomUUID() + ".tmp";
        }
        return fileName;
    }

    /**
     * Linear scan that keeps going after a match; the result only says whether the value occurs.
     */
    private static boolean isExist(int index, List<Integer> list) {
        boolean result = false;
        Iterator<Integer> iterator = list.iterator();

        while (iterator.hasNext()) {
            Integer i = iterator.next();
            if (i.intValue() == index) {
                result = true;
            }
        }
        return result;
    }

    public static List<Integer> getList(int count, int length) {
        List<Integer> list = new ArrayList();
        Random random = new Random();

        // Draws values in [0, length) and keeps only unseen ones, so the list holds count distinct
        // values in draw order; the loop ends only when count is no greater than length, and
        // nextInt needs length above zero.
        while (list.size() < count) {
            int temp = random.nextInt(length);
            if (!isExist(temp, list)) {
                list.add(Integer.valueOf(temp));
            }
        }
        return list;
    }

    /**
     * 判断字符串是否为空串
     * 
     * @param text
     * @return
     */
    public static boolean isEmpty(String text) {
        // Unlike isNull, whitespace-only text is not empty here.
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * 检查字符串是否为空串
     * 
     * @param cs
     * @return
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        // Null, empty and whitespace-only sequences are blank; Character.isWhitespace covers tabs
        // and line breaks as well as spaces.
        if (cs != null && (strLen = cs.length()) != 0) {
            for (int i = 0; i < strLen; ++i) {
                if (!Character.isWhitespace(cs.charAt(i))) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    public static boolean isNotBlank(String pStr) {
        return !isBlank(pStr);
    }

    /**
     * 检查字符串是否是数字
     * 
     * @param cs
     * @return
     */
    public static boolean isNumeric(CharSequence cs) {
        // Null and empty input return false; Character.isDigit accepts digits from any script, not
        // only 0-9.
        if (cs != null && cs.length() != 0) {
            int sz = cs.length();

            for (int i = 0; i < sz; ++i) {
                if (!Character.isDigit(cs.charAt(i))) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public static String getValueByKey(String jsonInput, String key) {
        String result = null;
        if (StringUtils.isEmpty(jsonInput))
            return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonInput);
            // The key is read only when "Result" equals "0"; a missing field or malformed JSON
            // throws JSONException, which is printed and leaves the result null.
            String tmp = jsonObject.getString("Result");
            if ("0".equals(tmp)) {
                result = jsonObject.getString(key);
            } else {
                System.out.println("result may be have some problem .");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean checkHpsTimeOut(String jsonInput) {
        boolean result = false;
        if (StringUtils.isEmpty(jsonInput))
            return result;
        try {
            JSONObject jsonObject = new JSONObject(jsonInput);
            String tmp = jsonObject.getString("Result");
            // Only this exact result string counts as a timeout; any other value, a missing field
            // or invalid JSON gives false.
            if ("-10242504".equals(tmp)) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean checkCallBackStat(int resultCode, String resultMsg) {
        boolean result = false;
        if (resultCode != 0 || StringUtils.isEmpty(resultMsg)) {
            return result;
        }
        result = true;
        return result;
    }

    public static final String toHexString(byte[] b) {
        int len = b.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF turns negative bytes into 0-255, so each byte becomes two
            // lowercase hex digits, zero-padded; e.g. -1 gives "ff" and 10 gives "0a".
            String temp = Integer.toHexString(b[i] & 0xFF);
            if (temp.length() < 2) {
                sb.append(0);
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    public static String jsStringEncode(String input) {
        if (input == null) {
            return null;
        }

        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; e.g. a'b becomes a\'b.
        input = input.replace("\\", "\\\\");
        input = input.replace("'", "\\'");
        input = input.replace("\"", "\\\"");
        input = input.replace("\r", "\\r");
        input = input.replace("\n", "\\n");

        return input;
    }

    /**
     * 验证邮箱的用户认证
     *
     * @param str
     * @return
     */
    public static boolean isEmail(String str) {
        try {
            // The local part starts with a letter or digit and may hold single '-', '|' or '.'
            // separators; the domain needs dotted labels ending in two or more letters. Null input
            // throws inside the try and returns false.
            return Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
                    .matcher(str).matches();
        } catch (final Exception e) {
            return false;
        }
    }

    public static Vector<Integer> findStringIndex(final String aLargeString, final String aSmallerString) {
        Vector<Integer> vector = new Vector<Integer>();
        int smallerStringLength = aSmallerString.length();
        int index = 0;
        int startIndex = 0;
        // The search resumes after each match, so matches never overlap: "aaa" searched for "aa"
        // gives only [0].
        while ((index = aLargeString.indexOf(aSmallerString, startIndex)) != -1) {
            vector.add(index);
            startIndex = index + smallerStringLength;
        }
        return vector;
    }

    public static String removeEscapeEnable(final String escaped) {
        return escaped.replace("^^", "^");
    }

    public static Vector<Integer> findStringIndexForEscape(final String aLargeString, final String aSmallerString) {
        int index = 0;
        int startIndex = 0;

        Vector<Integer> vector = new Vector<Integer>();
        int smallerStringLength = aSmallerString.length();

        // Each "^^" pair becomes one comma so escaped carets can't match, which shortens the text
        // by one character per pair; indexes refer to this replaced text, e.g. "a^^b^c" searched
        // for "^" gives [3].
        String tempString = aLargeString.replace("^^", ",");
        while ((index = tempString.indexOf(aSmallerString, startIndex)) != -1) {
            vector.add(index);
            startIndex = index + smallerStringLength;
        }
        return vector;
    }

    public static boolean isInRange(final float min, final float max, final String txt) {

        float tmp;
        try {
            // Both bounds are inclusive; unparsable or null text returns false.
            tmp = Float.parseFloat(txt);
            if (min > tmp)
                return false;
        } catch (final Exception ex) {
            return false;
        }

        return max >= tmp;
    }

    public static String formatUINumToPhone(final String uinNum) {
        try {
            // A null argument makes replace throw, which is caught and yields an empty string.
            String tmp = uinNum.replace(" ", "-");
            return tmp == null ? "" : tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static int hashCode(final String obj) {
        if (isEmpty(obj))
            return 0;
        else
            return obj.hashCode();
    }

    public static SpannableString addTextLink(final String str, final String regex) {
        final SpannableString spanstr = new SpannableString(str);// 定义需要添加下划线的文本
        final Pattern p = Pattern.compile(regex);// 一般用“客服”匹配要加下划线的文字
        // 获取正则表达式实例
        final Matcher m = p.matcher(str);
        // 判断是否有符合正则表达式的字符串
        while (m.find()) {
            final int redStart = m.start();
            final int redEnd = m.end();
            // Every match gets its own UnderlineSpan; SPAN_EXCLUSIVE_EXCLUSIVE keeps text later
            // inserted at either edge outside the underline.
            spanstr.setSpan(new UnderlineSpan(), redStart, redEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanstr;
    }

    /**
     * units is indexed by a digit's distance from the right end, and numArray by the digit's
     * value, with a space at index 0.
     */
    public static String[] units = { "", "十", "百", "千", };// 十进制中的权位
    public static char[] numArray = { ' ', '一', '二', '三', '四', '五', '六', '七', '八', '九' };// 中文数字


    public static String formatInteger(int num) {
        // Digits are read left to right: for 12 the tens-place 1 writes "十" alone and the 2 adds
        // "二", giving "十二"; 105 gives "一百", one space for the zero, then "五".
        char[] val = String.valueOf(num).toCharArray();// 把一个整数转换成字符存入到字符数组中，将其拆分为单个数字进行计算
        int len = val.length;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            String m = val[i] + "";
            int n = Integer.valueOf(m);
            boolean isZero = n == 0;
            String unit = units[(len - 1) - i];
            if (isZero) {
                // A zero is written only when it is the first digit or follows a non-zero digit,
                // so a run of zeros produces a single entry.
                if (i == 0 || '0' != val[i - 1]) {
                    sb.append(numArray[n]);
                }
            } else if ("十".equals(unit) && n == 1) {// "一十百千"变成"十百千"
                sb.append(unit);
            } else {
                sb.append(numArray[n]);
                sb.append(unit);
            }
        }
        return sb.toString();
    }
    public static String getSubString(String msg, int length) {
        // Null passes through unchanged, and strings no longer than length are returned as is.
        if (msg != null && msg.length() > length)
            return msg.substring(0, length);
        return msg;
    }
}
