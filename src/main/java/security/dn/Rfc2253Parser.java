/*
 * Looks up one attribute value in an X500Principal's RFC 2253 name by scanning it left to right.
 * findValue resets the cursor and copies the name into chars. It then alternates readKeyword with
 * readHexString, readQuoted or readValue, chosen by the value's first character, until a type name
 * matches. The readers share pos, beginIndex, endIndex and valueEnd and unescape in place inside
 * chars, so concurrent calls on one instance would interfere.
 */
package security.dn;

import javax.security.auth.x500.X500Principal;

/**
 * Parser de uma distinguished name (DN)
 */
final class Rfc2253Parser {

  private final String dn;

  private final int length;

  /**
   * Working copy of dn that the readers overwrite in place; findValue recreates it on each call.
   */
  private char[] chars;

  /**
   * pos is the next unread character; beginIndex and endIndex bound the value being built;
   * valueEnd marks where trailing spaces or a quoted value end.
   */
  private int beginIndex, endIndex, pos, valueEnd;

  public Rfc2253Parser(X500Principal principal) {
    this.dn = principal.getName("RFC2253");
    this.length = dn.length();
  }

  /**
   * Reads an unquoted value up to an unescaped ',', ';', '+' or the end, leaving pos on the
   * separator. Unescaped output is written back at endIndex, which never passes pos because each
   * escape consumes at least two characters and yields one.
   */
  private String readValue() {

    beginIndex = endIndex = pos;

    for (;;) {

      if (pos >= length) {
        // DN acaba com um valor
        return new String(chars, beginIndex, endIndex - beginIndex);
      }

      char c = chars[pos];

      switch (c) {
        case '\\': {
          // readEscapedChar leaves pos on the last character it consumed, so the increment moves
          // past the escape; for example, "a\,b" becomes "a,b".
          chars[endIndex++] = readEscapedChar();
          pos++;
          break;
        }
        case ',':
        case ';':
        case '+': {
          return new String(chars, beginIndex, endIndex - beginIndex);
        }
        // For "x  ," valueEnd is 1, the spaces are copied, and the comma then cuts the result to
        // "x"; for "x  y" the spaces stay and reading continues with 'y'.
        case ' ': {
          // Espaços antes do fim ou de um separador são descartados do valor
          valueEnd = endIndex;
          pos++;
          chars[endIndex++] = ' ';

          while ((pos < length) && (chars[pos] == ' ')) {
            chars[endIndex++] = ' ';
            pos++;
          }

          if (pos == length) {
            return new String(chars, beginIndex, valueEnd - beginIndex);
          }

          c = chars[pos];

          if ((c == ',') || (c == '+') || (c == ';')) {
            return new String(chars, beginIndex, valueEnd - beginIndex);
          }

          // Os espaços já copiados seguem como parte do valor
          break;
        }
        default: {
          chars[endIndex++] = c;
          pos++;
        }
      }
    }
  }

  /**
   * Turns the hex digits at pos and pos + 1 into 0 to 255, high digit first (for example, "4F"
   * gives 4 * 16 + 15 = 79). It throws if fewer than two characters remain or either is not a hex
   * digit, and it does not move the pos field.
   */
  private int readHexPair(int pos) {

    if ((pos + 1) >= length) {
      throw new IllegalStateException("Malformed DN: " + dn);
    }

    int b1, b2;
    char c = chars[pos];

    if ((c >= '0') && (c <= '9')) {
      b1 = c - '0';
    } else if ((c >= 'a') && (c <= 'f')) {
      b1 = c - 'W';  // a -> 10
    } else if ((c >= 'A') && (c <= 'F')) {
      b1 = c - '7';  // A -> 10
    } else {
      throw new IllegalStateException("Malformed DN: " + dn);
    }

    c = chars[pos + 1];

    if ((c >= '0') && (c <= '9')) {
      b2 = c - '0';
    } else if ((c >= 'a') && (c <= 'f')) {
      b2 = c - 'W';  // a -> 10
    } else if ((c >= 'A') && (c <= 'F')) {
      b2 = c - '7';  // A -> 10
    } else {
      throw new IllegalStateException("Malformed DN: " + dn);
    }

    return (b1 << 4) + b2;
  }

