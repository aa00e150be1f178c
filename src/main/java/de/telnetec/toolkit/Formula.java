/*
 * Turns a TeX-like formula string into a tree of atoms and nested formulas, then lays them out and
 * draws them. parse splits the text into tokens, keeping every delimiter character as a token of
 * its own, and parseTokens walks them: it handles "\left…\right", "\begin…\end", commands from
 * SymbolTable, braced groups, sub- and superscripts and plain symbols. New atoms collect in
 * children until flush lets the last leaf child (or the current state) lay them out, which moves
 * them into boxes and advances cursorX. draw then paints only boxes. pendingHandler and textColor
 * are state carried from one token to the next, and textColor is also copied into each nested
 * formula.
 */
package de.telnetec.toolkit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.StringTokenizer;
import java.util.Vector;

public final class Formula extends Box {
  /**
   * Layout used whenever the current state reports that it can split; flush falls back to it
   * before and after each layout.
   */
  private Wrappable defaultState   = new RowLayout();
  /** The colour set by "\color" for the text that follows, or null. */
  private Color textColor = null;
  /**
   * Set by createAtom when a new atom has kind 4; the next command name or plain token is passed
   * through its handle method, and whitespace, braces, scripts and delimiter groups clear it.
   */
  private CommandHandler pendingHandler = null;
      
  /**
   * Instantiates the pair's class through its no-argument constructor, hands it the pair's second
   * value, places it at size level l and t (later used to pick metrics) and measures it; a null
   * pair yields null.
   */
  private Atom createAtom(ClassArgPair<Class, Object> a, int l, int t) {
    Atom s = null;
  
    if (a != null) {
      try {
        s = (Atom)a.first.newInstance();
        s.setArgument(a.second);
      } catch (InstantiationException ex) {
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        ex.printStackTrace();
      } 

      if (s != null) {
        // A kind-4 atom is kept as the handler for the token that follows it.
        if (s.getKind() == 4)
          pendingHandler = (CommandHandler)s;
      }


      ((Box)s).initFonts(this);
      s.left = l;
      s.top  = t;
      s.measure();
    }

    return s;
  }

  /**
   * Works like createAtom for boxes, but without measuring and without the handler check.
   */
  private Box createBox(ClassArgPair a, int l, int t) {
    Box j = null;
  
    if (a != null) {
      try {
        j = (Box)((Class)a.first).newInstance();
        j.setArgument(a.second);
      } catch (InstantiationException ex) {
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        ex.printStackTrace();
      } 

      j.initFonts(this);
      j.left = l;
      j.top  = t;
    }

    return j;
  }

  @Override
  public final void parse(String str, int l, int t) {
    this.left = l;
    this.top  = t;
    // The raw text is kept because an argument-taking command rescans it from the start to rebuild
    // its first argument.
    this.text = str;

    // Delimiters come back as tokens, so "a_{b}" yields "a", "_", "{", "b", "}".
    StringTokenizer st = new StringTokenizer(str, " \"%#&+-*/^_.,!;:=|{}()[]\\\n", true);
    parseTokens(st, l, t);
  }

  /**
   * boxes holds atoms already laid out and ready to draw; children holds atoms still waiting for
   * flush.
   */
  Vector<Atom> boxes    = new Vector<Atom>();
  Vector<Atom> children = new Vector<Atom>();
  
  /**
   * Tell whether the current base already has a script; a second one of the same type flushes
   * first so it attaches to a new base.
   */
  boolean hasSubscript   = false;
  boolean hasSuperscript = false;

