package com.quadabex.propack;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

public class AsciiEncoder implements Encoder {

  public int getEncodingMode() {
    return 1;
  }

  @Override
  public void encode(EncodingContext context) {
    StringBuilder buffer = new StringBuilder();
    while (context.hasMoreCharacters()) {
      char c = context.message.charAt(context.pos);
      context.pos++;

      int lastCharSize = encodeChar(c, buffer);

      int unwritten = (buffer.length() / 3) * 2;
      int curCodewordCount = context.codewords.length() + unwritten;
      context.updateSymbolInfo(curCodewordCount);
      int available = context.symbolInfo.getDataCapacity() - curCodewordCount;

      if (!context.hasMoreCharacters()) {
        // Avoid leaving a lone value in the last triplet
        StringBuilder removed = new StringBuilder();
        if (buffer.length() % 3 == 2 && (available < 2 || available > 2)) {
          lastCharSize = rollbackChar(context, buffer, removed, lastCharSize);
        }
        while (buffer.length() % 3 == 1 && (lastCharSize <= 3 && available != 1 || lastCharSize > 3)) {
          lastCharSize = rollbackChar(context, buffer, removed, lastCharSize);
        }
        break;
      }

      if (buffer.length() % 3 == 0) {
        int newMode = HighLevelEncoder.lookAheadTest(context.message, context.pos, getEncodingMode());
        if (newMode != getEncodingMode()) {
          context.newEncoding = newMode;
          break;
        }
      }
    }
    flushEncoding(context, buffer);
  }

  public static void writeTriplet(EncodingContext context, StringBuilder buffer) {
    int first  = buffer.charAt(0);
    int second = buffer.charAt(1);
    int third  = buffer.charAt(2);
    int val = (((40 * first) + second) * 40) + third + 1;
    int firstCW = val / 256;
    int secondCW = val % 256;
    String triplet = new String(new char[] {(char) firstCW, (char) secondCW});
    context.codewords.append(triplet);
    buffer.delete(0, 3);
  }

  /**
   * Encodes the remaining values filling up a triplet and prepares to switch to
   * a different encodation
   * @param context The current state of encoding
   * @param buffer The buffer containing the in-flight values
   */
  public void flushEncoding(EncodingContext context, StringBuilder buffer) {
    int unwritten = (buffer.length() / 3) * 2;
    int rest = buffer.length() % 3;
    int curCodewordCount = context.codewords.length() + unwritten;
    context.updateSymbolInfo(curCodewordCount);
    int available = context.symbolInfo.getDataCapacity() - curCodewordCount;
    if (rest == 2) {
      buffer.append((char) 0); //Pad the last triplet
      while (buffer.length() >= 3) {
        writeTriplet(context, buffer);
      }
      if (context.hasMoreCharacters()) {
        context.codewords.append('\u00fe'); // unlatch
      }
    } else if (available == 1 && rest == 1) {
      while (buffer.length() >= 3) {
        writeTriplet(context, buffer);
      }
      if (context.hasMoreCharacters()) {
        context.codewords.append('\u00fe'); // unlatch
      }
      context.pos--;
    } else if (rest != 0) {
      throw new IllegalStateException("Unexpected case. Please report!");
    } else {
      while (buffer.length() >= 3) {
        writeTriplet(context, buffer);
      }
      if (available > 0 || context.hasMoreCharacters()) {
        context.codewords.append('\u00fe'); // unlatch
      }
    }
    context.newEncoding = 0;
  }

  public final int rollbackChar(EncodingContext context, StringBuilder buffer, StringBuilder sb, int rest)
  {
    int pos = buffer.length();
    buffer.delete(pos - rest, pos);
    context.pos--;
    char c = context.message.charAt(context.pos);
    rest = encodeChar(c, sb);
    context.symbolInfo = null; //Deal with possible reduction in symbol size
    return rest;
  }

  /**
   * Encode a character into the given buffer, using shift sets where needed
   * @param c the char to encode
   * @param buffer the buffer to append to
   * @return the number of values written for the character
   */
  public int encodeChar(char c, StringBuilder buffer) {
    if (c == ' ') {
      buffer.append('\u0003');
      return 1;
    }
    if (c >= '0' && c <= '9') {
      buffer.append((char) (c - 48 + 4));
      return 1;
    }
    if (c >= 'A' && c <= 'Z') {
      buffer.append((char) (c - 65 + 14));
      return 1;
    }
    if (c >= '\0' && c <= '\u001f') {
      buffer.append('\0'); // Shift 1 set
      buffer.append(c);
      return 2;
    }
    if (c >= '!' && c <= '/') {
      buffer.append('\u0001'); // Shift 2 set
      buffer.append((char) (c - 33));
      return 2;
    }
    if (c >= ':' && c <= '@') {
      buffer.append('\u0001'); // Shift 2 set
      buffer.append((char) (c - 58 + 15));
      return 2;
    }
    if (c >= '[' && c <= '_') {
      buffer.append('\u0001'); // Shift 2 set
      buffer.append((char) (c - 91 + 22));
      return 2;
    }
    if (c >= '`' && c <= '\u007f') {
      buffer.append('\u0002'); // Shift 3 set
      buffer.append((char) (c - 96));
      return 2;
    }
    if (c < '\u0080') {
      throw new IllegalArgumentException("Illegal character: " + c);
    }
    buffer.append("\u0001\u001e"); // Upper shift for extended characters
    return encodeChar((char) (c - 128), buffer) + 2;
  }
}
