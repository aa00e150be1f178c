/*
 * Marks the bracket partner at the caret in a text pane and times when the subclass's update runs.
 * The constructor starts a timer thread that ticks every 100 ms and counts down idleTime, which
 * resetTimer sets. Once the count drops below zero, the thread runs update once on the Swing event
 * thread. highlightBrackets first clears old marks, then checks the characters right after and
 * right before the caret. For an opening or closing bracket it scans forward or backward for its
 * partner, counting nesting and skipping quoted text, and colours both positions. The styles are
 * static, so every instance shares them.
 */
package de.telnetec.api.scripting;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Parenthesis highlighter.
 */

public abstract class ParenHighlighter implements Runnable {
  /**
   * The timer loop checks this once per 100 ms tick. Setting it false ends the thread within one
   * tick, and volatile makes the change visible to that thread.
   */
  public volatile boolean running = true;

  protected JTextPane pane;

  protected ScriptEngine2 engine;

  // the usual styles
  //
  public static Style parenStyle = null;
  /**
   * Static and shared: each constructor calls initStyles, which replaces all of these with styles
   * added to the newest pane's document.
   */
  public static Style alarmStyle = null;
  public static Style whiteStyle = null;
  public static Style plainStyle = null;
  public static Style keywordStyle = null;
  public static Style commentStyle = null;
  public static Style stringStyle = null;
  public static Style operatorStyle = null;
  public static Style numberStyle = null;
  public static Style errorStyle = null;
  public static Style warningStyle = null;
  public static Style disabledStyle = null;

  // myColors
  protected static Color keywordColor = Color.green.darker();
  protected static Color grayColor = new Color(120, 120, 120);

  // parenthesis, brackets
  public static String openBrackets = "([{";
  public static String closeBrackets = ")]}";
  public static String allBrackets = "()[]{}";

  public static char newlineChar = '\n';
  public static char tabChar = '\t';
  public static char spaceChar = ' ';

  /**
   * Left by the last scan: it stays true unless the partner found forms a proper pair, so true
   * also covers "no partner found".
   */
  protected boolean matched = true;

  public static String digits = "0123456789";

  /**
   * Commas found at nesting depth 1 between the caret bracket and its partner by the last scan.
   * arrowCount counts "->" the same way.
   */
  protected int commaCount;
  protected int arrowCount = 0;

  /**
   * Milliseconds left before update fires. The timer thread lowers it by 100 per tick and
   * resetTimer raises it again.
   */
  private volatile int idleTime;
  private volatile boolean fired;
  /**
   * True while marks from an earlier call may remain, so the next call first clears the whole
   * text.
   */
  private boolean highlighted;

  /**
   * idleTime starts at 0 and fired at false, so the first tick brings the count to -100 and update
   * runs about 100 ms after construction. The thread starts only after pane and the styles are
   * set.
   */
  protected ParenHighlighter(JTextPane pane) {
    Thread t = new Thread(this);
    this.pane = pane;

    initStyles(pane);
    t.start();
  }

  public final void setEngine(ScriptEngine2 engine) {
    this.engine = engine;
  }

  /**
   * Example: resetTimer(500) gives 400, 300, 200, 100, 0, -100. Update fires on the sixth tick,
   * about 600 ms later, and only once until the next reset.
   */
  public final void resetTimer(int ctime) {
    this.idleTime = ctime;
    this.fired = false;
  }

  @Override
  public void run() {
    HighlightTask dr = new HighlightTask(this);
    try {
      while (running) {
        Thread.sleep(100);
        idleTime -= 100;
        // fired stops repeat firing while idleTime keeps falling. Only resetTimer clears it.
        if (!fired && idleTime < 0) {
          fired = true;
          try {
            // Blocks the timer thread until update has finished on the event thread, so two
            // updates never overlap. An exception thrown by update is printed and the loop goes
            // on.
            SwingUtilities.invokeAndWait(dr);
          } catch (InvocationTargetException ex) {
            System.err.println(ex);
            ex.printStackTrace(System.err);
            System.err.println("caused by");
            System.err.println(ex.getTargetException());
            ex.getTargetException().printStackTrace(System.err);
          }
        }
      }
    } catch (InterruptedException ie) {
      // stop the timer thread
    }
  }