  private void parseTokens(StringTokenizer st, int l, int t) {
    String tok;
    
    super.cursorX = 0;
    pendingWidth = 0;
    hasSubscript   = false;
    hasSuperscript = false;
    
    // The formula starts with the full line height of its size level; layouts can only enlarge it.
    ascent  = metricsFor(l, t).getAscent();
    descent = metricsFor(l, t).getDescent();
    
    while (st.hasMoreTokens()) {
      tok = st.nextToken();

      if ("\\".equals(tok)) {
        if (st.hasMoreTokens()) {
        String tok2 = st.nextToken();
        // "\left" builds a kind-1 formula holding the left delimiter, the inner formula and the
        // right delimiter.
        if (tok2.equals("left")) {
          flush();   
          Formula left     = new Formula();
          
          left.kind = 1;
          left.initFonts(this); 
          
          left.left     = l;
          left.top      = t;
          
          if (st.hasMoreTokens()) {
            String bder = st.nextToken();
            // An escaped delimiter such as "\{" arrives as "\" then "{", so the token after the
            // backslash is used; at end of input "." is used.
            if (bder.equals("\\")) {
              if (st.hasMoreTokens())
                bder = st.nextToken();
              else
                bder = ".";
            }          
            
            // Depth counts the bare words "left" and "right", so nested pairs stay inside; for
            // "\left( x \right)" the text read is " x \", because the backslash before "right" is
            // still appended.
            String itext = readNested(st, "left", "right");
                  
            itext = itext.substring(0, Math.max(0, itext.length()-1));    // cut '\' of '\right)'
            // Falls back to ")" when the input ends right after "\right".
            String ebder = ")";
            if (st.hasMoreTokens())
              ebder = st.nextToken();
              
            if (ebder.equals("\\")) {
              if (st.hasMoreTokens())
                ebder = st.nextToken();
              else
                ebder = ".";
            }
            
            LeftDelimiter delimit = new LeftDelimiter();
            delimit.text = bder;
            delimit.left = l;
            delimit.top  = t;

            
            delimit.initFonts(this);
            RightDelimiter edelimit = new RightDelimiter();
            edelimit.text = ebder;
            edelimit.left = l;
            edelimit.top  = t;
            edelimit.initFonts(this);
            
            Formula inner = this.createSubFormula(itext, l, t, 1);
            edelimit.inner = inner;
    
            
            left.children.add(delimit);
            left.children.add(inner);
            left.children.add(edelimit);
            
            // flush uses this state unless it can split or a leaf child replaces it.
            left.currentState = delimit;
            left.flush();
            // The group's width is the sum of its three parts.
            left.setWidth(delimit.getWidth() + inner.getWidth() + edelimit.getWidth());
            
            this.children.add(left);
          }

          pendingHandler = null;
        } else {
        
          // "\begin{name} … \end{name}": the name defaults to "matrix" if input runs out, and the
          // braces and repeated name after "\end" are skipped.
          if (tok2.equals("begin")) {
            flush();   
            
            if (st.hasMoreTokens())
              st.nextToken(); // "{"
              
            String ts = "matrix";
            if (st.hasMoreTokens())
              ts = st.nextToken();        
              
            if (st.hasMoreTokens())
              st.nextToken(); // "}"
              
            String itext = readNested(st, "begin", "end");
            itext = itext.substring(0, Math.max(0, itext.length()-1)); // cut off \ from `\end'

            if (st.hasMoreTokens())
              st.nextToken(); // "{"
            
            if (st.hasMoreTokens())
              st.nextToken(); // ts
              
            if (st.hasMoreTokens())
              st.nextToken(); // "}"              
               
            // An environment name missing from the table drops the body without output.
            ClassArgPair a = (ClassArgPair)SymbolTable.environments.get(ts);
            if (a != null) {
              flush();
              
              Formula inner = new Formula();
              inner.kind = 1;
              inner.initFonts(this); 
              
              inner.left = l;
              inner.top  = t;
              
              Box env = createBox(a, l, t);
              env.setInner(inner);
              env.initFonts(this);
              // The environment receives the raw body text as its argument and the empty inner
              // formula through setInner.
              env.setArgument(itext);
              
              inner.flush();
              
              currentState = defaultState;
              // Any children left after the flush above are dropped, so only inner remains.
              children.clear();
              children.add(inner);
            }
              
            pendingHandler = null;
          } else {  
            
            // A pending handler may rewrite the command name before lookup.
            if (pendingHandler != null) {
              tok2 = pendingHandler.handle(tok2);
              pendingHandler = null;
            }
            
            Atom a; 
            // Unknown names give null here and produce nothing; only atoms that take an argument
            // get the infix treatment below.
            if (((a = createSymbol(tok2, l, t)) != null) && a.takesArgument()) {
              // The text before the command becomes the first argument,
              // the following group the second one.
              
              StringTokenizer g = new StringTokenizer(text, " \"%#&+-*/^_.,!;:=|{}()[]\\\n", true);

              String s = "";
              int count = 0;
              boolean stop = false;
              // For text "a+b \over {c}" with tok2 "over", tokens are collected until "\over" is
              // seen at depth 0, giving "a+b "; a closing token with no opening before it sets
              // count to -1 and ends the scan.
              while (g.hasMoreTokens() && count != -1 && !stop) {
                String tk = g.nextToken();
                
                if (tk.equals(tok2) && (count == 0)) {
                  stop = true;                
                } else {
                
                // Joins "\" with the following name so "\begin", "\left", "\end" and "\right" are
                // counted as depth changes.
                if (tk.equals("\\") && g.hasMoreTokens()) {
                   tk = tk + g.nextToken();
                }
                
                if (tk.equals("{") | tk.equals("\\begin") | tk.equals("\\left")) 
                  count++;

                if (tk.equals("}") | tk.equals("\\end") | tk.equals("\\right"))
                  count--;                  
                
                if (tk.equals("\\"+tok2) && (count == 0)) {
                  stop = true;
                }
                
                if (count != -1 && !stop)
                  s = s + tk;
                }
              }              
              
              String arg1 = s;
              
              // A braced group ends at its closing brace, so "{y} z" gives "y" and " z" follows the
              // fraction; unbraced text runs to the end.
              String arg2 = st.hasMoreTokens() ? st.nextToken() : "";
              arg2 = arg2.equals("{") ? readGroup(st) : arg2 + readGroup(st);
              // Both arguments are parsed one size step further along t.
              Formula a1  = this.createSubFormula(arg1, l, t+1, 1);
              Formula a2  = this.createSubFormula(arg2, l, t+1, 1);
              
              children.add(a1);
              children.add(a2);
              
              // Reset the horizontal position and drop the boxes laid out so far.
              cursorX = 0;
              // The text before the command now lives in a1, so its earlier layout would otherwise
              // be drawn twice.
              boxes.clear();
            }
          }
        }
        }
      } else {
        // Whitespace is not drawn; it only ends the current base.
        if (" ".equals(tok) || "\n".equals(tok)) {
          flush();
          pendingHandler = null;
        } else {
          if ("-".equals(tok)) {
            flush();
            pendingHandler = null;
            // A hyphen is shown as the Unicode minus sign.
            addSymbol("\u2212", l, t);          
          } else {
            if ("{".equals(tok) && pendingHandler instanceof ColorCommand) {
              // "\color{r,g,b}" colours the text that follows it.
              textColor = ColorCommand.parseColor(readGroup(st));
              pendingHandler = null;
            } else if ("{".equals(tok)) {
              flush();
              // A plain braced group becomes a kind-1 nested formula.
              Formula f = createSubFormula(readGroup(st), l, t, 1);            
              children.add(f);
              pendingHandler = null;
            } else {
              if ("_".equals(tok)) {
                if (hasSubscript) {
                  flush();
                }
                  
                if (st.hasMoreTokens()) {
                  hasSubscript = true;
                  // The script is one token, a braced group, or a backslash joined to the next
                  // token, so "x_\alpha" gives "\alpha".
                  String arg = st.nextToken();
                  
                  if (arg.equals("{"))
                    arg = readGroup(st);
                  
                  if (arg.equals("\\")) {
                    if (st.hasMoreTokens())
                      arg = "\\" + st.nextToken();
                    else
                      arg = arg + " ";
                  }                      
          
                  // Subscripts are kind 2 and one size level smaller (l+1).
                  Formula sub = this.createSubFormula(arg, l+1, t, 2);
                  children.add(sub);
                  pendingHandler = null;
                }
              } else {
                if ("^".equals(tok)) {
                  if (hasSuperscript) {
                    flush();
                  }
                    
                  hasSuperscript = true;
                    
                  if (st.hasMoreTokens()) {
                    String arg = st.nextToken();
                    if (arg.equals("{"))
                      arg = readGroup(st);
                      
                    if (arg.equals("\\")) {
                      if (st.hasMoreTokens())
                        arg = "\\" + st.nextToken();
                      else
                        arg = arg + " ";
                    }    
                    
                    // Superscripts are kind 3, also at l+1.
                    Formula sup = this.createSubFormula(arg, l+1, t, 3);
                    children.add(sup);
                    pendingHandler = null;
                  }
                } else {
                  if (pendingHandler != null) {
                    // The handler's output is looked up like a command or symbol; if it matches
                    // neither, nothing is added.
                    createSymbol(pendingHandler.handle(tok), l, t);
                    pendingHandler = null;
                  } else {
                    flush();
                    addSymbol(tok, l, t);
                  }
    
                  
                }
              }
            }
          }
        }
      }
    }

    flush();    
    // The formula's width is wherever the last layout left the cursor.
    this.width  = cursorX;
  }
  