  /**
   * Moves pos onto the character after the backslash. Listed special characters are returned as
   * they are; anything else must start a hex pair. A trailing backslash throws.
   */
  private char readEscapedChar() {

    if (++pos == length) {
      throw new IllegalStateException("Unexpected end of DN: " + dn);
    }

    char c = chars[pos];

    switch (c) {
      case ' ':
      case '%':
      case '\\':
      case '_':
      case '\"':
      case '#':
      case '+':
      case ',':
      case ';':
      case '<':
      case '=':
      case '>':
      case '*': {
        return c;
      }
    }

    return readHexChar();
  }

  /**
   * Decodes \XX escapes as UTF-8. Bytes below 128 stand alone. A lead byte from 192 to 247
   * announces 1, 2 or 3 continuation escapes, each with top bits 10, which add 6 bits apiece. For
   * example, \C3\A9 gives 3 from 0xC3 & 0x1F, then (3 << 6) + 0x29 = 233. Other lead bytes give
   * '?'.
   */
  private char readHexChar() {

    int b = readHexPair(pos);
    pos++;

    if (b < 128) {
      return (char) b;
    }

    int b2, b3, b4;

    if ((b >= 192) && (b <= 247)) {

      if (b <= 223) {
        b2 = 1;
        b = b & 0x1F;
      } else if (b <= 239) {
        b2 = 2;
        b = b & 0x0F;
      } else {
        b2 = 3;
        b = b & 0x07;
      }
    } else {
      return '?';
    }

    for (b3 = 0; b3 < b2; b3++) {

      // Each continuation must be another backslash and hex pair; pos ends on the pair's second
      // digit, as readEscapedChar's callers expect.
      if ((++pos == length) || (chars[pos] != '\\')) {
        return '?';
      }

      pos++;
      b4 = readHexPair(pos);
      pos++;

      if ((b4 & 0xC0) != 0x80) {
        return '?';
      }

      b = (b << 6) + (b4 & 0x3F);
    }

    return (char) b;
  }

  /**
   * Reads a '#' value as raw hex text up to a space, a separator or the end, lowercasing A to F in
   * place. It requires an odd length of at least 5 (the '#' plus at least two byte pairs) and
   * returns the '#'-prefixed text.
   */
  private String readHexString() {

    if ((pos + 4) >= length) {
      // Mínimo de 5 caracteres
      throw new IllegalStateException("Unexpected end of DN: " + dn);
    }

    beginIndex = pos;

    for (++pos; ; ++pos) {

      if (pos == length) {
        this.endIndex = pos;
        break;
      }

      char c = chars[pos];

      switch (c) {
        case ' ': {
          this.endIndex = pos;

          // Trailing spaces are skipped so pos lands on the separator or the end.
          for (++pos; (pos < length) && (chars[pos] == ' '); pos++) {}

          break;
        }
        case '+':
        case ',':
        case ';': {
          this.endIndex = pos;
          break;
        }
        default: {

          if ((c >= 'A') && (c <= 'F')) {
            // Substitui qualquer caracter de hexadecimal maiúsculos por seus
            // respectivos minúsculos
            chars[pos] = (char) (c + 32);
          }

          continue;
        }
      }

      break;
    }

    int len = this.endIndex - beginIndex;

    if ((len < 5) || ((len & 1) == 0)) {
      throw new IllegalStateException("Unexpected end of DN: " + dn);
    }

    byte[] encoded = new byte[len / 2];
    // Each pair passes through readHexPair, so a non-hex digit throws.
    for (int j = 0, p = beginIndex + 1; j < encoded.length; ++j) {
      encoded[j] = (byte) readHexPair(p);
      p += 2;
    }

    return new String(this.chars, beginIndex, len);
  }