  protected abstract void update();

  public final void highlightBrackets() {
    if (pane == null) {
      return;
    }

    int cpos = pane.getCaretPosition();
    int mpos = pane.getSelectionStart();
    int epos = pane.getSelectionEnd();
    String content = pane.getText();

    int len = content.length();
    // A caret past the end of the text prints a stack trace and leaves the pane untouched.
    if (cpos > len) {
      Thread.dumpStack();
      return;
    }
    // '*' is in no bracket list, so at the start or end of the text the missing neighbour matches
    // no branch.
    char inchar = '*';
    char nextchar = '*';
    if (cpos > 0) {
      inchar = content.charAt(cpos - 1);
    }
    if (cpos < len) {
      nextchar = content.charAt(cpos);
    }
    // Selects all text and merges a white background (replace=false keeps the other attributes).
    // The caret and selection are restored at the end of this method.
    if (highlighted) {
      // unmark all
      int pos = pane.getCaretPosition();
      pane.setCaretPosition(0);
      pane.moveCaretPosition(pane.getText().length());
      pane.setCharacterAttributes(whiteStyle, false);
      pane.setCaretPosition(pos);
      highlighted = false;
    }
    if (openBrackets.indexOf(nextchar) != -1) {
      highlighted = true;
      int pos = findMatchingBracket(cpos, nextchar, content);

      // alarmStyle is used when no proper partner was found.
      Style color = parenStyle;
      if (matched) {
        color = alarmStyle;
      }
      applyStyle(cpos, color);
      if (pos != -1) {
        applyStyle(pos, color);
      }
    }
    // A closing bracket just before the caret: this scan is the backward mirror of
    // findMatchingBracket. It resets the same fields but does not adjust commaCount for empty
    // content.
    if (closeBrackets.indexOf(inchar) != -1) {
      highlighted = true;

      matched = true;
      commaCount = 0;
      arrowCount = 0;
      int lock = 0;
      int n = 1;
      int pos = cpos - 1;

      int x = -1;
      int len2 = content.length();
      // n starts at 1 for the bracket itself. Example: "f(a,b)" with caret 6 gives pos 5. Scanning
      // 'b', then ',' (commaCount 1), then 'a', then '(' brings n to 0, so br is "()", matched
      // becomes false, and x is 1.
      for (int i = pos - 1; i >= 0; i--) {
        char ch = content.charAt(i);
        // Each quote flips lock, so brackets, commas and arrows inside a quoted section are not
        // counted.
        if (ch == de.telnetec.geometry.formula.CindyScriptHighlighter.QUOTE) {
          lock = (lock == 0) ? 1 : 0;
        }
        if (lock == 0) {
          if (closeBrackets.indexOf(ch) != -1) {
            n++;
          } else if (openBrackets.indexOf(ch) != -1) {
            n--;
          }
          if (n == 1 && ch == ',') {
            commaCount++;
          }
          if (n == 1 && ch == '-' && i < len2 && content.charAt(i + 1) == '>') {
            arrowCount++;
          }
          if (n == 0) {
            String br = "" + ch + inchar;
            if (allBrackets.contains(br)) {
              matched = false;
            }
            x = i;
            break;
          }
        }
      }
      int mpos2 = x;

      Style color = parenStyle;
      if (matched) {
        color = alarmStyle;
      }
      applyStyle(cpos - 1, color);
      if (mpos2 != -1) {
        applyStyle(mpos2, color);
      }
    }

    // applyStyle and the clearing step both move the caret, so the caret and selection read at the
    // start are put back.
    pane.setCaretPosition(cpos);
    pane.setSelectionStart(mpos);
    pane.setSelectionEnd(epos);
  }

