package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Builds SMS billing data from the text resource /dcn.bin, which holds lines of the form
 * key:value.
 */
public final class PayCodes {
  /**
   * Returns {destination, message}. The message is the code part before '|', then cpId, gameId,
   * actionCode, modelId, the part after '|', "-" and the amount. Any failure, such as a missing
   * key or a code without '|', ends in IllegalArgumentException.
   */
  private static String[] freeCodeInfo(String cpId, String gameId, String actionCode, String modelId, String amount) {
    try {
      String config = readConfig();
      String code = decodeCode(findConfigValue(config, "DJFreeCode"));
      String dest = decodeCode(findConfigValue(config, "DJFreeDest"));
      // 配置了多个代码时按当前时间选一个
      if (code.indexOf(';') > 0) {
        String[] codes = splitString(code, ";");
        String[] dests = splitString(dest, ";");
        // The entry is chosen by the current time modulo the count. The destination list needs at
        // least as many entries as the code list.
        int i = (int)(System.currentTimeMillis() % codes.length);
        code = codes[i];
        dest = dests[i];
      }
      int j = code.indexOf('|');
      String message = new StringBuffer().append(code.substring(0, j)).append(cpId).append(gameId).append(actionCode).append(modelId).append(code.substring(j + 1)).append("-").append(amount).toString();
      return new String[] { dest, message };
    } catch (Exception e) {
    }
    throw new IllegalArgumentException("未找到免费代码！");
  }

  /**
   * Returns five strings: destination, message, code set ("1" or "2"), description, and
   * "true"/"false" for free mode. Only IOException is caught here, so other errors from malformed
   * config reach the caller.
   */
  private static String[] smsCodeInfo(String cpId, String gameId, String actionCode, String modelId)
  {
    try
    {
      String config = readConfig();
      String code1 = findConfigValue(config, "DJSMSCode1");
      String code2 = findConfigValue(config, "DJSMSCode2");
      if (((code1 == null) || (code1.length() == 0)) && ((code2 == null) || (code2.length() == 0)))
        throw new IllegalArgumentException("必须提供至少一个收费代码！");
      String code;
      String dest;
      String desc;
      String shortCodeFlags;
      boolean shortCode;
      boolean freeMode;
      String message;
      // 有第二套代码时约七成概率使用它，第一套为空时只用第二套
      if (((code2 != null) && (code2.length() > 0) && (System.currentTimeMillis() % 10L < 7L)) || (code1 == null) || (code1.length() == 0)) {
        code = decodeCode(code2);
        dest = decodeCode(findConfigValue(config, "DJSMSDest2"));
        desc = findConfigValue(config, "DJSMSDesc2");
        shortCodeFlags = findConfigValue(config, "DJSMSShortCode2");
        shortCode = "1".equals(shortCodeFlags);
        if (code.indexOf(';') > 0) {
          String[] codes = splitString(code, ";");
          String[] dests = splitString(dest, ";");
          String[] descs = splitString(desc, ";");
          int j = (int)(System.currentTimeMillis() % codes.length);
          if ((shortCodeFlags != null) && (shortCodeFlags.length() > 0)) {
            // Flags are split the same way as codes, so index j picks the flag that belongs to the
            // chosen code.
            shortCode = "1".equals(splitString(shortCodeFlags, ";")[j]);
          }
          code = codes[j];
          dest = dests[j];
          desc = descs[j];
        }
        int k = code.indexOf('|');
        // 目标号码以 X 开头时只取代码前缀，号码去掉 X
        freeMode = dest.toUpperCase().startsWith("X");
        if (freeMode)
        {
          message = code.substring(0, k);
        }
        else if (shortCode) {
          // The short form replaces the ids with a 5-character base-62 string built from cpId,
          // gameId and the part after '|'.
          message = new StringBuffer().append(code.substring(0, k)).append(encodeChannel(cpId, gameId, code.substring(k + 1))).toString();
        }
        else {
          message = new StringBuffer().append(code.substring(0, k)).append(cpId).append(gameId).append(actionCode).append(modelId).append(code.substring(k + 1)).toString();
        }
        // Set "2" is also used as the divisor for the send count in buildPayItem.
        return new String[] { freeMode ? dest.substring(1) : dest, message, "2", desc, freeMode ? "true" : "false" };
      }
      code = decodeCode(code1);
      dest = decodeCode(findConfigValue(config, "DJSMSDest1"));
      desc = findConfigValue(config, "DJSMSDesc1");
      shortCodeFlags = findConfigValue(config, "DJSMSShortCode1");
      shortCode = "1".equals(shortCodeFlags);

      if (code.indexOf(';') > 0) {
        String[] codes = splitString(code, ";");
        String[] dests = splitString(dest, ";");
        String[] descs = splitString(desc, ";");
        int j = (int)(System.currentTimeMillis() % codes.length);
        if ((shortCodeFlags != null) && (shortCodeFlags.length() > 0)) {
          shortCode = "1".equals(splitString(shortCodeFlags, ";")[j]);
        }
        code = codes[j];
        dest = dests[j];
        desc = descs[j];
      }
      freeMode = dest.toUpperCase().startsWith("X");
      int k = code.indexOf('|');
      if (freeMode)
      {
        message = code.substring(0, k);
      }
      else if (shortCode) {
        message = new StringBuffer().append(code.substring(0, k)).append(encodeChannel(cpId, gameId, code.substring(k + 1))).toString();
      }
      else {
        message = new StringBuffer().append(code.substring(0, k)).append(cpId).append(gameId).append(actionCode).append(modelId).append(code.substring(k + 1)).toString();
      }
      return new String[] { freeMode ? dest.substring(1) : dest, message, "1", desc, freeMode ? "true" : "false" };
    } catch (IOException e) {
      e.printStackTrace();
    }
    throw new IllegalArgumentException("未找到收费代码！");
  }

