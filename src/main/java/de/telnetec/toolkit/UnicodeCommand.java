package de.telnetec.toolkit;

/**
 * The "unicode" command: the next token is a hexadecimal character code and stands for that character.
 */
public class UnicodeCommand extends CommandHandler {

    /** The base the code is written in. */
    int radix() {
        return 16;
    }

    @Override
    public String handle(final String token) {
        try {
            String ch = new String(Character.toChars(Integer.parseInt(token.trim(), radix())));
            SymbolTable.symbols.put(ch, ch);
            return ch;
        } catch (IllegalArgumentException e) {
            return token;
        }
    }
}