  /**
   * Adds the highlighting styles to the document of the given pane.
   */
  public static void initStyles(JTextPane pane) {
    StyledDocument document = (StyledDocument) pane.getDocument();

    parenStyle = document.addStyle("parenBack", null);
    StyleConstants.setBackground(parenStyle, new Color(180, 200, 255));

    alarmStyle = document.addStyle("alarmBack", null);
    StyleConstants.setBackground(alarmStyle, new Color(255, 200, 200));

    whiteStyle = document.addStyle("whiteBack", null);
    StyleConstants.setBackground(whiteStyle, new Color(255, 255, 255));

    plainStyle = document.addStyle("plain", null);
    StyleConstants.setBold(plainStyle, false);
    StyleConstants.setForeground(plainStyle, Color.black);

    keywordStyle = document.addStyle("col1", null);
    StyleConstants.setBold(keywordStyle, true);
    StyleConstants.setForeground(keywordStyle, keywordColor);

    commentStyle = document.addStyle("col2", null);
    StyleConstants.setBold(commentStyle, true);
    StyleConstants.setForeground(commentStyle, Color.blue.darker());

    stringStyle = document.addStyle("col3", null);
    StyleConstants.setBold(stringStyle, false);
    StyleConstants.setForeground(stringStyle, Color.blue.darker());

    operatorStyle = document.addStyle("col4", null);
    StyleConstants.setBold(operatorStyle, true);
    StyleConstants.setForeground(operatorStyle, new Color(102, 14, 122));

    numberStyle = document.addStyle("col4", null);
    StyleConstants.setBold(numberStyle, true);
    StyleConstants.setForeground(numberStyle, new Color(0, 120, 120));

    errorStyle = document.addStyle("col5", null);
    StyleConstants.setBold(errorStyle, false);
    StyleConstants.setForeground(errorStyle, new Color(255, 0, 0));

    warningStyle = document.addStyle("col6", null);
    StyleConstants.setBold(warningStyle, false);
    StyleConstants.setForeground(warningStyle, new Color(255, 0, 0));

    disabledStyle = document.addStyle("col7", null);
    StyleConstants.setBold(disabledStyle, false);
    StyleConstants.setForeground(disabledStyle, grayColor);
  }

  public abstract void stop();

  /**
   * Selects the one character at pos and merges the style into it. This discards the selection,
   * which highlightBrackets restores afterwards.
   */
  private void applyStyle(int pos, Style style) {
    int epos = pane.getCaretPosition();
    pane.setCaretPosition(pos);
    pane.moveCaretPosition(pos + 1);
    pane.setCharacterAttributes(style, false);
    pane.setCaretPosition(epos);
  }

  /**
   * Scans from cpos+1 to the end and returns the partner's index, or -1 if nesting never drops to
   * 0. It also sets matched, commaCount and arrowCount.
   */
  protected int findMatchingBracket(int cpos, char nextchar, String content) {
    matched = true;
    commaCount = 0;
    arrowCount = 0;
    boolean allbrackets = true;
    int lock = 0;
    int n = 1;
    int len = content.length();
    int x = -1;
    for (int i = cpos + 1; i < len; i++) {
      char ch = content.charAt(i);
      // allbrackets stays true only if everything up to the partner is ')' or whitespace. In that
      // case commaCount ends at -1 instead of 0, for example "()".
      if (ch != ')' && ch != newlineChar && ch != spaceChar && ch != tabChar) {
        allbrackets = false;
      }
      if (ch == de.telnetec.geometry.formula.CindyScriptHighlighter.QUOTE) {
        lock = (lock == 0) ? 1 : 0;
      }
      if (lock == 0) {
        if (closeBrackets.indexOf(ch) != -1) {
          n--;
        } else if (openBrackets.indexOf(ch) != -1) {
          n++;
        }
        if (n == 1 && ch == ',') {
          commaCount++;
        }
        // Checks that i+1 < len before reading the next character.
        if (n == 1 && ch == '-' && i + 1 < len && content.charAt(i + 1) == '>') {
          arrowCount++;
        }
        if (lock == 0 && n == 0) {
          String br = "" + nextchar + ch;
          if (allBrackets.contains(br)) {
            matched = false;
          }
          if (allbrackets) {
            commaCount--;
          }
          x = i;
          break;
        }
      }
    }
    return x;
  }

}