  /**
   * cpId and gameId must be exactly 3 digits. modelId must be null or 3 digits, and null becomes
   * "000". amount must be at most two characters, parse as an int and be even. The action code is
   * always "00".
   */
  public static TextBubble buildPayItem(String cpId, String gameId, String actionId, String modelId, String amount)
  {
    // 动作ID参数未被使用，下面检查的是固定的空值
    String action = null;
    int i = 0;
    i = (cpId == null) || (gameId == null) || (cpId.length() != 3) || (gameId.length() != 3) || (!isNumeric(cpId)) || (!isNumeric(gameId)) ? 1 : 0;
    if (i != 0) throw new IllegalArgumentException("无效厂商、游戏ID！");
    i = (action != null) && ((action.length() != 2) || (!isNumeric(action))) ? 1 : 0;
    if (i != 0) throw new IllegalArgumentException("无效动作ID！");

    i = (modelId != null) && ((modelId.length() != 3) || (!isNumeric(modelId))) ? 1 : 0;
    if (i != 0) throw new IllegalArgumentException("无效机型ID！");

    i = (amount == null) || (amount.length() > 2) || (!isNumeric(amount)) ? 1 : 0;
    if (i != 0) throw new IllegalArgumentException("无效计费金额！");

    int j = Integer.parseInt(amount);
    i = j % 2 != 0 ? 1 : 0;
    if (i != 0) {
      throw new IllegalArgumentException("无效计费金额！");
    }
    TextBubble item = new TextBubble();
    String model = modelId == null ? "000" : modelId;
    String actionCode = "00";
    int k = Integer.parseInt(amount);

    String[] codeInfo = smsCodeInfo(cpId, gameId, actionCode, model);
    int m = Integer.parseInt(codeInfo[2]);
    item.setDestination(codeInfo[0]);
    item.setSmsCode(codeInfo[1]);
    item.setCodeType(m);
    item.setDescription(codeInfo[3]);
    // The amount is divided by the code set number. For example, amount 4 means 4 sends with set 1
    // or 2 sends with set 2.
    item.setSendCount(k / m);

    // In free mode the item also gets a free destination and message, and the config is read again
    // for them.
    if (codeInfo[4].equals("true")) {
      codeInfo = freeCodeInfo(cpId, gameId, actionCode, model, amount);
      item.setFreeDestination(codeInfo[0]);
      item.setFreeCode(codeInfo[1]);
    }
    return item;
  }

