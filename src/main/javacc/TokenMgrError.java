package com.syrerio.dms.plugin.syncmldm.script;

/**
 * A lexical error in a device management script: a character that starts no token, such as an
 * unterminated string. Written for ScriptParser instead of the class JavaCC would generate, so
 * that the position of the error is kept in errorLine and errorColumn.
 */
public class TokenMgrError extends Error {
    /** A character that starts no token. */
    public static final int LEXICAL_ERROR = 0;
    /** A switch to a lexical state that does not exist. */
    public static final int INVALID_LEXICAL_STATE = 2;

    /** Line of the error, from 1 (0 when not known). */
    public int errorLine;
    /** Column of the error, from 1 (0 when not known). */
    public int errorColumn;
    /** LEXICAL_ERROR or INVALID_LEXICAL_STATE. */
    public int errorCode;

    /**
     * Built this way, errorLine and errorColumn stay 0.
     */
    public TokenMgrError(String message, int reason) {
        super(message);
        errorCode = reason;
    }

    public TokenMgrError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, int curChar, int reason) {
        // The message shows the character and its code, for example '"' (34), or <EOF> at the end
        // of input, then the text read before the error if there is any.
        this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
             + (eofSeen ? "<EOF>" : "'" + (char) curChar + "' (" + curChar + ")")
             + (errorAfter == null || errorAfter.length() == 0 ? "" : " after \"" + errorAfter + "\""), reason);
        // These are assigned here because the call to this(...) has to come first in the
        // constructor.
        this.errorLine = errorLine;
        this.errorColumn = errorColumn;
    }
}