  private Atom createSymbol(String tok, int l, int t) {
    Atom a;
    
    // After a spacer state the atom is placed one step further along t.
    if (currentState.isSpacer())
      t++;

    a = null;
    ClassArgPair symbol;
    // Commands take precedence over plain symbols; either way pending children are flushed first.
    if (((symbol = (ClassArgPair)SymbolTable.commands.get(tok)) != null)) {
      flush();
      a = createAtom(symbol, l ,t);
      children.add(a);
    } else {
      String sym;
      if (((sym = SymbolTable.symbols.get(tok)) != null)) {
        flush();
        a = new Atom(sym, l, t, 0, metricsFor(l, t));
        children.add(a);
      }
    }
    
    return a;
  }    
  
  
   

  Wrappable currentState = defaultState;
  public final void flush() {
    // Falls back to the default layout before choosing a new state.
    if (currentState.canSplit())
      currentState = defaultState;
    // Text colour applies only to children that have no colour of their own.
    if (textColor != null) {
      for (Atom b : children) {
        if (b.color == null) {
          b.color = textColor;
        }
      }
    }
    
    // Each leaf overwrites the previous one, so the last leaf child decides the layout.
    for (Atom b : children) {      
      if (b.isLeaf()) {
        currentState = (Wrappable)b;
      }
    }
    
    currentState.layout(this);
    if (currentState.canSplit())
      currentState = defaultState;
  }
  
