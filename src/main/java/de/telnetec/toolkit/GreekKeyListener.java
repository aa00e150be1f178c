/*
 * Turns modifier-plus-letter key combinations in a text component into Greek letters. keyTyped
 * rewrites the event's key character, and keyReleased inserts the mapped character at the caret
 * and consumes the event; both look letters up in letterMap through greekChar. Which modifier
 * counts depends on Preferences.macOs, and Shift selects upper case. The two maps are static,
 * filled once in the static initializer and shared by all instances.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.text.JTextComponent;

public final class GreekKeyListener implements KeyListener
{
  /**
   * Full letter names in lower and upper case, alternative spellings included, each mapped to a
   * single Greek letter.
   */
  private static Hashtable wordMap = new Hashtable();
  /**
   * greekChar looks this up with a one-character string, e.g. "g" gives γ and "G" gives Γ.
   */
  private static Hashtable letterMap = new Hashtable();

  public GreekKeyListener()
  {
  }

  static
  {
    wordMap.put("alpha", "α");
    wordMap.put("beta", "β");
    wordMap.put("gamma", "γ");
    wordMap.put("delta", "δ");
    wordMap.put("epsilon", "ε");
    wordMap.put("zeta", "ζ");
    wordMap.put("eta", "η");
    wordMap.put("theta", "θ");
    wordMap.put("iota", "ι");
    wordMap.put("kappa", "κ");
    wordMap.put("lambda", "λ");
    wordMap.put("lamda", "λ");
    wordMap.put("mu", "μ");
    wordMap.put("my", "μ");
    wordMap.put("nu", "ν");
    wordMap.put("ny", "ν");
    wordMap.put("xi", "ξ");
    wordMap.put("omicron", "ο");
    wordMap.put("pi", "π");
    wordMap.put("rho", "ρ");
    wordMap.put("sigma", "σ");
    wordMap.put("tau", "τ");
    wordMap.put("upsilon", "υ");
    wordMap.put("ypsilon", "υ");
    wordMap.put("phi", "φ");
    wordMap.put("chi", "χ");
    wordMap.put("psi", "ψ");
    wordMap.put("omega", "ω");

    wordMap.put("Alpha", "Α");
    wordMap.put("Beta", "Β");
    wordMap.put("Gamma", "Γ");
    wordMap.put("Delta", "Δ");
    wordMap.put("Epsilon", "Ε");
    wordMap.put("Zeta", "Ζ");
    wordMap.put("Eta", "Η");
    wordMap.put("Theta", "Θ");
    wordMap.put("Iota", "Ι");
    wordMap.put("Oota", "Ι");
    wordMap.put("Kappa", "Κ");
    wordMap.put("Lambda", "Λ");
    wordMap.put("Lamda", "Λ");
    wordMap.put("Mu", "Μ");
    wordMap.put("My", "Μ");
    wordMap.put("Nu", "Ν");
    wordMap.put("Ny", "Ν");
    wordMap.put("Xi", "Ξ");
    wordMap.put("Omicron", "Ο");
    wordMap.put("Pi", "Π");
    wordMap.put("Rho", "Ρ");
    wordMap.put("Sigma", "Σ");
    wordMap.put("Tau", "Τ");
    wordMap.put("Upsilon", "Υ");
    wordMap.put("Ypsilon", "Υ");
    wordMap.put("Phi", "Φ");
    wordMap.put("Chi", "Χ");
    wordMap.put("Psi", "Ψ");
    wordMap.put("Omega", "Ω");

    letterMap.put("a", "α");
    letterMap.put("b", "β");
    letterMap.put("g", "γ");
    letterMap.put("d", "δ");
    letterMap.put("e", "ε");
    letterMap.put("z", "ζ");
    letterMap.put("eta", "η");
    letterMap.put("theta", "θ");
    letterMap.put("i", "ι");
    letterMap.put("k", "κ");
    letterMap.put("l", "λ");
    letterMap.put("m", "μ");
    letterMap.put("n", "ν");
    letterMap.put("x", "ξ");
    letterMap.put("omicron", "ο");
    letterMap.put("p", "π");
    letterMap.put("r", "ρ");
    letterMap.put("s", "σ");
    letterMap.put("t", "τ");
    letterMap.put("y", "υ");
    letterMap.put("f", "φ");
    letterMap.put("c", "χ");
    letterMap.put("psi", "ψ");
    letterMap.put("o", "ω");

    letterMap.put("A", "Α");
    letterMap.put("B", "Β");
    letterMap.put("G", "Γ");
    letterMap.put("D", "Δ");
    letterMap.put("E", "Ε");
    letterMap.put("Z", "Ζ");
    letterMap.put("Eta", "Η");
    letterMap.put("Theta", "Θ");
    letterMap.put("I", "Ι");
    letterMap.put("K", "Κ");
    letterMap.put("L", "Λ");
    letterMap.put("M", "Μ");
    letterMap.put("N", "Ν");
    letterMap.put("X", "Ξ");
    letterMap.put("Omicron", "Ο");
    letterMap.put("P", "Π");
    letterMap.put("R", "Ρ");
    letterMap.put("S", "Σ");
    letterMap.put("T", "Τ");
    letterMap.put("Y", "Υ");
    letterMap.put("F", "Φ");
    letterMap.put("C", "Χ");
    letterMap.put("Psi", "Ψ");
    letterMap.put("O", "Ω");
  }
  /**
   * A character with no entry comes back unchanged, e.g. 'h' returns 'h'.
   */
  private static char greekChar(int c)
  {
    char cc = (char) c;
    String g =(String)  (letterMap.get("" + cc));
    if (g == null)
      return cc;
    return g.charAt(0);
  }
  @Override
  public final void keyTyped(KeyEvent e)
  {
    // Only key characters 1 to 26 are handled, the control codes that stand for the letters a to
    // z; any other character returns at once.
    if (e.getKeyChar() <= 0 || e.getKeyChar() > 'z' - 'a' + 1)
      return;

    if (this.isLowerCombo(e))
    {
      // Maps the code back to a letter, e.g. 7 + 'a' − 1 = 'g', which greekChar turns into γ; the
      // upper case branch gives 'G' and then Γ.
      e.setKeyChar(greekChar( e.getKeyChar() + 'a' - 1));
    }

    if (this.isUpperCombo(e))
    {
      e.setKeyChar(greekChar( e.getKeyChar() + 'A' - 1));
    }
  }
  /**
   * isLowerCombo and isUpperCombo differ only in Shift, so at most one of them is true for any
   * event.
   */
  private boolean isLowerCombo(KeyEvent e)
  {
    if (!e.isShiftDown() && this.isModifierDown(e))
    {
      return true;
    }
    return false;
  }
  private static boolean isModifierDown(KeyEvent e)
  {
    // control on Mac, alt without control elsewhere
    if ((Preferences.macOs && e.isControlDown()) || (!Preferences.macOs && (e
            .isAltDown() & !e.isControlDown())))
    {
      return true;
    }
    return false;
  }
  @Override
  public final void keyPressed(KeyEvent e)
  {
  }
  private boolean isUpperCombo(KeyEvent e)
  {
    if (e.isShiftDown() && this.isModifierDown(e))
    {
      return true;
    }
    return false;
  }
  @Override
  public final void keyReleased(KeyEvent e)
  {
    // control-space is left alone
    if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_SPACE)
    {
      return;
    }

    Character g = null;

    // Same range check as in keyTyped.
    if (e.getKeyChar() <= 0 || e.getKeyChar() > 'z' - 'a' + 1)
      return;


    if (this.isLowerCombo(e))
    {
      // g stays null when no modifier combination is held, so nothing is inserted; a letter with
      // no Greek entry is inserted as its Latin letter.
      g =  greekChar( e.getKeyChar() + 'a' - 1);
    }

    if (this.isUpperCombo(e))
    {
      g =  greekChar( e.getKeyChar() + 'A' - 1);
    }

    if (g != null)
    {
      // The listener must be attached to a JTextComponent, because any other source component
      // fails this cast with ClassCastException.
      JTextComponent text = (JTextComponent)e.getComponent();
      int pos = text.getCaretPosition();
      String old = text.getText();
      // Rebuilds the whole text with the character inserted at the caret, so "ab|c" becomes
      // "abγ|c", and a selection is not replaced. Consuming the event keeps later listeners from
      // handling the key.
      text.setText(old.substring(0, pos) + g + old.substring(pos));
      text.setCaretPosition(pos + 1);
      e.consume();
    }
  }
}
