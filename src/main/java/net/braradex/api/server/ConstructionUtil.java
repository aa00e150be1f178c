package net.braradex.api.server;

/**
 * Helpers for construction plug-ins that write HTML.
 */
public final class ConstructionUtil {

  private ConstructionUtil() {
  }

  /**
   * Escapes the characters that end or break a double- or single-quoted HTML attribute value.
   */
  public static String escapeStringForAttribute(String s) {
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