  /**
   * kind marks the role of the result: 1 for groups and arguments, 2 for subscripts, 3 for
   * superscripts.
   */
  private Formula createSubFormula(String arg2, int l, int t, int kind) {
    if (currentState.isSpacer())
      t++;  
      
    Formula f = new Formula();
    f.kind = kind;
    f.textColor = textColor;
    f.initFonts(this);
    f.parse(arg2, l, t);
    return f;
  }
  
  
  private void addSymbol(String sym, int l, int t) {
    if (currentState.isSpacer())
      t++;
  
    // Plain text atom of kind 0, measured with the metrics of its size level.
    Atom b = new Atom(sym, l, t, 0, metricsFor(l, t));
    children.add(b);
  }


/******************************************************************************/

/**
 * Reads group till the concerning right brace.
 *
 * Prefix should be overread ( '{' )
 */
 
  private static String readGroup(StringTokenizer st) {
    String s = "";
    // Starts at depth 1 because the opening brace is already consumed; for "a{b}c}d" it returns
    // "a{b}c", drops the matching "}", and leaves "d" unread. An unbalanced group returns the rest
    // of the input.
    int count = 1;
    
    while (st.hasMoreTokens() && count != 0) {
      String tk = st.nextToken();
      
      if (tk.equals("{"))
        count++;

      if (tk.equals("}"))
        count--;
        
      if (count != 0)
        s = s + tk;
    }
    return s;
  }



  /**
   * Same depth counting as readGroup, but on the bare words pre and post, so a backslash before
   * the closing word stays in the result.
   */
  private static String readNested(StringTokenizer st, String pre, String post) {
    String s = "";
    int count = 1;
    
    while (st.hasMoreTokens() && count != 0) {
      String tk = st.nextToken();
      
      if (tk.equals(pre))
        count++;

      if (tk.equals(post))
        count--;
        
      if (count != 0)
        s = s + tk;
    }
    return s;
  }


  @Override
  public final void draw(double x, double y, Graphics2D gr, Atom context) {
    // Only laid-out boxes are painted; children still pending are not drawn.
    for (Atom b : boxes) {      
      if (b.kind == 0) {
        // Kind-0 boxes get the font of this formula's size level before drawing.
        gr.setFont(fontFor(left, super.top));
      }
      // The colour is restored after each box so a box's colour does not spill into the next.
      savedColor = gr.getColor();

      b.draw(x + super.offsetX, y + super.offsetY, gr, this);

      gr.setColor(savedColor);
    }
  }

  
}
