/*
 * Holds three static, name-keyed lookup tables for a LaTeX-style math renderer. Environment names
 * map to a handler class, and command names map to a handler class plus one argument, both wrapped
 * in ClassArgPair. Symbol names map to the text to put in their place. Two static initializers
 * fill every entry when the class is first initialized: the first loads environments and commands,
 * the second loads symbols. They run in source order after the field initializers, so commands and
 * symbols already exist when the blocks put into them. The tables are Hashtables, so keys match
 * case-sensitively and a later put with an existing key replaces the earlier value.
 */
package de.telnetec.toolkit;

import java.util.Hashtable;

/** Lookup tables that map LaTeX names to symbols, command handlers and environments.
          */
public final  class SymbolTable {

    /** Maps symbol names to the text they are rendered as. */
    public static  Hashtable<String, String> symbols=new Hashtable<>();

    /** Maps command names to their handler class and its argument. */
    static Hashtable<String, ClassArgPair<Class ,Object>> commands=new Hashtable<String, ClassArgPair<Class ,Object>>();

    /** Hashtable for environments.
	 *	{@literal All "\begin...\end" environments are stored in this table.}    
	 */
    static Hashtable<String, ClassArgPair<Class ,Object>> environments;
    static {
    	// The environments field has no initializer, so this assignment must come before any put
    	// below. commands and symbols get their maps from their declarations instead, which run
    	// first because static field initializers and static blocks execute in textual order.
    	// Hashtable refuses null values, but the null arguments used throughout are allowed
    	// because each one sits inside a ClassArgPair, which is itself non-null.
    	environments=new Hashtable<String, ClassArgPair<Class,Object>>();

        // Every environment entry has a null argument, so the class is the only information each
        // of these entries holds.
        environments.put("array",new ClassArgPair<Class,Object>(ArrayEnvironment.class,null));
        environments.put("matrix", new ClassArgPair<Class,Object>(MatrixEnvironment.class,null));
        environments.put("pmatrix", new ClassArgPair<Class,Object>(BracketedBlock.class,null));
        // Environment names match exactly, so Bmatrix here and bmatrix on the next line are
        // separate keys tied to different classes, BraceGroup and BracketGroup.
        environments.put("Bmatrix", new ClassArgPair<Class,Object>(BraceGroup.class,null));
        environments.put("bmatrix", new ClassArgPair<Class,Object>(BracketGroup.class,null));
        environments.put("vmatrix", new ClassArgPair<Class,Object>(VerticalBar.class,null));
         
        // The spacing commands share one handler class and differ only in the boxed Double
        // argument, taken relative to quad's 1.0. qquad is 2.0, the semicolon 5/18 (0.2777...),
        // the comma 3/18 (0.1666...), and the exclamation mark the negative of the semicolon,
        // -5/18. The argument is stored as Object, so reading it as a number requires a cast to
        // Double.
        commands.put("qquad",new ClassArgPair<Class,Object>(HorizontalSpaceCommand.class,new Double(2.0)));
        commands.put("quad",new ClassArgPair<Class,Object>(HorizontalSpaceCommand.class,new Double(1.0)));
        commands.put(";",new ClassArgPair<Class,Object>(HorizontalSpaceCommand.class,new Double(0.2777777777777778)));
        commands.put(",",new ClassArgPair<Class,Object>(HorizontalSpaceCommand.class,new Double(0.166666666666666666)));// thin space command
        // This '!' key is a whole command name in commands. It is separate from the '!'-prefixed
        // keys such as '!in' further down, which live in the symbols table.
        commands.put("!",new ClassArgPair<Class,Object>(HorizontalSpaceCommand.class,new Double(-0.2777777777777778)));//negative thin space command
         

        // Each operator name here uses TextBlock with an argument identical to its own key, so lim
        // stores the string "lim", max stores "max", and so on.
        commands.put("lim",new ClassArgPair<Class,Object>(TextBlock.class,"lim"));
        commands.put("max",new ClassArgPair<Class,Object>(TextBlock.class,"max"));
        commands.put("min",new ClassArgPair<Class,Object>(TextBlock.class,"min"));
        commands.put("gcd",new ClassArgPair<Class,Object>(TextBlock.class,"gcd"));
        commands.put("inf",new ClassArgPair<Class,Object>(TextBlock.class,"inf"));
        commands.put("sup",new ClassArgPair<Class,Object>(TextBlock.class,"sup"));
        commands.put("Pr",new ClassArgPair<Class,Object>(TextBlock.class,"Pr"));
           
        // Large-operator commands use TextAtom with a one-character string argument written as a
        // Unicode escape. Several of these names also appear in symbols, and the two tables are
        // independent, so editing an entry in one leaves the other unchanged.
        commands.put("sum",new ClassArgPair<Class,Object>(TextAtom.class,"\u2211"));           
        commands.put("prod",new ClassArgPair<Class,Object>(TextAtom.class,"\u220f"));
        commands.put("coprod",new ClassArgPair<Class,Object>(TextAtom.class,"\u2210"));
        
        // bigcup here holds a different escape from the bigcup entry in symbols; bigcap, bigwedge
        // and bigvee below differ between the tables the same way.
        commands.put("bigcup",new ClassArgPair<Class,Object>(TextAtom.class,"\u222a"));
       
        commands.put("bigcap",new ClassArgPair<Class,Object>(TextAtom.class,"\u2229"));
      
        commands.put("bigwedge",new ClassArgPair<Class,Object>(TextAtom.class,"\u2227"));
        commands.put("bigvee",new ClassArgPair<Class,Object>(TextAtom.class,"\u2228"));
        
        commands.put("bigsqcap",new ClassArgPair<Class,Object>(TextAtom.class,"\u2293"));
        commands.put("bigsqcup",new ClassArgPair<Class,Object>(TextAtom.class,"\u2294"));
           
        commands.put("bigoplus",new ClassArgPair<Class,Object>(TextAtom.class,"\u2295"));
        commands.put("bigotimes",new ClassArgPair<Class,Object>(TextAtom.class,"\u2297"));
        commands.put("bigodot",new ClassArgPair<Class,Object>(TextAtom.class,"\u2299"));
        
        commands.put("biguplus",new ClassArgPair<Class,Object>(TextAtom.class,"\u228e"));
    

        commands.put("int",new ClassArgPair<Class,Object>(TextAtom.class,"\u222b"));

        // int is put a second time with an identical pair. Hashtable.put replaces the first value
        // with the second, so the table still holds a single int entry with the same content.
        commands.put("int",new ClassArgPair<Class,Object>(TextAtom.class,"\u222b"));
        commands.put("iint",new ClassArgPair<Class,Object>(TextAtom.class,"\u222c"));
        commands.put("iiint",new ClassArgPair<Class,Object>(TextAtom.class,"\u222d"));
        commands.put("oint",new ClassArgPair<Class,Object>(TextAtom.class,"\u222e"));
 
        // Sized delimiters are keyed by one to four '@' characters followed by the delimiter. Each
        // key gets its own DelimiterCommand, built with that delimiter and two numbers that grow
        // with the '@' count: 1.2 and 0.063 for one, 1.5 and 0.1 for two, 1.9 and 0.14 for three,
        // 2.4 and 0.18 for four. Every delimiter below repeats these pairs, so a new delimiter
        // needs all four keys with these values.
        commands.put("@(",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("(",1.2,0.063)));
        commands.put("@@(",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("(",1.5,0.1)));
        commands.put("@@@(",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("(",1.9,0.14)));
        commands.put("@@@@(",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("(",2.4,0.18)));

        // These DelimiterCommand objects are created once, while the class initializes, and stored
        // as the pair's argument. Every lookup of a key therefore returns the same instance rather
        // than a fresh one, and any change made to that object is seen by all later lookups.
        commands.put("@)",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand(")",1.2,0.063)));
        commands.put("@@)",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand(")",1.5,0.1)));
        commands.put("@@@)",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand(")",1.9,0.14)));
        commands.put("@@@@)",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand(")",2.4,0.18)));
           
        // Square brackets follow the same four-size pattern as the parentheses, with identical
        // numbers for each '@' count.
        commands.put("@[",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("[",1.2,0.063)));
        commands.put("@@[",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("[",1.5,0.1)));
        commands.put("@@@[",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("[",1.9,0.14)));
        commands.put("@@@@[",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("[",2.4,0.18)));
         
        commands.put("@]",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("]",1.2,0.063)));
        commands.put("@@]",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("]",1.5,0.1)));
        commands.put("@@@]",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("]",1.9,0.14)));
        commands.put("@@@@]",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("]",2.4,0.18)));
           
        // The sized braces exist only under '@'-prefixed keys here. The bare '{' and '}' are
        // separate entries in symbols that map to themselves.
        commands.put("@{",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("{",1.2,0.063)));
        commands.put("@@{",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("{",1.5,0.1)));
        commands.put("@@@{",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("{",1.9,0.14)));
        commands.put("@@@@{",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("{",2.4,0.18)));

        commands.put("@}",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("}",1.2,0.063)));
        commands.put("@@}",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("}",1.5,0.1)));
        commands.put("@@@}",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("}",1.9,0.14)));
        commands.put("@@@@}",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("}",2.4,0.18)));
         
        // The bar delimiter uses the same four sizes. The bare '|' character also appears in
        // symbols, as the value of vert.
        commands.put("@|",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("|",1.2,0.063)));
        commands.put("@@|",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("|",1.5,0.1)));
        commands.put("@@@|",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("|",1.9,0.14)));
        commands.put("@@@@|",new ClassArgPair<Class,Object>(DelimiterCommand.class,new DelimiterCommand("|",2.4,0.18)));      

        // The size commands use CommandHandler with the arguments '@' through '@@@@', exactly the
        // prefixes of the sized-delimiter keys above. For example, Big's '@@' followed by '('
        // spells '@@(', which is an existing key. big, Big, bigg and Bigg differ only in case and
        // are distinct keys.
        commands.put("big",new ClassArgPair<Class,Object>(CommandHandler.class,"@"));
        commands.put("Big",new ClassArgPair<Class,Object>(CommandHandler.class,"@@"));
        commands.put("bigg",new ClassArgPair<Class,Object>(CommandHandler.class,"@@@"));
        commands.put("Bigg",new ClassArgPair<Class,Object>(CommandHandler.class,"@@@@"));

        // not carries '!', the same character that starts the symbols keys '!in' and '!ni'. '!'
        // joined with 'in' gives '!in', whose value differs from the plain 'in' entry.
        commands.put("not",new ClassArgPair<Class,Object>(CommandHandler.class,"!"));


        // These handlers take a null argument, so the class alone distinguishes each entry. mbox
        // and text share TextCommand and lead to the same class.
        commands.put("unicode",new ClassArgPair<Class,Object>(UnicodeCommand.class,null));
        commands.put("unicodex",new ClassArgPair<Class,Object>(UnicodeExCommand.class,null));
        commands.put("mbox",new ClassArgPair<Class,Object>(TextCommand.class,null));
        commands.put("text",new ClassArgPair<Class,Object>(TextCommand.class,null));
        commands.put("sqrt",new ClassArgPair<Class,Object>(SqrtCommand.class,null));
        commands.put("color",new ClassArgPair<Class,Object>(ColorCommand.class,null));
        
        // vec uses VecCommand, while tilde and hat share AccentCommand. All three carry a
        // one-character string argument, so the mark drawn is data in the table rather than
        // something fixed by the class.
        commands.put("vec",new ClassArgPair<Class,Object>(VecCommand.class,"\u2192"));
        commands.put("tilde",new ClassArgPair<Class,Object>(AccentCommand.class,"\u02dc"));
        commands.put("hat",new ClassArgPair<Class,Object>(AccentCommand.class,"\u02c6"));
        
        // Unlike the accent entries just above, each over or under decoration has its own class
        // and a null argument.
        commands.put("overline",new ClassArgPair<Class,Object>(OverlineCommand.class,null));
        commands.put("underline",new ClassArgPair<Class,Object>(UnderlineCommand.class,null));
        commands.put("overleftarrow",new ClassArgPair<Class,Object>(OverLeftArrowCommand.class,null));
        commands.put("overrightarrow",new ClassArgPair<Class,Object>(OverRightArrowCommand.class,null));

        // frac, binom, over and choose each map to a different class with no argument. frac goes
        // to SeparatorItem and binom to FractionBox, so the class a command uses has to be read
        // from these entries rather than inferred from the command name.
        commands.put("frac", new ClassArgPair<Class,Object>(SeparatorItem.class,null));
        commands.put("binom",new ClassArgPair<Class,Object>(FractionBox.class,null));
        commands.put("over",new ClassArgPair<Class,Object>(OverCommand.class,null));
        commands.put("choose",new ClassArgPair<Class,Object>(ChooseCommand.class,null));
        
    }
    
    
    static {
    	// Filled by the second static block, which runs after the first, so all three tables are
    	// complete once class initialization finishes. Every value put here is a non-null String,
    	// as Hashtable requires.
    	symbols.put("alpha", "\u03b1");
    	symbols.put("beta", "\u03b2");
    	symbols.put("gamma", "\u03b3");
    	symbols.put("delta", "\u03b4");
    	symbols.put("epsilon", "\u220a");
    	symbols.put("varepsilon", "\u03b5");
    	symbols.put("zeta", "\u03b6");
    	symbols.put("eta", "\u03b7");
    	symbols.put("theta", "\u03b8");
    	symbols.put("vartheta", "\u03d1");
    	symbols.put("iota", "\u03b9");
    	symbols.put("kappa", "\u03ba");
    	symbols.put("lambda", "\u03bb");
    	// lamda holds the same value as lambda; my, ny and ypsilon below share values with mu, nu
    	// and upsilon in the same way, because a Hashtable allows many keys to map to one value.
    	symbols.put("lamda", "\u03bb");
    	symbols.put("mu", "\u03bc");
    	symbols.put("my", "\u03bc");
    	symbols.put("nu", "\u03bd");
    	symbols.put("ny", "\u03bd");
    	symbols.put("xi", "\u03be");
    	symbols.put("omicron", "\u03bf");
    	symbols.put("pi", "\u03c0");
    	symbols.put("varpi", "\u03d6");
    	symbols.put("rho", "\u03c1");
    	symbols.put("varrho", "\u03f1");
    	symbols.put("sigma", "\u03c3");
    	symbols.put("varsigma", "\u03c2");
    	symbols.put("tau", "\u03c4");
    	symbols.put("upsilon", "\u03c5");
    	symbols.put("ypsilon", "\u03c5");
    	symbols.put("phi", "\u03c6");
    	symbols.put("chi", "\u03c7");
    	symbols.put("psi", "\u03c8");
    	symbols.put("omega", "\u03c9");
    	// Capital names such as Alpha are keys separate from their lowercase forms, because String
    	// keys compare case-sensitively.
    	symbols.put("Alpha", "\u0391");
    	symbols.put("Beta", "\u0392");
    	symbols.put("Gamma", "\u0393");
    	symbols.put("Delta", "\u0394");
    	symbols.put("Epsilon", "\u0395");
    	symbols.put("Zeta", "\u0396");
    	symbols.put("Eta", "\u0397");
    	symbols.put("Theta", "\u0398");
    	symbols.put("Iota", "\u0399");
    	symbols.put("Kappa", "\u039a");
    	symbols.put("Lambda", "\u039b");
    	symbols.put("Lamda", "\u039b");
    	symbols.put("Mu", "\u039c");
    	symbols.put("My", "\u039c");
    	symbols.put("Nu", "\u039d");
    	symbols.put("Ny", "\u039d");
    	symbols.put("Xi", "\u039e");
    	symbols.put("Omicron", "\u039f");
    	symbols.put("Pi", "\u03a0");
    	symbols.put("Rho", "\u03a1");
    	symbols.put("Sigma", "\u03a3");
    	symbols.put("Tau", "\u03a4");
    	symbols.put("Upsilon", "\u03a5");
    	symbols.put("Ypsilon", "\u03a5");
    	symbols.put("Phi", "\u03a6");
    	symbols.put("Chi", "\u03a7");
    	symbols.put("Psi", "\u03a8");
    	symbols.put("Omega", "\u03a9");
    	symbols.put("leq", "\u2264");
    	symbols.put("ll", "\u226a");
    	symbols.put("prec", "\u227a");
    	symbols.put("preceq", "\u227c");
    	symbols.put("subset", "\u2282");
    	symbols.put("subseteq", "\u2286");
    	symbols.put("sqsubset", "\u228f");
    	symbols.put("sqsubseteq", "\u2291");
    	symbols.put("in", "\u2208");
    	symbols.put("vdash", "\u22a2");
    	symbols.put("mid", "\u2223");
    	symbols.put("smile", "\u2323");
    	symbols.put("geq", "\u2265");
    	symbols.put("gg", "\u226b");
    	symbols.put("succ", "\u227b");
    	symbols.put("succeq", "\u227d");
    	symbols.put("supset", "\u2283");
    	symbols.put("supseteq", "\u2287");
    	symbols.put("sqsupset", "\u2290");
    	symbols.put("sqsupseteq", "\u2292");
    	symbols.put("ni", "\u220b");
    	symbols.put("dashv", "\u22a3");
    	symbols.put("parallel", "\u2225");
    	symbols.put("frown", "\u2322");
    	symbols.put("notin", "\u2209");
    	symbols.put("equiv", "\u2261");
    	symbols.put("doteq", "\u2250");
    	symbols.put("sim", "\u223c");
    	symbols.put("simeq", "\u2243");
    	symbols.put("approx", "\u2248");
    	symbols.put("cong", "\u2245");
    	// Join and bowtie hold the same escape, another pair of names sharing one value.
    	symbols.put("Join", "\u22c8");
    	symbols.put("bowtie", "\u22c8");
    	symbols.put("propto", "\u221d");
    	symbols.put("models", "\u22a8");
    	symbols.put("perp", "\u22a5");
    	symbols.put("asymp", "\u224d");
    	symbols.put("neq", "\u2260");
    	symbols.put("pm", "\u00b1");
    	// times is put again near the end of this block with a different escape. That later put
    	// replaces this value, so once the block finishes a lookup of times returns the later one.
    	symbols.put("times", "\u00d7");
    	symbols.put("cup", "\u222a");
    	symbols.put("sqcup", "\u2294");
    	symbols.put("vee", "\u2228");
    	symbols.put("oplus", "\u2295");
    	symbols.put("odot", "\u2299");
    	symbols.put("otimes", "\u2297");
    	symbols.put("bigtriangleup", "\u25b3");
    	symbols.put("lhd", "\u22b2");
    	symbols.put("unlhd", "\u22b4");
    	symbols.put("mp", "\u2213");
    	symbols.put("div", "\u00f7");
    	symbols.put("setminus", "\u2216");
    	symbols.put("cap", "\u2229");
    	symbols.put("sqcap", "\u2293");
    	symbols.put("wedge", "\u2227");
    	symbols.put("ominus", "\u2296");
    	symbols.put("oslash", "\u2298");
    	symbols.put("bigcirc", "\u25cb");
    	symbols.put("bigtriangledown", "\u25bd");
    	symbols.put("rhd", "\u22b3");
    	symbols.put("unrhd", "\u22b5");
    	symbols.put("triangleleft", "\u25c1");
    	symbols.put("triangleright", "\u25b7");
    	// star and bullet are put again later in the block with other values, which replace these;
    	// the same happens to aleph and centerdot.
    	symbols.put("star", "\u22c6");
    	symbols.put("ast", "\u2217");
    	symbols.put("circ", "\u2218");
    	symbols.put("bullet", "\u2219");
    	symbols.put("diamond", "\u22c4");
    	symbols.put("uplus", "\u228e");
    	symbols.put("dagger", "\u2020");
    	symbols.put("ddagger", "\u2021");
    	symbols.put("wr", "\u2240");
    	// sum, prod, coprod, int and the big operators below repeat names already in commands, but
    	// here they map to plain strings. Entries such as bigsqcup and bigoplus hold the same
    	// escapes as in commands, while bigcup, bigcap, bigvee and bigwedge do not.
    	symbols.put("sum", "\u2211");
    	symbols.put("prod", "\u220f");
    	symbols.put("coprod", "\u2210");
    	symbols.put("int", "\u222b");
    	symbols.put("bigcup", "\u22c3");
    	symbols.put("bigcap", "\u22c2");
    	symbols.put("bigsqcup", "\u2294");
    	symbols.put("oint", "\u222e");
    	symbols.put("bigvee", "\u22c1");
    	symbols.put("bigwedge", "\u22c0");
    	symbols.put("bigoplus", "\u2295");
    	symbols.put("bigotimes", "\u2297");
    	symbols.put("bigodot", "\u2299");
    	symbols.put("biguplus", "\u228e");
    	symbols.put("leftarrow", "\u2190");
    	symbols.put("rightarrow", "\u2192");
    	symbols.put("to", "\u2192");
    	symbols.put("leftrightarrow", "\u2194");
    	symbols.put("Leftarrow", "\u21d0");
    	symbols.put("Rightarrow", "\u21d2");
    	symbols.put("Leftrightarrow", "\u21d4");
    	symbols.put("mapsto", "\u21a6");
    	symbols.put("hookleftarrow", "\u21a9");
    	symbols.put("leftharpoonup", "\u21bc");
    	symbols.put("leftharpoondown", "\u21bd");
    	symbols.put("hookrightarrow", "\u21aa");
    	symbols.put("rightharpoonup", "\u21c0");
    	symbols.put("rightharpoondown", "\u21c1");
    	// Each long arrow holds the same escape as its short form: longrightarrow and rightarrow
    	// share a value, as do longmapsto and mapsto. The long and short names therefore give
    	// identical text.
    	symbols.put("longleftarrow", "\u2190");
    	symbols.put("longrightarrow", "\u2192");
    	symbols.put("longleftrightarrow", "\u2194");
    	symbols.put("Longleftarrow", "\u21d0");
    	symbols.put("Longrightarrow", "\u21d2");
    	symbols.put("Longleftrightarrow", "\u21d4");
    	symbols.put("longmapsto", "\u21a6");
    	symbols.put("uparrow", "\u2191");
    	symbols.put("downarrow", "\u2193");
    	symbols.put("updownarrow", "\u2195");
    	symbols.put("Uparrow", "\u21d1");
    	symbols.put("Downarrow", "\u21d3");
    	symbols.put("Updownarrow", "\u21d5");
    	symbols.put("nearrow", "\u2197");
    	symbols.put("searrow", "\u2198");
    	symbols.put("swarrow", "\u2199");
    	symbols.put("nwarrow", "\u2196");
    	symbols.put("leadsto", "\u219d");
    	symbols.put("dots", "\u2026");
    	symbols.put("cdots", "\u22ef");
    	symbols.put("vdots", "\u22ee");
    	symbols.put("ddots", "\u22f1");
    	symbols.put("hbar", "\u210f");
    	symbols.put("ell", "\u2113");
    	symbols.put("Re", "\u211c");
    	symbols.put("Im", "\u2111");
    	symbols.put("aleph", "\u05d0");
    	symbols.put("wp", "\u2118");
    	symbols.put("forall", "\u2200");
    	symbols.put("exists", "\u2203");
    	symbols.put("mho", "\u2127");
    	symbols.put("partial", "\u2202");
    	symbols.put("prime", "\u2032");
    	symbols.put("emptyset", "\u2205");
    	symbols.put("infty", "\u221e");
    	symbols.put("nabla", "\u2207");
    	symbols.put("triangle", "\u25b3");
    	symbols.put("Box", "\u25a1");
    	symbols.put("Diamond", "\u25c7");
    	symbols.put("bot", "\u22a5");
    	symbols.put("top", "\u22a4");
    	symbols.put("angle", "\u2220");
    	symbols.put("surd", "\u221a");
    	symbols.put("diamondsuit", "\u2662");
    	symbols.put("heartsuit", "\u2661");
    	symbols.put("clubsuit", "\u2663");
    	symbols.put("spadesuit", "\u2660");
    	symbols.put("neg", "\u00ac");
    	symbols.put("flat", "\u266d");
    	symbols.put("natural", "\u266e");
    	symbols.put("sharp", "\u266f");
    	symbols.put("digamma", "\u03dc");
    	symbols.put("varkappa", "\u03f0");
    	symbols.put("beth", "\u05d1");
    	symbols.put("daleth", "\u05d3");
    	symbols.put("gimel", "\u05d2");
    	symbols.put("lessdot", "\u22d6");
    	// leqslant holds the same value as leq, so the slanted name yields the same text as the
    	// plain one.
    	symbols.put("leqslant", "\u2264");
    	symbols.put("leqq", "\u2266");
    	symbols.put("lll", "\u22d8");
    	symbols.put("lesssim", "\u2272");
    	symbols.put("lessgtr", "\u2276");
    	symbols.put("lesseqgtr", "\u22da");
    	symbols.put("preccurlyeq", "\u227c");
    	symbols.put("curlyeqprec", "\u22de");
    	symbols.put("precsim", "\u227e");
    	symbols.put("Subset", "\u22d0");
    	symbols.put("therefore", "\u2234");
    	symbols.put("smallsmile", "\u2323");
    	symbols.put("vartriangleleft", "\u22b2");
    	symbols.put("trianglelefteq", "\u22b4");
    	symbols.put("gtrdot", "\u22d7");
    	symbols.put("geqq", "\u2267");
    	symbols.put("ggg", "\u22d9");
    	symbols.put("gtrsim", "\u2273");
    	symbols.put("gtrless", "\u2277");
    	symbols.put("gtreqless", "\u22db");
    	symbols.put("succcurlyeq", "\u227d");
    	symbols.put("curlyeqsucc", "\u22df");
    	symbols.put("succsim", "\u227f");
    	symbols.put("Supset", "\u22d1");
    	symbols.put("because", "\u2235");
    	symbols.put("shortparallel", "\u2225");
    	symbols.put("smallfrown", "\u2322");
    	symbols.put("vartriangleright", "\u22b3");
    	symbols.put("trianglerighteq", "\u22b5");
    	symbols.put("doteqdot", "\u2251");
    	symbols.put("risingdotseq", "\u2253");
    	symbols.put("fallingdotseq", "\u2252");
    	symbols.put("eqcirc", "\u2256");
    	symbols.put("circeq", "\u2257");
    	symbols.put("triangleq", "\u225c");
    	symbols.put("bumpeq", "\u224f");
    	symbols.put("Bumpeq", "\u224e");
    	symbols.put("thicksim", "\u223c");
    	symbols.put("thickapprox", "\u2248");
    	symbols.put("approxeq", "\u224a");
    	symbols.put("backsim", "\u223d");
    	symbols.put("vDash", "\u22a8");
    	symbols.put("Vdash", "\u22a9");
    	symbols.put("Vvdash", "\u22aa");
    	symbols.put("backepsilon", "\u220d");
    	symbols.put("varpropto", "\u221d");
    	symbols.put("between", "\u226c");
    	symbols.put("pitchfork", "\u22d4");
    	symbols.put("blacktriangleleft", "\u25c0");
    	symbols.put("blacktriangleright", "\u25b6");
    	symbols.put("dashleftarrow", "\u21e0");
    	symbols.put("leftleftarrows", "\u21c7");
    	symbols.put("leftrightarrows", "\u21c6");
    	symbols.put("Lleftarrow", "\u21da");
    	symbols.put("twoheadleftarrow", "\u219e");
    	symbols.put("leftarrowtail", "\u21a2");
    	symbols.put("leftrightharpoons", "\u21cb");
    	symbols.put("Lsh", "\u21b0");
    	symbols.put("looparrowleft", "\u21ab");
    	symbols.put("curvearrowleft", "\u21b6");
    	symbols.put("circlearrowleft", "\u21ba");
    	symbols.put("dashrightarrow", "\u21e2");
    	symbols.put("rightrightarrows", "\u21c9");
    	symbols.put("rightleftarrows", "\u21c4");
    	symbols.put("Rrightarrow", "\u21db");
    	symbols.put("twoheadrightarrow", "\u21a0");
    	symbols.put("rightarrowtail", "\u21a3");
    	symbols.put("rightleftharpoons", "\u21cc");
    	symbols.put("Rsh", "\u21b1");
    	symbols.put("looparrowright", "\u21ac");
    	symbols.put("curvearrowright", "\u21b7");
    	symbols.put("circlearrowright", "\u21bb");
    	symbols.put("multimap", "\u22b8");
    	symbols.put("upuparrows", "\u21c8");
    	symbols.put("downdownarrows", "\u21ca");
    	symbols.put("upharpoonleft", "\u21bf");
    	symbols.put("upharpoonright", "\u21be");
    	symbols.put("downharpoonleft", "\u21c3");
    	symbols.put("downharpoonright", "\u21c2");
    	symbols.put("rightsquigarrow", "\u21dd");
    	symbols.put("leftrightsquigarrow", "\u21ad");
    	symbols.put("dotplus", "\u2214");
    	symbols.put("ltimes", "\u22c9");
    	symbols.put("Cup", "\u22d3");
    	symbols.put("veebar", "\u22bb");
    	symbols.put("boxplus", "\u229e");
    	symbols.put("boxtimes", "\u22a0");
    	symbols.put("leftthreetimes", "\u22cb");
    	symbols.put("curlyvee", "\u22ce");
    	symbols.put("centerdot", "\u22c5");
    	symbols.put("rtimes", "\u22ca");
    	symbols.put("Cap", "\u22d2");
    	symbols.put("barwedge", "\u22bc");
    	symbols.put("boxminus", "\u229f");
    	symbols.put("boxdot", "\u22a1");
    	symbols.put("rightthreetimes", "\u22cc");
    	symbols.put("curlywedge", "\u22cf");
    	symbols.put("intercal", "\u22ba");
    	symbols.put("divideontimes", "\u22c7");
    	symbols.put("smallsetminus", "\u2216");
    	symbols.put("circleddash", "\u229d");
    	symbols.put("circledcirc", "\u229a");
    	symbols.put("circledast", "\u229b");
    	symbols.put("hslash", "\u210f");
    	symbols.put("square", "\u25a1");
    	symbols.put("blacksquare", "\u25a0");
    	symbols.put("circledS", "\u24c8");
    	symbols.put("vartriangle", "\u25b3");
    	symbols.put("blacktriangle", "\u25b2");
    	symbols.put("complement", "\u2201");
    	symbols.put("triangledown", "\u25bd");
    	symbols.put("blacktriangledown", "\u25bc");
    	symbols.put("lozenge", "\u25ca");
    	symbols.put("blacklozenge", "\u25c6");
    	symbols.put("bigstar", "\u2605");
    	symbols.put("measuredangle", "\u2221");
    	symbols.put("sphericalangle", "\u2222");
    	symbols.put("backprime", "\u2035");
    	symbols.put("nexists", "\u2204");
    	symbols.put("Finv", "\u2132");
    	symbols.put("varnothing", "\u2205");
    	symbols.put("eth", "\u00f0");
    	// vert is given as a literal character rather than a Unicode escape; both are ordinary
    	// Java string literals.
    	symbols.put("vert", "|");
    	symbols.put("Vert", "\u2016");
    	// Single capital letters C, H, N, P, Q, R and Z are symbol names too, so a lookup of any
    	// of these one-letter keys finds an entry here.
    	symbols.put("C", "\u2102");
    	symbols.put("vareps", "\u2107");
    	symbols.put("H", "\u210d");
    	symbols.put("N", "\u2115");
    	symbols.put("P", "\u2119");
    	symbols.put("Q", "\u211a");
    	symbols.put("R", "\u211d");
    	symbols.put("Z", "\u2124");
    	// These puts reuse keys set earlier in this block (star, bullet, centerdot, aleph) and
    	// replace those values because they run later. Moving them above the earlier puts would
    	// reverse which value survives.
    	symbols.put("star", "\u2605");
    	symbols.put("bullet", "\u2022");
    	symbols.put("centerdot", "\u00b7");
    	symbols.put("aleph", "\u2135");
    	symbols.put("Nwarrow", "\u21d6");
    	symbols.put("Nearrow", "\u21d7");
    	symbols.put("Searrow", "\u21d8");
    	symbols.put("Swarrow", "\u21d9");
    	// !in and !ni are keys whose first character is '!', matching the argument that not
    	// carries in commands. !in holds the same escape as notin.
    	symbols.put("!in", "\u2209");
    	symbols.put("!ni", "\u220c");
    	// backslash holds the same value as setminus and smallsetminus, so all three names give
    	// one result.
    	symbols.put("backslash", "\u2216");
    	symbols.put("slash", "\u2215");
    	// This second put of times replaces the value stored for it earlier in the block.
    	symbols.put("times", "\u2573");
    	symbols.put("cdot", "\u22c5");
    	symbols.put("implies", "\u21d2");
    	symbols.put("ldots", "\u2026");
    	//math Function
    	symbols.put("sin","sin");
    	// Function names such as cos, and sin just above, map to themselves, so a lookup returns
    	// ordinary letters rather than a special character. Operator names like lim are handled
    	// differently, as TextBlock entries in commands.
    	symbols.put("cos", "cos");
    	symbols.put("tan", "tan");
    	symbols.put("cot", "cot");
    	symbols.put("sec", "sec");
    	symbols.put("csc","csc");
    	symbols.put("arcsin", "arcsin");
    	symbols.put("arccos", "arccos");
    	symbols.put("arctan","arctan");
    	symbols.put("arccot", "arccot");
    	symbols.put("arcsec","arcsec");
    	symbols.put("arccsc", "arccsc");
    	symbols.put("sinh", "sinh");
    	symbols.put("cosh", "cosh");
    	symbols.put("tanh", "tanh");
    	symbols.put("coth", "coth");
    	symbols.put("arg","arg");
    	symbols.put("deg",  "deg");
    	symbols.put("det", "det");
    	symbols.put("dim", "dim");
    	symbols.put("exp","exp");
    	symbols.put("lg", "lg");
    	symbols.put("ln", "ln");
    	symbols.put("log", "log");
    	symbols.put("ker","ker");
    	symbols.put("hom","hom");
    	// The brace keys map to themselves, giving single-character entries that sit alongside the
    	// '@'-prefixed sized braces in commands.
    	symbols.put("{", "{");
    	symbols.put("}", "}");
    	// langle and rangle are the last puts in this block. Any symbol added after them still
    	// runs inside the same static initializer and is loaded when the class initializes.
    	symbols.put("langle", "\u3008");
    	symbols.put("rangle", "\u3009");
    	
    }

   
}