  /**
   * Anything Integer.parseInt rejects, null included, counts as non-numeric.
   */
  private static boolean isNumeric(String text)
  {
    try
    {
      Integer.parseInt(text); } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Reads the whole resource in 512-byte UTF-8 chunks. Carriage returns become spaces, so CRLF
   * lines trim to the same text as LF lines.
   */
  private static String readConfig()
    throws IOException
  {
    InputStream in = null;
    StringBuffer buffer = new StringBuffer();
    try
    {
      Object obj = new Object();
      in = obj.getClass().getResourceAsStream("/dcn.bin");
      byte[] chunk = new byte[512];
      int i = 0;
      while ((i = in.read(chunk)) > 0)
        buffer.append(new String(chunk, 0, i, "UTF-8"));
    }
    finally
    {
      if (in != null) {
          in.close();
      }
    }
    return buffer.toString().replace('\r', ' ');
  }

  // 按行查找以 key 开头的配置，返回冒号后的内容
  private static String findConfigValue(String config, String key) {
    int i = 0; int j = 0;
    String line = null;
    for (i = 0; (j = config.indexOf("\n", i)) > 0; ) {
      line = config.substring(i, j).trim();
      if (line.startsWith(key))
        return line.substring(line.indexOf(':') + 1);
      i = j + 1;
    }
    return null;
  }

  /**
   * Splits at every separator and keeps empty parts. For example, "a;;b;" gives {"a","","b",""},
   * and "" gives {""}.
   */
  private static String[] splitString(String text, String separator) {
    Vector parts = new Vector();
    int i = 0;
    int j = 0;
    int k = separator.length();
    while ((i = text.indexOf(separator, j)) >= j) {
      i = text.indexOf(separator, j);
      if (i == j)
        parts.addElement(""); else {
        parts.addElement(text.substring(j, i));
      }j = i + k;
    }

    if (j < text.length())
      parts.addElement(text.substring(j));
    else {
      parts.addElement("");
    }
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  // 去掉最后一个字符，再把数字和大写字母按固定偏移还原
  private static String decodeCode(String text)
  {
    // Empty text throws here. Bytes outside 0-9 and A-Z pass through unchanged.
    text = text.substring(0, text.length() - 1);
    byte[] source = text.getBytes();
    byte[] result = new byte[source.length];
    for (int i = 0; i < source.length; i++) {
      byte b = source[i];
      if ((b >= 48) && (b <= 57)) {
        b = (byte)(b + (b > 50 ? -3 : 7));
      } else if ((b >= 65) && (b <= 90)) {
        b = (byte)(b + (b > 67 ? -3 : 23));
      }
      result[i] = b;
    }
    return new String(result);
  }

  // 把厂商、游戏、渠道号拼成的数字转为 62 进制，不足 5 位时前面补 0
  private static String encodeChannel(String cpId, String gameId, String channelId)
  {
    StringBuffer buffer = new StringBuffer();
    int value = Integer.parseInt(new StringBuffer().append(cpId).append(gameId).append(channelId).toString());
    // 916132831 is 62^5 - 1, the largest value that still fits in five base-62 digits.
    if (value > 916132831) {
      throw new IllegalArgumentException(
        new StringBuffer().append("cpId:")
        .append(cpId).append("gameId:")
        .append(gameId).append("channelId:")
        .append(channelId).append(", too large! unsupports!@_@")
            .toString());
    }

    // Digits are stored least significant first. Every used slot is nonzero (digit 0 is byte 48),
    // which lets trimBytes count them.
    byte[] digits = new byte[200];
    int k = 0;
    do {
      int m = value % 62;
      // 0-9 map to '0'-'9', 10-35 to 'A'-'Z', and 36-61 to 'a'-'z'. For example, 62 becomes "10",
      // padded to "00010".
      digits[(k++)] = (byte)(((m >= 10) && (m < 36)) ? 65 + (m - 10) : ((m >= 36) && (m < 62)) ? 97 + (m - 36) : m + 48);
      if (value < 62)
        break;
      value = (value - m) / 62;
    }
    while (true);
    String str = new String(trimBytes(digits));
    int padding;
    if ((padding = 5 - str.length()) == 0) {
      return str;
    }
    for (int j = 0; j < padding; j++)
      buffer.append('0');
    buffer.append(str);
    return buffer.toString();
  }

  // 倒序并只保留有效字节
  private static byte[] trimBytes(byte[] source) {
    byte[] reversed = new byte[source.length];
    byte[] result = null;
    int i = 0;
    for (int j = 0; j < source.length; j++) {
      byte b = source[j];
      if (b > 0) i++;
      reversed[(source.length - j - 1)] = b;
    }
    result = new byte[i];
    for (int j = 0; j < result.length; j++) {
      result[j] = reversed[(reversed.length - i + j)];
    }
    return result;
  }
}