  /**
   * Returns the next attribute type name with surrounding spaces and the '=' consumed, leaving pos
   * on the value's first character, or null when only spaces remain.
   */
  private String readKeyword() {

    // Pula espaços à esquerda.
    while ((pos < length) && (chars[pos] == ' ')) {
      pos++;
    }

    if (pos == length) {
      return null;
    }

    // These locals shadow the fields, so reading a keyword leaves the value-cursor fields
    // untouched.
    int beginIndex = pos;

    // Pode haver espaços à direita. Haverá igual depois.
    for (pos++; pos < length; pos++) {

      char c = chars[pos];

      if (c == '=' || c == ' ') {
        break;
      }
    }

    // A keyword that reaches the end without '=' makes the DN malformed.
    if (pos >= length) {
      throw new IllegalStateException("Unexpected end of DN: " + dn);
    }

    int endIndex = pos;

    if (chars[pos] == ' ') {

      // Pula espaços até a igualdade.
      while (pos < length && chars[pos] == ' ') {
        pos++;
      }

      if (chars[pos] != '=' || pos == length) {
        throw new IllegalStateException("Unexpected end of DN: " + dn);
      }
    }

    for (pos++; pos < length && chars[pos] == ' '; pos++) {}

    // Prefixo indica o número de OID se tal.
    int prefixLenMax = 4;

    if (endIndex - beginIndex > prefixLenMax && chars[beginIndex + 3] == '.') {
      char c = chars[beginIndex];

      if (c == 'O' || c == 'o') {

        c = chars[beginIndex + 1];

        if (c == 'I' || c == 'i') {
          c = chars[beginIndex + 2];

          if (c == 'D' || c == 'd') {
            beginIndex += prefixLenMax;
          }
        }
      }
    }

    return new String(chars, beginIndex, endIndex - beginIndex);
  }

  private String readQuoted() {

    // pos starts on the opening quote. Characters up to the closing quote are copied in place at
    // valueEnd, with escapes decoded, and a missing closing quote throws.
    beginIndex = ++pos;
    valueEnd = beginIndex;

    for (;;) {

      if (pos == length) {
        throw new IllegalStateException("Unexpected end of DN: " + dn);
      }

      char c = chars[pos];

      if (c == '\"') {
        break;
      }

      if (c == '\\') {
        chars[valueEnd] = readEscapedChar();
      } else {
        chars[valueEnd] = c;
      }

      pos++;
      valueEnd++;
    }

    // Spaces after the closing quote are skipped so pos rests on a separator or the end.
    for (++pos; pos < length && chars[pos] == ' '; pos++) {}

    return new String(chars, beginIndex, valueEnd - beginIndex);
  }

  /**
   * Procura o valor associado ao type nomeado.
   */
  public String findValue(String name) {

    // State is reset and dn copied afresh because earlier calls overwrote chars.
    pos = 0;
    beginIndex = endIndex = valueEnd = 0;
    chars = dn.toCharArray();

    String typeName = readKeyword();

    // A null first keyword means the name is empty or all spaces.
    if (typeName == null) {
      return null;
    }

    for (;;) {

      if (pos == length) {
        return null;
      }

      String valueString;
      char c = chars[pos];

      // The value's first character picks its reader; a separator right after '=' means an empty
      // value.
      switch (c) {
        case '#': {
          valueString = readHexString();
          break;
        }
        case '\"': {
          valueString = readQuoted();
          break;
        }
        case ',':
        case '+':
        case ';': {
          valueString = "";
          break;
        }
        default: {
          valueString = readValue();
          break;
        }
      }

      // The first attribute whose type matches, ignoring case, wins; later duplicates are not
      // reached. Non-matching values are still read so pos advances past them.
      if (name.equalsIgnoreCase(typeName)) {
        return valueString;
      }

      if (pos >= length) {
        return null;
      }

      c = chars[pos];

      // Anything after a value other than a separator makes the DN malformed.
      if (c != ',' && c != ';' && c != '+') {
        throw new IllegalStateException("Malformed DN: " + dn);
      }

      pos++;
      typeName = readKeyword();

      // A separator must be followed by another keyword, so a trailing comma throws.
      if (typeName == null) {
        throw new IllegalStateException("Malformed DN: " + dn);
      }
    }
  }
}
